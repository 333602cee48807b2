/*
 * Holds numbered properties in an AttributeMap whose first item is a PropertySetView pointing at a
 * parent decoder, or at a shared default instance built in the static block. The default is
 * constructed while that shared field is still null, so its own view has no owner; the block then
 * gives it values for ids 1 to 19. setProperty stores a value and, for id 19, also merges
 * properties from a clip found in that map under a fixed key. cloneDeep makes a shallow clone,
 * gives it the getNext result of the original's property source, and copies the object values
 * under ids 4, 5 and 15 to 19.
 */
package app.layout;

import app.core.StringKeyMap;

public final class CharDecoder implements Cloneable {
    public static final class PropertySetView implements ChainedItem, Cloneable {
        public CharDecoder owner;

        public PropertySetView(CharDecoder owner) {
            this.owner = owner;
        }

        /**
         * Produces a chained copy: a shallow clone of this view whose owner, if there is one, is
         * replaced by a deep clone from cloneDeep.
         */
        @Override
        public final ChainedItem next() {
            var result = (PropertySetView)cloneObject();

            if (this.owner != null) {
                result.owner = this.owner.cloneDeep();
            }

            return result;
        }

        public final Object cloneObject() {
            try {
                return clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public final PropertySource getItems() {
            return this.owner != null ? getProperties(this.owner) : null;
        }

        /**
         * True only for a view owned by the shared default; the default's own view has a null
         * owner and so reports false.
         */
        public final boolean isDefault() {
            return this.owner != null && this.owner == getDefaultInstance();
        }
    }

    public static CharDecoder defaultInstance;

    public PropertySource properties;

    public CharDecoder(CharDecoder parent) {
        this.properties = new AttributeMap();
        // With no parent the view points at the shared default, which is still null while the
        // static block builds that default.
        this.properties.add(new PropertySetView(parent != null ? parent : getDefaultInstance()));
    }

    public CharDecoder() {
        this(getDefaultInstance());
    }

    static {
        defaultInstance = new CharDecoder();
        defaultInstance.setProperty(1, false);
        defaultInstance.setProperty(2, 0);
        defaultInstance.setProperty(3, 0);
        defaultInstance.setProperty(4, null);
        defaultInstance.setProperty(5, null);
        defaultInstance.setProperty(6, ",");
        defaultInstance.setProperty(7, false);
        defaultInstance.setProperty(8, false);
        defaultInstance.setProperty(9, false);
        defaultInstance.setProperty(10, false);
        defaultInstance.setProperty(11, false);
        defaultInstance.setProperty(12, false);
        defaultInstance.setProperty(13, false);
        defaultInstance.setProperty(14, false);
        defaultInstance.setProperty(15, null);
        defaultInstance.setProperty(16, null);
        defaultInstance.setProperty(17, null);
        defaultInstance.setProperty(18, null);
        defaultInstance.setProperty(19, null);
    }

    public static PropertySource getProperties(CharDecoder source) {
        return source.properties;
    }

    public static CharDecoder getDefaultInstance() {
        return defaultInstance;
    }

    public final int getCount() {
        return getProperties(this).getCount();
    }

    public final Object copy() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public final void setProperty(int id, Object value) {
        this.properties.setAt(id, value);
        // Id 19 holds a string-keyed map; the clip's properties are added only when that map has
        // an ObjectState under the fixed key and the state has a clip.
        if (id == 19 && value != null) {
            var props = (StringKeyMap<Object>)value;
            var state = (ObjectState)props.get("{CE6537A1-D6FC-4f65-9D91-7224C49458BB}");
            if (state != null) {
                var clip = state.getClip();
                if (clip != null) {
                    getProperties(this).addAll(clip.properties);
                }
            }
        }
    }

    public final boolean hasProperty(int id) {
        return getProperties(this).hasAt(id);
    }

    public final Object getProperty(int id) {
        return getProperties(this).get(id);
    }

    public final Object getValue(int id) {
        return this.properties.getAt(id);
    }

    public final boolean isProtected() {
        var view = (PropertySetView)getProperties(this).getFirstItem();
        // True only when the first view has a non-default owner whose own properties contain id 6;
        // a view with no owner, or one backed by the default, gives false.
        return view != null && view.owner != null && !view.isDefault() && view.getItems().hasAt(6);
    }

    public final Object getOwnerProperty() {
        if (getProperties(this).getCopy() != null) {
            return getProperties(this).getCopy().get(4);
        }
        return null;
    }

    public final CharDecoder cloneDeep() {
        var result = (CharDecoder)copy();
        // The shallow clone still shares the original's property source, so the source is replaced
        // before the setProperty calls below write to it.
        result.properties = getProperties(this).getNext();

        var byteMap = (CmapByteReader)getProperty(4);
        // Null values are skipped, leaving whatever getNext supplied for those ids.
        if (byteMap != null) {
            result.setProperty(4, byteMap.copy());
        }

        var styleContext = (NumberFormatSpec)getProperty(5);
        if (styleContext != null) {
            result.setProperty(5, styleContext.copy());
        }

        var headerFooterContext = (ParaContext)getProperty(15);
        if (headerFooterContext != null) {
            result.setProperty(15, headerFooterContext.copy());
        }

        var inputState = (TextLabel)getProperty(16);
        if (inputState != null) {
            result.setProperty(16, inputState.copy());
        }

        var outputState = (CellStyle4)getProperty(17);
        if (outputState != null) {
            result.setProperty(17, outputState.copy());
        }

        var eventContext = (ParaContext)getProperty(18);
        if (eventContext != null) {
            result.setProperty(18, eventContext.copy());
        }

        var customData = (StringKeyMap<ObjectState>)getProperty(19);
        if (customData != null) {
            result.setProperty(19, ExtendableElement.copyMap(customData));
        }

        return result;
    }
}

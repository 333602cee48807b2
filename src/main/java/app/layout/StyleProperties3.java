/*
 * Paragraph style properties kept in numbered slots of a PropertySource chain rather than in
 * fields. Each typed getter or setter reads or writes one fixed slot (0 through 20) and casts the
 * result. A slot must therefore hold the type that its getter casts to. A new instance starts with
 * a chain holding the shared default properties, and more sources are added with setValueSet or
 * copyValuesFrom. deepCopy clones the object and then puts copies of the chain and of each
 * object-valued slot into the clone. Shading is kept outside the slots and is created on first
 * request.
 */
package app.layout;

import app.core.StringKeyMap;

public final class StyleProperties3 extends ExtendableElement implements Cloneable {
    public PropertySource values = new AttributeMap();
    /**
     * One instance is shared by the whole class: a CopyableHolder around
     * DefaultProperties.getInstance(), added to the chain of each new StyleProperties3 by the
     * constructor.
     */
    public static ChainedItem defaultFactory = new CopyableHolder(DefaultProperties.getInstance());
    /**
     * Set only by markDirty; nothing here clears it, and clone carries it over to copies.
     */
    public boolean dirty;
    public ShapeProperties3 shading;

    public StyleProperties3() {
        // Runs after the field initializer, so every chain begins with the default properties as
        // its first added item.
        this.values.add(defaultFactory);
    }

    public static PropertySource getValues(StyleProperties3 properties) {
        return properties.values;
    }

    public final void setValueSet(ChainedItem chain) {
        this.values.add(chain);
    }

    public final void copyValuesFrom(StyleProperties3 other) {
        // Wraps the other instance's chain in a CopyableHolder and adds it to this chain.
        this.setValueSet(new CopyableHolder(other.values));
    }

    public final int getLeftIndent() {
        // Reads through getAt and unboxes; the slot must hold an Integer, or the cast or unboxing
        // throws.
        return (Integer)this.getProperty(0);
    }

    public final void setLeftIndent(int value) {
        this.setProperty(0, value);
    }

    public final int getFirstIndent() {
        return (Integer)this.getProperty(1);
    }

    public final void setFirstIndent(int value) {
        this.setProperty(1, value);
    }

    public final int getLineCount() {
        return (Integer)this.getProperty(2);
    }

    public final void setLineCount(int value) {
        this.setProperty(2, value);
    }

    public final void setHyphenate(boolean value) {
        this.setProperty(3, value);
    }

    public final int getSpaceAfter() {
        return (Integer)this.getProperty(4);
    }

    public final void setSpaceAfter(int value) {
        this.setProperty(4, value);
    }

    public final void setWidowControl(boolean value) {
        this.setProperty(5, value);
    }

    public final int getSpaceBefore() {
        return (Integer)this.getProperty(6);
    }

    public final void setSpaceBefore(int value) {
        this.setProperty(6, value);
    }

    public final void setKeepLines(boolean value) {
        this.setProperty(7, value);
    }

    public final int getRightIndent() {
        return (Integer)this.getProperty(8);
    }

    public final void setRightIndent(int value) {
        this.setProperty(8, value);
    }

    public final int getSpacingValue() {
        return (Integer)this.getProperty(9);
    }

    public final void setLineSpacing(int value) {
        this.setProperty(9, value);
    }

    public final boolean isKeepLines2() {
        return (Boolean)this.getProperty(10);
    }

    public final void setKeepNext(boolean value) {
        this.setProperty(10, value);
    }

    public final SpacingProps getTopBorder() {
        return (SpacingProps)this.getProperty(12);
    }

    public final void setTopBorder(SpacingProps value) {
        this.setProperty(12, value);
    }

    public final SpacingProps getLeftBorderValue() {
        return (SpacingProps)this.getProperty(13);
    }

    public final void setLeftBorder(SpacingProps value) {
        this.setProperty(13, value);
    }

    public final SpacingProps getRightBorder() {
        return (SpacingProps)this.getProperty(14);
    }

    public final void setRightBorder(SpacingProps value) {
        this.setProperty(14, value);
    }

    public final BulletStyle getBorderSet() {
        return (BulletStyle)this.getProperty(15);
    }

    public final void setBorderSet(BulletStyle value) {
        this.setProperty(15, value);
    }

    /**
     * Slot 16 holds a LengthValue3; it is read here and written by setFrame.
     */
    public final LengthValue3 getPadding() {
        return (LengthValue3)this.getProperty(16);
    }

    public final void setNumbering(CopyableRef value) {
        this.setProperty(17, value);
    }

    /**
     * Writes slot 18, the slot that getFrame reads.
     */
    public final void setPadding(BulletFont value) {
        this.setProperty(18, value);
    }

    public final BulletFont getFrame() {
        return (BulletFont)this.getProperty(18);
    }

    public final void setFrame(LengthValue3 value) {
        this.setProperty(16, value);
    }

    public final CopyableRef getNumbering() {
        return (CopyableRef)this.getProperty(17);
    }

    public final void setTabs(TabStopList value) {
        this.setProperty(19, value);
    }

    @Override
    public final StringKeyMap<ObjectState> getExtensions() {
        return (StringKeyMap)this.getProperty(20);
    }

    @Override
    public final void setExtensions(StringKeyMap<ObjectState> value) {
        this.setProperty(20, value);
    }

    public final void markDirty() {
        this.dirty = true;
    }

    public final boolean isDirty() {
        return this.dirty;
    }

    public final boolean hasBorders() {
        // False when slot 15 is empty or its kind is 0; otherwise true.
        return this.getBorderSet() == null ? false : this.getBorderSet().getKind() != 0;
    }

    public final ShapeProperties3 getShadingOrCreate() {
        // Lazily created on first request; setShading can also replace it or set it to null.
        if (this.shading == null) {
            this.shading = new ShapeProperties3();
        }

        return this.shading;
    }

    public final void setShading(ShapeProperties3 shading) {
        this.shading = shading;
    }

    public final int getCount() {
        return this.values.getCount();
    }

    public final Object findProperty(int key) {
        return this.values.get(key);
    }

    public final Object getProperty(int key) {
        return this.values.getAt(key);
    }

    public final void setProperty(int key, Object value) {
        this.values.setAt(key, value);
    }

    /**
     * The clone is shallow: values, shading and the slot objects are shared with the original
     * until deepCopy replaces them.
     */
    public final Object cloneInstance() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public final StyleProperties3 deepCopy() {
        StyleProperties3 copy = (StyleProperties3)this.cloneInstance();
        PropertySource values = this.values;
        if (values != null) {
            // The chain is replaced before any slot is copied, so the setProperty calls below
            // write into the copy's chain rather than the original's.
            copy.values = values.getNext();
        }

        ShapeProperties3 shading = this.shading;
        if (shading != null) {
            copy.shading = shading.duplicate();
        }

        // Slots are read with findProperty, and only non-null values are replaced. Empty slots
        // stay as they were in the copied chain.
        BulletStyle borderSet = (BulletStyle)this.findProperty(15);
        if (borderSet != null) {
            copy.setProperty(15, borderSet.copyDeep());
        }

        CopyableRef numbering = (CopyableRef)this.findProperty(17);
        if (numbering != null) {
            copy.setProperty(17, numbering.copyDeep());
        }

        LengthValue3 frame = (LengthValue3)this.findProperty(16);
        if (frame != null) {
            copy.setProperty(16, frame.copy());
        }

        BulletFont padding = (BulletFont)this.findProperty(18);
        if (padding != null) {
            copy.setProperty(18, padding.copy());
        }

        SpacingProps topBorder = (SpacingProps)this.findProperty(12);
        if (topBorder != null) {
            copy.setProperty(12, topBorder.duplicate());
        }

        SpacingProps leftBorder = (SpacingProps)this.findProperty(13);
        if (leftBorder != null) {
            copy.setProperty(13, leftBorder.duplicate());
        }

        SpacingProps rightBorder = (SpacingProps)this.findProperty(14);
        if (rightBorder != null) {
            copy.setProperty(14, rightBorder.duplicate());
        }

        TabStopList tabs = (TabStopList)this.findProperty(19);
        if (tabs != null) {
            copy.setProperty(19, tabs.copy());
        }

        // Extensions live in slot 20 and are copied only when hasExtensions reports some.
        if (this.hasExtensions()) {
            copy.setExtensions(this.copyExtensions());
        }

        return copy;
    }

    /**
     * A chain item whose values come from one level of a ListStyle. The level is chosen by the
     * left indent of the given properties, so a left indent of 2 reads chain.getLevel(2). next
     * returns a clone of the view with its values advanced by getNext.
     */
    public static final class PropertyView implements ChainedItem, Cloneable {
        public PropertySource values;

        public PropertyView(StyleProperties3 properties, ListStyle chain) {
            this.values = StyleProperties3.getValues(chain.getLevel(properties.getLeftIndent()));
        }

        /**
         * The returned view is a new object; this view's values are left unchanged.
         */
        @Override
        public final ChainedItem next() {
            PropertyView view = (PropertyView)this.cloneInstance();
            PropertySource values = this.values;
            if (values != null) {
                view.values = values.getNext();
            }

            return view;
        }

        @Override
        public final PropertySource getItems() {
            return this.values;
        }

        public final Object cloneInstance() {
            try {
                return this.clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}

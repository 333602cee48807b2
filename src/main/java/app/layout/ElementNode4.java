/*
 * Adds typed accessors and revision handling to a LayeredAttributes set keyed by integers. Keys 12
 * to 15 hold shape, field, table and run objects, 9999 a delegate wrapped in a ValueHolder, and
 * 10010 the RevisionAuthor context whose revision properties form a second layer. resolveValue
 * reads through those layers and the defaults, while attach, detachFrom and reset move entries
 * between this set and the revision layer.
 */
package app.layout;

import app.core.ArrayUtils2;

public abstract class ElementNode4 extends LayeredAttributes {
    public final PropertyValue2 getShapeNode() {
        return (PropertyValue2) this.getLocal(12);
    }

    public final PropertyValue2 getTableNode() {
        return (PropertyValue2) this.getLocal(14);
    }

    public final TypedCopy getFieldNode() {
        return (TypedCopy) this.getLocal(13);
    }

    public final TypedCopy getRunNode() {
        return (TypedCopy) this.getLocal(15);
    }

    public final boolean hasAnyContent() {
        return this.hasChildValues() || this.hasTableNode() || this.hasShapeNode() || this.hasFieldNode()
                || this.hasRunNode();
    }

    // Mode 2 reads only the revision properties; mode 1 prefers them and falls back to the local
    // values unless the revision has attribute 1000 or 50.
    public final Object resolveValue(int key, int resolveMode, boolean fallbackToDefault) {
        Object value = null;
        if (resolveMode == 2 && hasChildValues()) {
            value = getContext().getRevisionProperties().getRaw(key);
        } else {
            if (resolveMode == 1 && hasChildValues()) {
                LayeredAttributes revisionData = getContext().getRevisionProperties();
                value = revisionData.getRaw(key);
                if (value == null && !revisionData.hasKey(1000) && !revisionData.hasKey(50)) {
                    value = getRaw(key);
                }
            } else {
                value = getRaw(key);
            }
        }

        if (!fallbackToDefault) {
            return value;
        }
        // Defaults are consulted only when the layered lookup gave null; a null default still
        // yields null.
        return value != null ? value : getDefaults().getRaw(key);
    }

    public final void setDelegate(ElementNode4 delegate) {
        // getDelegate returns this stored node, or the node itself when key 9999 is absent.
        this.setLocal(9999, new ValueHolder(delegate));
    }

    public final void detachFrom(int targetNodeKey, int[] retainKeys) {
        RevisionAuthor context = this.getContext();
        if (context != null) {
            LayeredAttributes revision = context.getRevisionProperties();
            // Filtering runs only when a non-negative target key has a local value in the revision
            // layer and a key list is given; reset passes -1 and null, so it never filters and
            // only copies the revision entries back.
            if (targetNodeKey >= 0 && revision.getLocal(targetNodeKey) != null && retainKeys != null) {
                this.retainIds(retainKeys);
            }

            // The context key is dropped before the copy and again after it, so the set ends
            // without a context key whether or not one was present.
            this.removeKey(10010);
            revision.copyAttributesTo(this);
        }

        this.removeKey(10010);
    }

    public Object getValue(int key, int flag) {
        // toFlag turns 1 into 1 and anything else into 0, so these two methods never reach the
        // revision-only mode 2: getValue(k, 2) reads only the local value.
        int whichFlag = toFlag(flag);
        return resolveValue(key, whichFlag, false);
    }

    public Object getValueWithFallback(int key, int flag) {
        int whichFlag = toFlag(flag);
        return resolveValue(key, whichFlag, true);
    }

    public final ElementNode4 getDelegate() {
        return this.hasKey(9999) ? ((ValueHolder) this.getRaw(9999)).getValue() : this;
    }

    public final boolean hasRunNode() {
        return this.getRunNode() != null;
    }

    public final boolean hasFieldNode() {
        return this.getFieldNode() != null;
    }

    public final boolean hasChildValues() {
        RevisionAuthor context = this.getContext();
        return context != null && context.getRevisionProperties().getCount() > 0;
    }

    public final boolean isEmptyChild() {
        RevisionAuthor context = this.getContext();
        return context != null && !this.hasChildValues();
    }

    public final void setContext(RevisionAuthor context) {
        this.setLocal(10010, context);
    }

    public void reset() {
        this.detachFrom(-1, (int[]) null);
    }

    public final boolean hasTableNode() {
        return this.getTableNode() != null;
    }

    public final boolean hasShapeNode() {
        return this.getShapeNode() != null;
    }

    public final RevisionAuthor getContext() {
        return (RevisionAuthor) this.getLocal(10010);
    }

    public final void retainIds(int[] ids) {
        if (ids != null && ids.length != 0) {
            int i = 0;

            // After a removal i stays put, so the entry now at i is checked next; i grows only
            // when an entry is kept.
            while (i < this.getCount()) {
                if (ArrayUtils2.indexOfInt(ids, this.keyAt(i), ids.length) < 0) {
                    this.removeAt(i);
                } else {
                    ++i;
                }
            }

        } else {
            // Null or empty ids take the commit path instead of the filtering loop.
            this.commit();
        }
    }

    /**
     * Exchanges the entries of this set and the other. The revision readers snapshot the current
     * properties, clear the set and read the revision's original properties into it, then swap:
     * the set keeps the current properties and the snapshot holds the originals the revision
     * records (as reset and detachFrom expect when they copy the revision back).
     */
    public final void attach(ElementNode4 other) {
        LayeredAttributes mine = this.cloneDetached();
        this.commit();
        other.copyAttributesTo(this);
        other.commit();
        mine.copyAttributesTo(other);
    }

    /**
     * True when the set holds any of the given keys.
     */
    public final boolean matchesAnyType(int[] keys) {
        for (int key : keys) {
            if (this.hasKey(key)) {
                return true;
            }
        }
        return false;
    }

    public static int toFlag(int whichState) {
        return whichState == 1 ? 1 : 0;
    }

    public final Object getOrCreate(int key) {
        Object value = this.getRaw(key);
        if (value != null) {
            return value;
        } else {
            // The default for a missing key must exist and be Duplicable, or this cast or the copy
            // call fails; the copy is stored locally, so later calls return that stored value.
            Duplicable defaultValue = (Duplicable) this.getDefaults().getRaw(key);
            value = defaultValue.copy();
            this.setLocal(key, value);
            return value;
        }
    }
}

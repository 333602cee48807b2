/*
 * Holds list settings for one level together with that level's paragraph properties. copyWithStyle
 * makes a shallow clone, then replaces levelData with a copy made for the target document, so the
 * two copies do not share it. setLevelData accepts a value only while none is set, which excludes
 * objects built with the two-argument constructor.
 */
package app.layout;

public final class ListLevelProps implements Cloneable {
    public ParagraphProperties6 levelData;
    public int level = 1;
    public int numberFormat;
    public int startValue;
    public boolean hasFormat;
    public boolean hasStart;
    
    public ListLevelProps() {
    }
    
    public ListLevelProps(final Document3 document, final int treeIndex) {
        this.levelData = new ParagraphProperties6(document, treeIndex);
    }
    
    /**
     * The class implements Cloneable, so clone is not expected to throw; the checked exception is
     * rethrown unchecked so callers need no handler.
     */
    public final Object cloneUnchecked() {
        try {
            return this.clone();
        }
        catch (CloneNotSupportedException cnse) {
            throw new IllegalStateException(cnse);
        }
    }
    
    public final ListLevelProps copyWithStyle(final Document3 document) {
        final ListLevelProps copy = (ListLevelProps)this.cloneUnchecked();
        copy.levelData = this.levelData.cloneFor(document);
        return copy;
    }
    
    public final ParagraphProperties6 getLevelData() {
        return this.levelData;
    }
    
    public final void setLevelData(final ParagraphProperties6 data) {
        if (this.levelData != null) {
            throw new IllegalStateException("ListLevel object already assigned.");
        }
        this.levelData = data;
    }
}

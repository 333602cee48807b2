/*
 * Holds a label's title, subtitle, height, width and index as public mutable fields, with matching
 * getters and setters. Nothing is checked, derived or copied.
 */
package app.layout;

/**
 * Plain holder for label data with no checks. The strings and sizes stay null, and the index
 * stays 0, until they are set.
 */
public final class ChartLabel
{
    /**
     * The fields are public, so they can be written directly without the setters; each getter
     * returns whatever was assigned last.
     */
    public String title;
    public String subtitle;
    public MergeFieldImageDimension height;
    public MergeFieldImageDimension width;
    /**
     * Unlike the other fields, the index is a primitive and cannot be null.
     */
    public int index;
    
    public final String getSubtitle() {
        return this.subtitle;
    }
    
    public final MergeFieldImageDimension getHeight() {
        return this.height;
    }
    
    public final MergeFieldImageDimension getWidth() {
        return this.width;
    }
    
    public final String getTitle() {
        return this.title;
    }
    
    public final void setSubtitle(final String subtitle) {
        this.subtitle = subtitle;
    }
    
    public final void setHeight(final MergeFieldImageDimension height) {
        this.height = height;
    }
    
    public final void setWidth(final MergeFieldImageDimension width) {
        this.width = width;
    }
    
    public final void setTitle(final String title) {
        this.title = title;
    }
    
    public final void setIndex(final int index) {
        this.index = index;
    }
    
    public final int getIndex() {
        return this.index;
    }
}

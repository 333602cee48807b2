package app.layout;

/**
 * Plain holder for label data with no checks. The strings and colours stay null, and the index
 * stays 0, until they are set.
 */
public final class ChartLabel
{
    public String title;
    public String subtitle;
    public MergeFieldImageDimension strokeColor;
    public MergeFieldImageDimension fillColor;
    public int index;
    
    public final String getSubtitle() {
        return this.subtitle;
    }
    
    public final MergeFieldImageDimension getStrokeColor() {
        return this.strokeColor;
    }
    
    public final MergeFieldImageDimension getFillColor() {
        return this.fillColor;
    }
    
    public final String getTitle() {
        return this.title;
    }
    
    public final void setSubtitle(final String subtitle) {
        this.subtitle = subtitle;
    }
    
    public final void setStrokeColor(final MergeFieldImageDimension strokeColor) {
        this.strokeColor = strokeColor;
    }
    
    public final void setFillColor(final MergeFieldImageDimension fillColor) {
        this.fillColor = fillColor;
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

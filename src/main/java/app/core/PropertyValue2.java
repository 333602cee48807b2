package app.core;

/**
 * Save options of the PostScript writer (PsDocumentWriter): the renderer its images are drawn
 * with, the quality images are encoded at, and the listener warnings go to.
 */
public final class PropertyValue2 extends BaseFilter {
    public GraphicsState context;
    /** JPEG quality from 0 to 100, as PdfWriteOptions keeps it. */
    public int imageQuality = 100;

    public PropertyValue2(FilterStream fontSource) {
        super(fontSource);
        this.context = new GraphicsState(fontSource);
    }

    public final GraphicsState getContext() {
        return context;
    }

    public final int getImageQuality() {
        return imageQuality;
    }

    /** The listener set with setStyle, which StyleHolder keeps for warnings. */
    public final Listener getWarningCallback() {
        return getSource();
    }
}

package app.core;

/**
 * The filter of PDF image streams that hold JPEG data (/DCTDecode): ImageEncoder's image
 * compression 6 writes the image's JPEG bytes as they are, so the stream passes through
 * unchanged.
 */
public class LzwFilter extends StreamFilter {
    @Override
    public final OutputPosition encode(OutputPosition source) {
        return source;
    }

    @Override
    public final String getDecodeParms() {
        // The filter takes no decode parameters.
        return null;
    }

    @Override
    public final String getFilterName() {
        return "/DCTDecode";
    }
}

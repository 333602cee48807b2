package app.layout;

/**
 * Loads the bytes of an image that a VML shape links to instead of embedding.
 */
public final class LinkedImageLoader {

    /**
     * The link is resolved against the location the document was read from. A link that can't be
     * read gives null, which the reader treats as no image.
     */
    public static byte[] load(String link, String sourceLocation) throws Exception {
        return new ResourceLoader2().loadBytes(sourceLocation, link);
    }
}

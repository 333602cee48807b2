package app.layout;

import app.core.ComponentLocator;
import app.core.FontUtils2;
import app.core.ImageFormats;
import app.core.PathUtils;
import app.core.OutputPosition;
import app.core.StreamUtils2;

/**
 * Utility class for reading external resources as byte arrays.
 */
public final class ResourceReader {

    /**
     * Reads the contents of a document relationship resource as a byte[] or null.
     *
     * @param uri      The relative or absolute URI of the resource.
     * @param context  The document part used for resolving relative resource paths.
     * @return byte array containing the contents of the resource, or null on error.
     */
    public static byte[] readBytes(String uri, Document3 context) throws Exception {
        OutputPosition stream = null;
        byte[] bytes = null;
        try {
            Document2 document = ComponentLocator.find(context, Document2.class);
            if (null != document) {
                // Paths without a drive are percent-decoded and resolved against the document.
                // Without a Document2 in context, the uri is used as given.
                if (!PathUtils.hasDrive(uri)) {
                    uri = document.resolveUri(PathUtils.decodePercent(uri));
                }
            }
            stream = FontUtils2.fetchFont(uri);
            bytes = StreamUtils2.toByteArray(stream);
        } catch (Exception e) {
        } finally {
            if (null != stream) {
                try {
                    stream.close();
                } catch (Exception ignored) {
                }
            }
        }
        return bytes;
    }

    /**
     * Reads the contents of a document relationship resource, letting the document's formatter
     * decide on the source first.
     *
     * @param uri      The relative or absolute URI of the resource.
     * @param context  The document part used for resolving relative resource paths.
     * @return byte array containing resource contents, fallback "NoImage" data, or null.
     */
    public static byte[] readBytesOrFallback(String uri, Document3 context) throws Exception {
        byte[] bytes;
        // Without a formatter the resource is read directly.
        if (null != context && null != context.getFormatter()) {
            EvaluationContext args = new EvaluationContext("", uri, 0);
            // 0 reads normally, 1 gives placeholder image data, 2 takes the bytes the formatter
            // put on the request, and anything else gives null.
            switch (context.getFormatter().evaluate(args)) {
                case 0:
                    bytes = readBytes(uri, context);
                    break;
                case 1:
                    bytes = ImageFormats.loadNoImage();
                    break;
                case 2:
                    bytes = args.getData();
                    break;
                default:
                    bytes = null;
                    break;
            }
        } else {
            bytes = readBytes(uri, context);
        }
        return bytes;
    }
}

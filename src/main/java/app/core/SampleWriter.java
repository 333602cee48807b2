package app.core;

/**
 * Utility class writing a placeholder image.
 *
 */
public final class SampleWriter {

    /**
     * Writes the placeholder image to the stream.
     *
     * @param stream the output stream.
     * @throws Exception when the stream cannot be written.
     */
    public static void writeSample(OutputPosition stream) throws Exception {
        // The whole placeholder array is written, from index 0 to its length.
        byte[] bytes = ImageFormats.loadNoImage();
        stream.write(bytes, 0, bytes.length);
    }
}

package app.core;

import android.graphics.Bitmap;
import app.core.SequenceBuilder.RenderOptions;

/**
 * Element which wraps an image writer implementation providing extra capabilities like fallback.
 *
 */
public abstract class ImageWriter extends ChainBuilder.ChainNode<ImageWriter> {

    /** Development logging flag; when set, the writer reports which writer wrote the image and prints the stack trace of a failed writer. */
    public static boolean debug;

    /**
     * The default format methods all throw. A subclass overrides only the formats it supports, and
     * writeImage catches the throw and hands the same request to the next writer.
     */
    public void writeTiff(Bitmap bitmap, OutputPosition seekableStream, RenderOptions renderOptions) throws Exception {
        throw new UnsupportedOperationException( "This writer cannot write TIFF" );
    }

    public void writeBmp(Bitmap bitmap, OutputPosition seekableStream, RenderOptions renderOptions) throws Exception {
        throw new UnsupportedOperationException( "This writer cannot write BMP" );
    }

    public void writeJpeg(Bitmap bitmap, OutputPosition seekableStream, RenderOptions renderOptions) throws Exception {
        throw new UnsupportedOperationException( "This writer cannot write JPEG" );
    }

    public void writePng(Bitmap bitmap, OutputPosition seekableStream, RenderOptions renderOptions) throws Exception {
        throw new UnsupportedOperationException( "This writer cannot write PNG" );
    }

    public void writeGif(Bitmap bitmap, OutputPosition seekableStream, RenderOptions renderOptions) throws Exception {
        throw new UnsupportedOperationException( "This writer cannot write GIF" );
    }

    /**
     * Saves bitmap object in the TIFF image format using the provided stream instance or falls back to the
     * next available writer in the chain in case of failure.
     *
     * @param bitmap bitmap to be saved.
     * @param stream the output stream.
     * @param params additional rendering parameters.
     *
     * @throws java.lang.Exception thrown when all of the writers failed to write the data.
     */
    public final void saveTiff(Bitmap bitmap, OutputPosition stream, RenderOptions params) throws Exception {
        writeImage(bitmap, stream, 8, params);
    }

    /**
     * Saves bitmap object in the PNG image format using the provided stream instance or falls back to the
     * next available writer in the chain in case of failure.
     *
     * @param image  bitmap to be saved.
     * @param stream the output stream.
     * @param params additional rendering parameters.
     *
     * @throws java.lang.Exception thrown when all of the writers failed to write the data.
     */
    public final void savePng(Bitmap image, OutputPosition stream, RenderOptions params) throws Exception {
        writeImage(image, stream, 6, params);
    }

    /**
     * Saves bitmap object in the GIF image format using the provided stream instance or falls back to the
     * next available writer in the chain in case of failure.
     *
     * @param image  bitmap to be saved.
     * @param stream the output stream.
     *
     * @throws java.lang.Exception thrown when all of the writers failed to write the data.
     */
    public final void saveGif(Bitmap image, OutputPosition stream) throws Exception {
        // GIF takes no options. writeImage replaces the null with a new RenderOptions.
        writeImage(image, stream, 9, null);
    }

    /**
     * Saves bitmap object in the JPEG image format using the provided stream instance or falls back to the
     * next available writer in the chain in case of failure.
     *
     * @param image  bitmap to be saved.
     * @param stream the output stream.
     * @param params additional rendering parameters.
     *
     * @throws java.lang.Exception thrown when all of the writers failed to write the data.
     */
    public final void saveJpeg(Bitmap image, OutputPosition stream, RenderOptions params) throws Exception {
        writeImage(image, stream, 5, params);
    }

    /**
     * Saves bitmap object using the provided stream instance or falls back to the
     * next available writer in the chain in case of failure.
     *
     * @param image  bitmap to be saved.
     * @param stream the output stream.
     * @param format format of the image to be generated (5 JPEG, 6 PNG, 7 BMP, 8 TIFF, 9 GIF).
     * @param params additional rendering parameters.
     *
     * @throws java.lang.Exception thrown when all of the writers failed to write the data.
     */
    public final void writeImage(Bitmap image, OutputPosition stream, int format, RenderOptions params) throws Exception {
        // A null params is replaced so the writers always receive an options object.
        if (params == null) {
            params = new RenderOptions();
        }

        // Both switches below read the format code from format, and the same params object is
        // handed to the next writer.
        // The stream length is taken before any writer touches the stream. After a failure it is
        // passed to stream.writeLong before the fallback writer starts.
        long position = stream.getPosition();
        try
        {
            // A code outside 5 to 9 matches no case, so nothing is written, no exception is raised
            // and the chain is not consulted.
            switch (format) {
                case 5: {
                    writeJpeg(image, stream, params);
                    break;
                }

                case 7: {
                    writeBmp(image, stream, params);
                    break;
                }

                case 6: {
                    writePng(image, stream, params);
                    break;
                }

                case 9: {
                    writeGif(image, stream, params);
                    break;
                }

                case 8: {
                    writeTiff(image, stream, params);
                    break;
                }
            }

            if (ImageWriter.debug) {
                System.out.println("Image was written by " + getClass().getName());
            }
        }
        catch (Throwable ex)
        {
            // Any Throwable moves the request down the chain, including the
            // UnsupportedOperationException from a default format method.
            if (ImageWriter.debug)
                ex.printStackTrace();

            stream.writeLong(position);

            // The next writer runs through its final save method, so it repeats this same logic
            // and may fall back again. An exception thrown inside this catch block is not caught
            // here, so only the last writer's failure reaches the caller, wrapped once.
            if (next != null) {
                next.cause = ex;
                ImageWriter nextWriter = (ImageWriter) next;
                switch (format) {
                    case 7: {
                        nextWriter.saveBmp(image, stream, params);
                        break;
                    }

                    case 5: {
                        nextWriter.saveJpeg(image, stream, params);
                        break;
                    }

                    case 6: {
                        nextWriter.savePng(image, stream, params);
                        break;
                    }

                    case 9: {
                        // GIF fallback passes no params, so the next writer starts from a new
                        // RenderOptions.
                        nextWriter.saveGif(image, stream);
                        break;
                    }

                    case 8: {
                        nextWriter.saveTiff(image, stream, params);
                        break;
                    }
                }
            } else {
                throw new Exception(ex);
            }
        }
    }

    /**
     * Saves bitmap object in the BMP image format using the provided stream instance or falls back to the
     * next available writer in the chain in case of failure.
     *
     * @param bitmap bitmap to be saved.
     * @param stream the output stream.
     * @param params additional rendering parameters.
     *
     * @throws java.lang.Exception thrown when all of the writers failed to write the data.
     */
    public final void saveBmp(Bitmap bitmap, OutputPosition stream, RenderOptions params) throws Exception {
        writeImage(bitmap, stream, 7, params);
    }
}

/*
 * Writes an Android bitmap as TIFF, BMP, JPEG, PNG or GIF to an OutputPosition, overriding the
 * ImageWriter hooks. Each method first stores the bitmap, null included, in the render options,
 * then sends a null image to a fallback output instead of encoding it. TIFF goes through
 * BitmapPageEncoder using the options' DPI, height, bit depth and format. BMP and GIF go through
 * their own writers. JPEG and PNG use Bitmap.compress on a SinkOutputStream wrapped around the
 * output.
 */
package app.core;

import android.graphics.Bitmap;
import app.core.SequenceBuilder.RenderOptions;

import java.io.IOException;
import java.io.OutputStream;

public final class AndroidBitmapEncoder extends ImageWriter {
    @Override
    public final void writeTiff(Bitmap image, OutputPosition output, RenderOptions options) throws Exception {
        // Stored before the null check, so the options reflect the call even when there is nothing
        // to encode.
        options.setBitmap(image);
        if (image == null) {
            SampleWriter.writeSample(output);
            return;
        }
        // The page grid takes its size from the bitmap and its resolution from the options, with
        // the DPI values narrowed to float.
        BitmapImage grid = new BitmapImage(image.getWidth(), image.getHeight(), (float) options.getHorizontalDpi(), (float) options.getVerticalDpi());
        grid.setBitmap(image);
        int height = options.getHeight();
        int quality = options.getBitDepth();
        byte format = options.getFormat();
        BitmapPageEncoder encoder = new BitmapPageEncoder();
        // Height, bit depth and format are read from the options, not from the bitmap, so the
        // options' height can differ from the image's own height.
        encoder.encodePage(grid, output, height, quality, format);
    }

    @Override
    public final void writeBmp(Bitmap image, OutputPosition output, RenderOptions options) throws Exception {
        options.setBitmap(image);
        if (image == null) {
            SampleWriter.writeSample(output);
            return;
        }
        BmpWriter writer = new BmpWriter();
        try {
            // open must run before write, because write emits through the byte writer that open
            // creates.
            writer.open(output);
            writer.write(image);
        } catch (Exception exception) {
            // Encoding errors are passed on to the caller.
            throw exception;
        } finally {
            // Flushing in finally pushes out any buffered bytes even when open or write failed.
            writer.finish();
        }
    }

    @Override
    public final void writeJpeg(Bitmap image, OutputPosition output, RenderOptions options) throws Exception {
        options.setBitmap(image);
        OutputStream stream = new SinkOutputStream(output);
        int quality = options.getQuality();
        if (image != null) {
            // The options' quality goes straight to compress as its 0–100 hint.
            image.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        } else {
            // With no image, the bytes returned by loadNoImage are written in place of an encoded
            // picture.
            stream.write(ImageFormats.loadNoImage());
        }
    }

    @Override
    public final void writePng(Bitmap image, OutputPosition output, RenderOptions options) throws Exception {
        options.setBitmap(image);
        OutputStream stream = new SinkOutputStream(output);
        if (image != null) {
            // PNG always uses a fixed quality of 100 and ignores the options' quality.
            image.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } else {
            stream.write(ImageFormats.loadNoImage());
        }
    }

    @Override
    public final void writeGif(Bitmap image, OutputPosition output, RenderOptions options) throws Exception {
        options.setBitmap(image);
        if (image == null) {
            SampleWriter.writeSample(output);
            return;
        }
        SinkOutputStream stream = null;
        // Failures are printed and rethrown to the caller.
        try {
            stream = new SinkOutputStream(output);
            GifWriter writer = new GifWriter();
            writer.open(stream);
            writer.write(image);
            // finish runs inside the try, before the finally block flushes and closes the stream.
            writer.finish();
        } catch (Exception exception) {
            exception.printStackTrace();
            throw exception;
        } finally {
            // stream stays null only if the SinkOutputStream constructor threw, and then there is
            // nothing to flush or close.
            if (stream != null) {
                try {
                    stream.flush();
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
                try {
                    stream.close();
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
            }
        }
    }
}

/*
 * Compresses an Android Bitmap to a quality-100 JPEG in an in-memory buffer, copies the bytes to
 * the stream that statusListener provides, and returns the byte count. It also sets up the TIFF
 * directory for JPEG data: three samples per pixel with 2x2 chroma subsampling. Raw pixel arrays
 * are rejected.
 */
package app.core;

import android.graphics.Bitmap;

public final class BitmapJpegWriter extends ImageCodec {
    public final ByteBuffer2 buffer = new ByteBuffer2();

    @Override
    public final int encodeBitmap(Bitmap bitmap) throws Exception {
        buffer.writeLong(0L);
        // Truncating to zero makes the size read below count only this bitmap's JPEG bytes.
        buffer.setLength(0L);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, new SinkOutputStream(buffer));
        // The bitmap is recycled right after compressing, so the caller must not use it again.
        bitmap.recycle();
        long size = this.buffer.getLength();
        buffer.writeTo(statusListener.getStream());
        // The long size is narrowed to int, so it is only exact below 2^31 bytes.
        return (int) size;
    }

    @Override
    public final int decodeFrame(byte[] data, int offset, int width, int height, int[] bitsPerSample, int stride) throws Exception {
        // This writer takes only Bitmap input through encodeBitmap, so every call here throws.
        throw new UnsupportedOperationException("Use int encode(Bitmap raster, int off, int width, int height, int[] bitsPerSample, int scanlineStride) method");
    }

    @Override
    public final void setFrameHandler(TiffDirectory handler) {
        super.setFrameHandler(handler);
        handler.setExtraSamples(null);
        handler.setStripOffsetsArray(new char[]{});
        handler.setSamplesPerPixel(3);
        // Samples per pixel was just set to 3, so the three-or-four-sample branch is the one
        // expected to apply.
        int samplesPerPixel = handler.getSamplesPerPixel();
        if (samplesPerPixel == 1) {
            handler.setYCbCrSubSampling(null);
            handler.setYCbCrPositioning(null);
            handler.setReferenceBlackWhite(null);
        }
        if (samplesPerPixel == 3 || samplesPerPixel == 4) {
            handler.setYCbCrSubSampling(new char[]{2, 2});
            handler.setYCbCrPositioning(new char[]{});
            handler.setReferenceBlackWhite(new long[][]{});
        }
    }
}

/*
 * Encodes an ARGB_8888 bitmap as an uncompressed 24-bit little-endian BMP. open must be called
 * first to wrap the output in a little-endian ByteWriter. write then emits the 54-byte header
 * (14-byte file header plus 40-byte info header), reads one line at a time with readPixels and
 * hands it to writeRow. Rows go out bottom-up. finish flushes the writer. The fields carry state
 * between these calls.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.nio.ByteOrder;

public final class BmpWriter {
    public Bitmap bitmap;
    public int compression;
    public int height;
    /**
     * Scratch buffer of width*3 bytes, reused for every row.
     */
    public byte[] row;
    public boolean topDown;
    public int width;
    public ByteWriter writer;

    public final void finish() throws Exception {
        this.writer.flush();
    }

    public final void write(Bitmap image) throws Exception {
        if (image == null) {
            throw new IllegalArgumentException("Image cannot be null");
        }
        this.bitmap = image;
        // Only this configuration is accepted, so every pixel read through getPixels is a packed
        // ARGB int.
        if (image.getConfig() != Bitmap.Config.ARGB_8888) {
            throw new IllegalArgumentException("ARGB_8888 is supported only.");
        }
        this.compression = 0;
        Rectangle rectangle = new Rectangle(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
        BmpHeader header = new BmpHeader(this.bitmap);
        this.width = (rectangle.getWidth() + 1 - 1) / 1;
        this.height = (rectangle.getHeight() + 1 - 1) / 1;
        int x = rectangle.getX() % 1;
        int y = rectangle.getY() % 1;
        // Three bytes per pixel at 24 bits per pixel.
        int rowBytes = this.width * 3;
        int xPixelsPerMeter = header.xPixelsPerMeter;
        int yPixelsPerMeter = header.yPixelsPerMeter;
        int colorsUsed = header.colorsUsed;
        // Negative colour counts are clamped to zero, because the header field must not be
        // negative.
        if (colorsUsed == 0 || colorsUsed < 0) {
            colorsUsed = 0;
        }
        // Each row is padded to a multiple of four bytes.
        int padding = rowBytes % 4;
        if (padding != 0) {
            // Example: width 5 gives 15 row bytes, 15 % 4 = 3, so 1 padding byte and 16 bytes per
            // stored row. A height of 2 then gives imageSize 32 and a file size of 86.
            padding = 4 - padding;
        }
        int imageSize = (rowBytes + padding) * this.height;
        this.topDown = false;
        // The file signature bytes "BM" required at the start of a BMP.
        this.writer.writeByte(66);
        this.writer.writeByte(77);
        this.writer.writeInt(imageSize + 54);
        this.writer.writeInt(0);
        // The pixel data starts right after the 54 header bytes, because no palette is written.
        this.writer.writeInt(54);
        this.writer.writeInt(40);
        this.writer.writeInt(this.width);
        if (this.topDown) {
            // A negative height marks top-down storage in the BMP format. topDown is false here,
            // so the positive branch is the one taken.
            this.writer.writeInt(-this.height);
        } else {
            this.writer.writeInt(this.height);
        }
        this.writer.writeShort(1);
        this.writer.writeShort(24);
        this.writer.writeInt(this.compression);
        this.writer.writeInt(imageSize);
        this.writer.writeInt(xPixelsPerMeter);
        this.writer.writeInt(yPixelsPerMeter);
        this.writer.writeInt(colorsUsed);
        this.writer.writeInt(0);
        int lineLength = this.width * 3;
        int[] rgb = new int[lineLength * 1];
        this.row = new byte[rowBytes];
        for (int rowIndex = 0; rowIndex < this.height; rowIndex++) {
            int line = rowIndex + 0;
            // Bottom-up rows unless the image is stored top-down.
            if (!this.topDown) {
                line = this.height - rowIndex - 1;
            }
            Rectangle lineRect = new Rectangle(x + 0, line * 1 + y, (this.width - 1) * 1 + 1, 1);
            this.readPixels(lineRect.getX(), lineRect.getY(), lineRect.getWidth(), lineRect.getHeight(), rgb);
            this.writeRow(0, lineLength, rgb, padding);
        }
        this.writer.flush();
    }

    public final void readPixels(int x, int y, int w, int h, int[] pixels) {
        int count = w * h;
        int[] argb = new int[count];
        // Copies one rectangle of packed ARGB ints with stride w, then splits each into red, green
        // and blue, three ints per pixel, dropping alpha.
        this.bitmap.getPixels(argb, 0, w, x, y, w, h);
        int idx = 0;
        for (int i = 0; i < count; i++) {
            int c = argb[i];
            pixels[idx] = Color.red(c);
            idx++;
            pixels[idx] = Color.green(c);
            idx++;
            pixels[idx] = Color.blue(c);
            idx++;
        }
    }

    public final void writeRow(int x, int w, int[] pixels, int pad) throws Exception {
        int idx = 0;
        // w counts channel values, not pixels, so the loop steps by 3 and swaps RGB into the BGR
        // byte order that BMP stores.
        for (int i = 0; i < w; i += 3) {
            this.row[idx] = (byte) pixels[x + 2];
            idx++;
            this.row[idx] = (byte) pixels[x + 1];
            idx++;
            this.row[idx] = (byte) pixels[x];
            x += 3;
            idx++;
        }
        this.writer.write(this.row, 0, w);
        int compression = this.compression;
        // Padding is written only for uncompressed (0) or bitfield (3) data. write always sets 0.
        if (compression == 0 || compression == 3) {
            for (int i3 = 0; i3 < pad; i3++) {
                this.writer.writeByte(0);
            }
        }
    }

    public final void open(OutputPosition output) throws Exception {
        if (output == null) {
            throw new IllegalStateException("output == null!");
        }
        this.writer = new ByteWriter(ByteOrder.LITTLE_ENDIAN, output);
    }
}

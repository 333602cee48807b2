package app.core;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * Writes bitmaps as a GIF89a image: open on a stream, write each frame, then finish. The first
 * frame sets the logical screen size. Each frame carries its own colour table: the exact colours
 * when there are at most 256 of them, otherwise a 6x6x6 colour cube. Pixels with alpha below 128
 * become transparent. The pixel indices are LZW-coded by LzwEncoder3.
 */
public final class GifWriter {
    public OutputStream out;

    /** Whether the logical screen descriptor has been written. */
    public boolean started;

    public final void open(OutputStream out) throws IOException {
        this.out = out;
        this.started = false;
        writeString("GIF89a");
    }

    public final void write(Bitmap image) throws IOException {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] argb = new int[width * height];
        image.getPixels(argb, 0, width, 0, 0, width, height);

        if (!this.started) {
            // Logical screen descriptor: the size, no global colour table, 8-bit colour resolution.
            writeShort(width);
            writeShort(height);
            this.out.write(0x70);
            this.out.write(0);
            this.out.write(0);
            this.started = true;
        }

        boolean transparent = false;
        for (int pixel : argb) {
            if ((pixel >>> 24) < 128) {
                transparent = true;
                break;
            }
        }

        // The exact colours when they fit, with one entry kept for the transparent index.
        int limit = transparent ? 255 : 256;
        HashMap<Integer, Integer> indexOf = new HashMap<>();
        int[] palette = new int[256];
        int count = 0;
        boolean exact = true;
        for (int pixel : argb) {
            if ((pixel >>> 24) < 128) {
                continue;
            }
            int rgb = pixel & 0xFFFFFF;
            if (!indexOf.containsKey(rgb)) {
                if (count == limit) {
                    exact = false;
                    break;
                }
                indexOf.put(rgb, count);
                palette[count++] = rgb;
            }
        }
        if (!exact) {
            // 6 levels per channel: index = r * 36 + g * 6 + b.
            count = 216;
            for (int i = 0; i < 216; i++) {
                palette[i] = (i / 36 * 51) << 16 | (i / 6 % 6 * 51) << 8 | (i % 6 * 51);
            }
        }
        int transparentIndex = count;
        if (transparent) {
            count++;
        }

        byte[] indices = new byte[argb.length];
        for (int i = 0; i < argb.length; i++) {
            int pixel = argb[i];
            int index;
            if ((pixel >>> 24) < 128) {
                index = transparentIndex;
            } else if (exact) {
                index = indexOf.get(pixel & 0xFFFFFF);
            } else {
                int r = ((pixel >> 16 & 0xFF) + 25) / 51;
                int g = ((pixel >> 8 & 0xFF) + 25) / 51;
                int b = ((pixel & 0xFF) + 25) / 51;
                index = r * 36 + g * 6 + b;
            }
            indices[i] = (byte) index;
        }

        // The table holds 2^bits entries, at least 2.
        int bits = 1;
        while ((1 << bits) < count) {
            bits++;
        }

        if (transparent) {
            // Graphic control extension with the transparency flag.
            this.out.write(0x21);
            this.out.write(0xF9);
            this.out.write(4);
            this.out.write(1);
            writeShort(0);
            this.out.write(transparentIndex);
            this.out.write(0);
        }

        // Image descriptor at the origin with a local colour table.
        this.out.write(0x2C);
        writeShort(0);
        writeShort(0);
        writeShort(width);
        writeShort(height);
        this.out.write(0x80 | (bits - 1));
        for (int i = 0; i < (1 << bits); i++) {
            int rgb = i < count ? palette[i] : 0;
            this.out.write(rgb >> 16 & 0xFF);
            this.out.write(rgb >> 8 & 0xFF);
            this.out.write(rgb & 0xFF);
        }

        new LzwEncoder3(width, height, indices, bits).encode(this.out);
    }

    /** Writes the trailer and flushes; the stream stays open. */
    public final void finish() throws IOException {
        this.out.write(0x3B);
        this.out.flush();
    }

    private void writeShort(int value) throws IOException {
        this.out.write(value & 0xFF);
        this.out.write(value >> 8 & 0xFF);
    }

    private void writeString(String text) throws IOException {
        for (int i = 0; i < text.length(); i++) {
            this.out.write((byte) text.charAt(i));
        }
    }
}

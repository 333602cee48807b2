package app.core;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;

/**
 * A SecureRandom that hands out fixed bytes, for known-answer tests: the bytes of its sources,
 * one after another. Asking for more than remain throws IllegalStateException.
 */
public class FieldElementBase extends SecureRandom {
    public final byte[] data;
    public int index;

    public FieldElementBase(Source... sources) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Source source : sources) {
            out.write(source.data, 0, source.data.length);
        }
        this.data = out.toByteArray();
    }

    @Override
    public void nextBytes(byte[] bytes) {
        if (index + bytes.length > data.length) {
            throw new IllegalStateException("Unable to fill buffer: " + (data.length - index) + " fixed bytes left, "
                    + bytes.length + " asked for");
        }
        System.arraycopy(data, index, bytes, 0, bytes.length);
        index += bytes.length;
    }

    @Override
    public byte[] generateSeed(int numBytes) {
        byte[] bytes = new byte[numBytes];
        nextBytes(bytes);
        return bytes;
    }

    public final boolean isExhausted() {
        return index == data.length;
    }

    /** Bytes a FieldElementBase hands out. */
    public abstract static class Source {
        public final byte[] data;

        public Source(byte[] data) {
            this.data = data.clone();
        }
    }

    /** A big-endian value: given as its bytes or as hexadecimal text. */
    public static class FieldValue extends Source {
        public FieldValue(byte[] bytes) {
            super(bytes);
        }

        public FieldValue(String hex) {
            super(HexCodec2.decodeHex(hex));
        }
    }

    /** Plain bytes. */
    public static class Bytes extends Source {
        public Bytes(byte[] bytes) {
            super(bytes);
        }
    }
}

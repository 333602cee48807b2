package app.core;

/**
 * A font file held in memory: ready when it has bytes, opened as a stream over them.
 */
public final class ByteSource4 extends Source {
    public final byte[] data;

    public ByteSource4(byte[] data) {
        this.data = data;
    }

    public final byte[] getData() {
        return data;
    }

    @Override
    public final boolean isReady() {
        return data != null && data.length != 0;
    }

    @Override
    public final int count() {
        return data == null ? 0 : data.length;
    }

    @Override
    public final OutputPosition open() {
        return new ByteBuffer2(data, false);
    }
}

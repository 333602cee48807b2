package app.core;

public final class ByteBuffers {
    private ByteBuffers() {
    }
}

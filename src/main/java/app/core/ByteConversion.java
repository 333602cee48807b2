package app.core;

public final class ByteConversion {
    private ByteConversion() {
    }
}

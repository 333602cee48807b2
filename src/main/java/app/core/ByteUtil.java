package app.core;

public final class ByteUtil {
    private ByteUtil() {
    }
}

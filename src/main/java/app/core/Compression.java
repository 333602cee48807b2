package app.core;

public final class Compression {
    private Compression() {
    }
}

package app.core;

public final class Base64Encoder {
    private Base64Encoder() {
    }
}

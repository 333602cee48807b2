package app.core;

public final class DigestTrailers {
    private DigestTrailers() {
    }
}

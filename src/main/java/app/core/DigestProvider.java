package app.core;

public final class DigestProvider {
    private DigestProvider() {
    }
}

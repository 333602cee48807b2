package app.core;

public final class CipherDefaults {
    private CipherDefaults() {
    }
}

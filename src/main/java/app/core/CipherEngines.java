package app.core;

public final class CipherEngines {
    private CipherEngines() {
    }
}

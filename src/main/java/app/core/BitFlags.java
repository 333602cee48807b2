package app.core;

public final class BitFlags {
    private BitFlags() {
    }
}

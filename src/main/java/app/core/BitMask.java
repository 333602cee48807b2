package app.core;

public final class BitMask {
    private BitMask() {
    }
}

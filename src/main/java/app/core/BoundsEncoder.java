package app.core;

public final class BoundsEncoder {
    private BoundsEncoder() {
    }
}

package app.core;

public final class BitmapTransforms {
    private BitmapTransforms() {
    }
}

package app.core;

public final class BitmapOps {
    private BitmapOps() {
    }
}

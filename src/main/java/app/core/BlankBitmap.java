package app.core;

public final class BlankBitmap {
    private BlankBitmap() {
    }
}

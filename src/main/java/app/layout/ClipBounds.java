package app.layout;

public final class ClipBounds {
    private ClipBounds() {
    }
}

package app.layout;

public final class AreaPainter {
    private AreaPainter() {
    }
}

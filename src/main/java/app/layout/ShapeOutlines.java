package app.layout;

public final class ShapeOutlines {
    private ShapeOutlines() {
    }
}

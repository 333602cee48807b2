package app.layout;

public final class DrawingProperties {
}

package app.layout;

public final class DrawingCanvas {
}

package app.layout;

public final class DrawingExporter {
}

package app.layout;

public final class DrawingGroup {
}

package app.layout;

public final class DrawingWriter2 {
}

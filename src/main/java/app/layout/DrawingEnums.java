package app.layout;

public final class DrawingEnums {
}

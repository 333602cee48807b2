package app.layout;

public final class ShapeFlattener {
}

package app.layout;

public final class DefaultShapeBodyData {
}

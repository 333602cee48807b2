package app.layout;

public final class FillShapeSource {
}

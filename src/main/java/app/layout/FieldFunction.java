package app.layout;

public final class FieldFunction {
}

package app.layout;

public final class FieldSeparatorNode {
}

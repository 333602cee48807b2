package app.layout;

public final class FieldPostProcessor {
}

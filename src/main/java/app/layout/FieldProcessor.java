package app.layout;

public final class FieldProcessor {
}

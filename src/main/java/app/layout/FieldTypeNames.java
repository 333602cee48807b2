package app.layout;

public final class FieldTypeNames {
}

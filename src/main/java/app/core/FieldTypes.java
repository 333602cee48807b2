package app.core;

public final class FieldTypes {
}

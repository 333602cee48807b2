package app.layout;

public final class FieldEntry {
}

package app.layout;

public final class FieldMarkerWriter {
}

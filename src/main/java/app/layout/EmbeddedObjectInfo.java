package app.layout;

public final class EmbeddedObjectInfo {
}

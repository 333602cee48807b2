package app.layout;

public final class FieldIterator {
}

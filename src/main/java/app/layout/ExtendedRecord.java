package app.layout;

public final class ExtendedRecord {
}

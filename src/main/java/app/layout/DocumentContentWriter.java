package app.layout;

public final class DocumentContentWriter {
}

package app.layout;

public final class DocumentStartWriter {
}

package app.layout;

public final class DocumentRecord {
}

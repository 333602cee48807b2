package app.layout;

public final class DocumentPartContext {
}

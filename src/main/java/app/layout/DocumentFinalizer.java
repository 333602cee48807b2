package app.layout;

public final class DocumentFinalizer {
}

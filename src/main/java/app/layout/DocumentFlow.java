package app.layout;

public final class DocumentFlow {
}

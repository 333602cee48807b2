package app.layout;

public final class DocumentInitializer {
}

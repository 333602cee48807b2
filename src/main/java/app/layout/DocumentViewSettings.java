package app.layout;

public final class DocumentViewSettings {
}

package app.core;

public final class ContentTypes {
    private ContentTypes() {
    }
}

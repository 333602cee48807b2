package app.layout;

public final class LayoutBuilder {
    private LayoutBuilder() {
    }
}

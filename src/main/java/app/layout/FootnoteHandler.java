package app.layout;

public final class FootnoteHandler {
}

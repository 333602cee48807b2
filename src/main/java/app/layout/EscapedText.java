package app.layout;

public final class EscapedText {
}

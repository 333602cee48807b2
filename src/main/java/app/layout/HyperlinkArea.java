package app.layout;

public final class HyperlinkArea {
}

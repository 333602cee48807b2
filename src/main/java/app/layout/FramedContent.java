package app.layout;

public final class FramedContent {
}

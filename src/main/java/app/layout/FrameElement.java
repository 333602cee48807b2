package app.layout;

public final class FrameElement {
}

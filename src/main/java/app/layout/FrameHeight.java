package app.layout;

public final class FrameHeight {
}

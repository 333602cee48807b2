package app.layout;

public final class FrameHelper {
}

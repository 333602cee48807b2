package app.layout;

public final class FrameGeometry {
}

package app.layout;

public final class DepthProjector {
}

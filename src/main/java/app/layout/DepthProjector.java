package app.layout;

// l34-skeleton
public final class DepthProjector {
}

package app.core;

public final class ViewportSnapshot extends TransformState {
}

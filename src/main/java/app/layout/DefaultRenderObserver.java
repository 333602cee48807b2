package app.layout;

public final class DefaultRenderObserver {
}

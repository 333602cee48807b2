package app.layout;

public final class DefaultPaint {
}

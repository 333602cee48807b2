package app.layout;

public final class FrameBorder {
}

package app.layout;

public final class FixedSpan {
}

package app.layout;

public final class DoubleValueAdapter {
}

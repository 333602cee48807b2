package app.layout;

public final class DualFlagChart {
}

package app.layout;

public final class FixedWidthRun {
}

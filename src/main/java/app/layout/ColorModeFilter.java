package app.layout;

public final class ColorModeFilter {
}

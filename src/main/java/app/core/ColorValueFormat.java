package app.core;

public final class ColorValueFormat {
    private ColorValueFormat() {
    }
}

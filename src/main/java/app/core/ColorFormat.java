package app.core;

public final class ColorFormat {
    private ColorFormat() {
    }
}

package app.core;

public final class ColorFormatter {
    private ColorFormatter() {
    }
}

package app.core;

public final class ColorParser {
    private ColorParser() {
    }
}

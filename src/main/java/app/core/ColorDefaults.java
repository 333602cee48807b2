package app.core;

public final class ColorDefaults {
    private ColorDefaults() {
    }
}

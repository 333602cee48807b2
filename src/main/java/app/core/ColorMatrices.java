package app.core;

public final class ColorMatrices {
    private ColorMatrices() {
    }
}

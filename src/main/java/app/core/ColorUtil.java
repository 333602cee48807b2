package app.core;

public final class ColorUtil {
    private ColorUtil() {
    }
}

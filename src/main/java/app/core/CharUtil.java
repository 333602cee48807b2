package app.core;

public final class CharUtil {
    private CharUtil() {
    }
}

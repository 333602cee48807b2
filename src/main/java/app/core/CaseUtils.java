package app.core;

public final class CaseUtils {
    private CaseUtils() {
    }
}

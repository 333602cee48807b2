package app.core;

public final class DebugLog {
    private DebugLog() {
    }
}

package app.core;

public final class DebugSettings {
    private DebugSettings() {
    }
}

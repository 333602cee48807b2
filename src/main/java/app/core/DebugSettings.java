package app.core;

/** Whether diagnostic output is on: the system property app.core.debug set to true. */
public final class DebugSettings {
    private DebugSettings() {
    }

    public static boolean isEnabled() {
        return Boolean.getBoolean("app.core.debug");
    }
}

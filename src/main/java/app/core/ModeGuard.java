package app.core;

/**
 * Stops operations the current crypto mode does not allow.
 */
public final class ModeGuard {
    private ModeGuard() {
    }

    /** Throws when mode is RESTRICTED and the process runs in approved-only mode. */
    public static void enforce(GuardMode mode) {
        if (mode == GuardMode.RESTRICTED && Flags.isApprovedOnlyMode()) {
            throw new FontLoadException("Attempt to use unapproved implementation in approved only mode");
        }
    }
}

package app.core;

/**
 * The kind of operation ModeGuard is asked to allow.
 */
public enum GuardMode {
    /** An operation outside the approved set, refused in approved-only mode. */
    RESTRICTED
}

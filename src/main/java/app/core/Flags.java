package app.core;

import java.security.SecureRandom;

/**
 * The process-wide settings of the crypto layer. Approved-only mode, in which unapproved
 * factories and algorithms refuse to start and key sizes are checked strictly, is off: nothing in
 * the library or the app switches it on.
 */
public final class Flags {
    private static final boolean approvedOnly = false;
    private static volatile SecureRandom random;

    private Flags() {
    }

    public static boolean isApprovedOnlyMode() {
        return approvedOnly;
    }

    public static boolean isApprovedMode() {
        return approvedOnly;
    }

    /** Whether digests and signers check that they run in approved mode. */
    public static boolean isEnabled() {
        return approvedOnly;
    }

    public static boolean isSet() {
        return approvedOnly;
    }

    /** Whether only the approved key sizes are accepted. */
    public static boolean isStrict() {
        return approvedOnly;
    }

    /** Installs the random source that key generation and padding draw from by default. */
    public static void setRandom(SecureRandom source) {
        random = source;
    }

    public static SecureRandom getRandom() {
        return random;
    }
}

package app.core;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Trace of what the binary readers read, written to the library's log ("app.core") at level
 * FINE, so it shows only when that level is switched on.
 */
public final class DebugLog {
    private static final Logger LOGGER = Logger.getLogger("app.core");

    private DebugLog() {
    }

    /** Logs the message with {0}-style placeholders filled in (see Text2.format). */
    public static void print(String format, Object... args) {
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine(Text2.format(format, args));
        }
    }
}

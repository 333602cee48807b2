package app.core;

import java.util.logging.Logger;

/**
 * The library's diagnostic log, for conditions that are reported but do not stop the work.
 */
public final class Log2 {
    private static final Logger LOGGER = Logger.getLogger("app.core");

    private Log2() {
    }

    public static void warn(String message) {
        LOGGER.warning(message);
    }
}

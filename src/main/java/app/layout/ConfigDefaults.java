/*
 * Shared static defaults that reset() sets when the class loads; since counter is per thread, only
 * the loading thread starts with zero.
 */
package app.layout;

public final class ConfigDefaults {
    public static int defaultDigit;
    public static boolean enabled;
    public static ThreadLocal<Integer> counter = new ThreadLocal<>();

    static {
        reset();
    }

    public static void reset() {
        defaultDigit = 48;
        enabled = true;
        counter.set(0);
    }

    public static int getBufferSize() {
        return 256;
    }
}

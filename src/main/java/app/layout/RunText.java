package app.layout;

/**
 * Text of runs that stand in for content that cannot be kept as it is.
 */
public final class RunText {
    /**
     * The text a floating shape leaves behind when it becomes a plain run: the drawn-object
     * anchor character 0x08.
     */
    public static String defaultText() {
        return Character.toString((char) 0x08);
    }
}

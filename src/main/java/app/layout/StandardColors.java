package app.layout;

import app.core.Color2;

public final class StandardColors {
    /**
     * Color of the lines drawn between text columns.
     */
    public static Color2 SEPARATOR = Color2.BLACK;
}

package app.core;

/** Conversions of colours to packed values. */
public final class ColorUtil {
    private ColorUtil() {
    }

    /** The colour as 0xAARRGGBB; null gives 0, transparent black. */
    public static int toArgb(Color2 color) {
        return color == null ? 0 : color.getArgb();
    }
}

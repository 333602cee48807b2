package app.layout;

import app.core.Metrics2;

/**
 * Supplies font metrics. This base implementation reports 96 dpi and no fonts.
 */
public class FontMetricsProvider {

    /**
     * Gets the dpi (dots per inch) of the device.
     */
    public float getDpi() {
        // Subclasses report the real device resolution by overriding this.
        return 96.0f;
    }

    /**
     * Creates font metrics information for the given font.
     *
     * @param fontFamilyName Font family name.
     * @param emSize Size of the em square.
     * @param fontStyle Font style flags.
     */
    public FontInfo createFontInfo(String fontFamilyName, float emSize, int fontStyle) {
        // Always returns null here, so callers must handle a missing FontInfo. An override that
        // reports a font as available should also return its info.
        return null;
    }

    /**
     * Checks if the specified font is available.
     *
     * @param fontFamilyName Font family name.
     */
    public boolean isFontAvailable(String fontFamilyName) {
        return false;
    }

    /**
     * Gets a value indicating whether fallback fonts should be looked up.
     */
    public boolean supportsFallback() {
        return false;
    }

    /**
     * Font information and its metrics.
     */
    public abstract class FontInfo implements Metrics2 {
    }
}

package app.core;

import java.util.HashMap;
import java.util.Map;

/**
 * The FontManager class is responsible for managing font resolution and substitution.
 * It provides methods to:
 * - Find fonts by name, index, or alias
 * - Substitute fonts using platform-specific fallbacks or native substitutions
 * - Work with font configuration services
 */
public final class FontManager implements FilterStream {
    /**
     * Maps lowercase alias to original-case alias; filled once by loadFontNames().
     */
    public final Map<String,String> fontNames = new HashMap<>();
    public final FallbackSettings platformFonts;
    public final FontResolver2 fontCache = new FontResolver2();
    public FontSubstitutionTable nativeFonts;
    public NamedResource2 defaultFont;
    public FontInfo2 fallbackFont;
    public FontConfigLookup fontConfig;
    public String defaultFamily;  // Track default font family

    /**
     * Creates a new FontManager instance.
     * Loads font cache, platform fonts, and native substitution fonts if available.
     */
    public FontManager() {
        // Load base font cache
        this.fontCache.load();

        // Load platform-specific fallbacks
        this.platformFonts = FallbackSettings.load();

        // Load native fonts based on platform
        try {
            // Any failure here, errors included, leaves nativeFonts null, so nativeFont() then
            // returns null.
            if (PlatformUtils.isLinux()) {
                this.nativeFonts = FontSubstitutionTable.loadLinuxTable();
            } else if (PlatformUtils.isAndroid()) {
                this.nativeFonts = FontSubstitutionTable.loadAndroidTable();
            } else {
                this.nativeFonts = FontSubstitutionTable.loadWinTable();
            }
        } catch (Throwable t) {
            // Ignore - fallback will be used
        }

        // Set default font based on platform
        if (PlatformUtils.isLinux()) {
            // defaultFont is always set, so fontForIndex() can use it without a null check.
            this.defaultFont = new NamedResource2("FreeSans");
        } else if (PlatformUtils.isAndroid()) {
            this.defaultFont = new NamedResource2("Droid Sans Fallback");
        } else {
            this.defaultFont = new NamedResource2("Times New Roman");
        }

        // Initialize font config on non-Windows platforms other than Android
        try {
            // FontConfig is kept only if it can find Arial; otherwise, or on any failure,
            // fontConfig stays null and platformFont() returns null.
            if (PlatformUtils.isNonWindows() && !PlatformUtils.isAndroid()) {
            this.fontConfig = new FontConfigLookup();
                if (!fontConfig.isAvailable()) {
                    this.fontConfig = null;
                }
            }
        } catch (Throwable t) {
            // FontConfig not available - continue with other substitution mechanisms
        }

        // Cache font names
        loadFontNames();
    }

    /**
     * Must run after fontCache.load(). It fills the map only while it is empty, so repeat calls do
     * nothing. If two aliases share a lowercase form, the later one overwrites the earlier.
     */
    public final void loadFontNames() {
        if (fontNames.isEmpty()) {

        for (FieldInfo info : fontCache.getFonts()) {
            for (String alias : info.getAliases()) {
                // Store first alias as default family
                if (defaultFamily == null) {
                    // defaultFamily becomes the first alias of the first cached font and is never
                    // replaced afterwards.
                    defaultFamily = alias;
                }
                fontNames.put(alias.toLowerCase(), alias); // Store lowercase mapping
            }
        }}
    }

    /**
     * Gets the platform-specific fallback settings.
     *
     * @return The platform fallback settings
     */
    public FallbackSettings getPlatformFonts() {
        return platformFonts;
    }

    /**
     * Gets the fallback font when standard lookup fails.
     *
     * @return The fallback font info
     */
    public FontInfo2 getFallbackFont() {
        // A cached default always wins. The bundled font is loaded only when the cache has none,
        // and is then reused on later calls.
        FontInfo2 fallback = fontCache.findDefault();
        if(fallback != null) return fallback;

        if (fallbackFont == null) {
            fallbackFont = FontUtils.loadFanwoodFont();
        }
        return fallbackFont;
    }

    /**
     * Attempts to find a native font substitution.
     *
     * @param fontName The name of the font to substitute
     * @param style    The style of the font (bold/italic)
     * @return The substituted font info or null if not found
     */
    public FontInfo2 nativeFont(String fontName, int style) {
        if (nativeFonts == null) {
            return null;
        }
        return nativeFonts.findSubstituteWithFallback(fontName, style, null, fontCache);
    }

    /**
     * Attempts to find a font using the platform's FontConfig service.
     * Only available on non-Windows platforms other than Android.
     *
     * @param fontName The name of the font to find
     * @param style    The style of the font (bold/italic)
     * @return The font info or null if not found
     */
    public FontInfo2 platformFont(String fontName, int style) {
        if (fontConfig == null) {
            return null;
        }

        return fontConfig.findFont(fontName, style, null, fontCache);
    }

    /**
     * Finds a font by name and style.
     *
     * @param fontName The name of the font to find
     * @param style    The style of the font (bold/italic)
     * @return The font info or null if not found
     */
    public FontInfo2 findFont(String fontName, int style) {
        return fontCache.lookup(fontName, style);
    }

    /**
     * Tries the known fonts, then a native substitute, then the platform's configuration, and
     * gives the fallback font when none of them has the name.
     */
    public FontInfo2 resolveFont(String fontName, int style) {
        FontInfo2 font = findFont(fontName, style);
        if (font == null) {
            font = nativeFont(fontName, style);
        }
        if (font == null) {
            font = platformFont(fontName, style);
        }
        return font != null ? font : getFallbackFont();
    }

    /** A font from the platform's fallback rules that has a glyph for codePoint, or null. */
    public FontInfo2 deriveFont(FontInfo2 font, int codePoint, boolean vertical) {
        return platformFonts == null ? null : platformFonts.findFallback(font, codePoint, vertical, this);
    }

    /**
     * Finds a font by its index in the resource.
     *
     * @param index The index of the font
     * @return The font info or null if not found
     */
    public FontInfo2 fontForIndex(int index) {
        // Resolution goes through defaultFont, always against the shared fontCache.
        return defaultFont.resolve(index, fontCache);
    }

}

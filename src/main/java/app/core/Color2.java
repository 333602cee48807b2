package app.core;

/**
 * Color with A8R8G8B8 layout: bits 24-31 = alpha, 16-23 = red,
 * 8-15 = green, 0-7 = blue (see {@link #alpha()}, {@link #red()}, etc.).
 * Static fields are predefined colors.
 */
public final class Color2 {
    /**
     * Each value is the signed int form of 0xAARRGGBB. For example, WHITE = -1 is 0xFFFFFFFF,
     * BLACK = -16777216 is 0xFF000000 and RED = -65536 is 0xFFFF0000. AQUA/CYAN and
     * FUCHSIA/MAGENTA hold equal values, so they compare equal even though they are distinct
     * objects.
     */
    public static Color2 ALICE_BLUE = new Color2(-984833);
    public static Color2 ANTIQUE_WHITE = new Color2(-332841);
    public static Color2 AQUA = new Color2(-16711681);
    public static Color2 AQUAMARINE = new Color2(-8388652);
    public static Color2 AZURE = new Color2(-983041);
    public static Color2 BEIGE = new Color2(-657956);
    public static Color2 BISQUE = new Color2(-6972);
    public static Color2 BLACK = new Color2(-16777216);
    public static Color2 BLANCHED_ALMOND = new Color2(-5171);
    public static Color2 BLUE = new Color2(-16776961);
    public static Color2 BLUE_VIOLET = new Color2(-7722014);
    public static Color2 BROWN = new Color2(-5952982);
    public static Color2 BURLY_WOOD = new Color2(-2180985);
    public static Color2 CADET_BLUE = new Color2(-10510688);
    public static Color2 CHARTREUSE = new Color2(-8388864);
    public static Color2 CHOCOLATE = new Color2(-2987746);
    public static Color2 CORAL = new Color2(-32944);
    public static Color2 CORNFLOWER_BLUE = new Color2(-10185235);
    public static Color2 CORNSILK = new Color2(-1828);
    public static Color2 CRIMSON = new Color2(-2354116);
    public static Color2 CYAN = new Color2(-16711681);
    public static Color2 DARK_BLUE = new Color2(-16777077);
    public static Color2 DARK_CYAN = new Color2(-16741493);
    public static Color2 DARK_GOLDENROD = new Color2(-4684277);
    public static Color2 DARK_GRAY = new Color2(-5658199);
    public static Color2 DARK_GREEN = new Color2(-16751616);
    public static Color2 DARK_KHAKI = new Color2(-4343957);
    public static Color2 DARK_MAGENTA = new Color2(-7667573);
    public static Color2 DARK_OLIVE_GREEN = new Color2(-11179217);
    public static Color2 DARK_ORANGE = new Color2(-29696);
    public static Color2 DARK_ORCHID = new Color2(-6737204);
    public static Color2 DARK_RED = new Color2(-7667712);
    public static Color2 DARK_SALMON = new Color2(-1468806);
    public static Color2 DARK_SEA_GREEN = new Color2(-7357297);
    public static Color2 DARK_SLATE_BLUE = new Color2(-12042869);
    public static Color2 DARK_SLATE_GRAY = new Color2(-13676721);
    public static Color2 DARK_TURQUOISE = new Color2(-16724271);
    public static Color2 DARK_VIOLET = new Color2(-7077677);
    public static Color2 DEEP_PINK = new Color2(-60269);
    public static Color2 DEEP_SKY_BLUE = new Color2(-16728065);
    public static Color2 DIM_GRAY = new Color2(-9868951);
    public static Color2 DODGER_BLUE = new Color2(-14774017);
    public static Color2 FIREBRICK = new Color2(-5103070);
    public static Color2 FLORAL_WHITE = new Color2(-1296);
    public static Color2 FOREST_GREEN = new Color2(-14513374);
    public static Color2 FUCHSIA = new Color2(-65281);
    public static Color2 GAINSBORO = new Color2(-2302756);
    public static Color2 GHOST_WHITE = new Color2(-460545);
    public static Color2 GOLD = new Color2(-10496);
    public static Color2 GRAY = new Color2(-8355712);
    public static Color2 GREEN = new Color2(-16744448);
    public static Color2 GREEN_YELLOW = new Color2(-5374161);
    public static Color2 GOLDENROD = new Color2(-2448096);
    public static Color2 HONEYDEW = new Color2(-983056);
    public static Color2 HOT_PINK = new Color2(-38476);
    public static Color2 INDIAN_RED = new Color2(-3318692);
    public static Color2 INDIGO = new Color2(-11861886);
    public static Color2 IVORY = new Color2(-16);
    public static Color2 KHAKI = new Color2(-989556);
    public static Color2 LAVENDER = new Color2(-1644806);
    public static Color2 LAVENDER_BLUSH = new Color2(-3851);
    public static Color2 LAWN_GREEN = new Color2(-8586240);
    public static Color2 LEMON_CHIFFON = new Color2(-1331);
    public static Color2 LIGHT_BLUE = new Color2(-5383962);
    public static Color2 LIGHT_CORAL = new Color2(-1015680);
    public static Color2 LIGHT_CYAN = new Color2(-2031617);
    public static Color2 LIGHT_GOLDENROD_YELLOW = new Color2(-329006);
    public static Color2 LIGHT_GRAY = new Color2(-2894893);
    public static Color2 LIGHT_GREEN = new Color2(-7278960);
    public static Color2 LIGHT_PINK = new Color2(-18751);
    public static Color2 LIGHT_SALMON = new Color2(-24454);
    public static Color2 LIGHT_SEA_GREEN = new Color2(-14634326);
    public static Color2 LIGHT_SKY_BLUE = new Color2(-7876870);
    public static Color2 LIGHT_SLATE_GRAY = new Color2(-8943463);
    public static Color2 LIGHT_STEEL_BLUE = new Color2(-5192482);
    public static Color2 LIGHT_YELLOW = new Color2(-32);
    public static Color2 LIME = new Color2(-16711936);
    public static Color2 LIME_GREEN = new Color2(-13447886);
    public static Color2 LINEN = new Color2(-331546);
    public static Color2 MAGENTA = new Color2(-65281);
    public static Color2 MAROON = new Color2(-8388608);
    public static Color2 MEDIUM_AQUAMARINE = new Color2(-10039894);
    public static Color2 MEDIUM_BLUE = new Color2(-16777011);
    public static Color2 MEDIUM_ORCHID = new Color2(-4565549);
    public static Color2 MEDIUM_PURPLE = new Color2(-7114533);
    public static Color2 MEDIUM_SEA_GREEN = new Color2(-12799119);
    public static Color2 MEDIUM_SLATE_BLUE = new Color2(-8689426);
    public static Color2 MEDIUM_SPRING_GREEN = new Color2(-16713062);
    public static Color2 MEDIUM_TURQUOISE = new Color2(-12004916);
    public static Color2 MEDIUM_VIOLET_RED = new Color2(-3730043);
    public static Color2 MIDNIGHT_BLUE = new Color2(-15132304);
    public static Color2 MINT_CREAM = new Color2(-655366);
    public static Color2 MISTY_ROSE = new Color2(-6943);
    public static Color2 MOCCASIN = new Color2(-6987);
    public static Color2 NAVAJO_WHITE = new Color2(-8531);
    public static Color2 NAVY = new Color2(-16777088);
    public static Color2 OLD_LACE = new Color2(-133658);
    public static Color2 OLIVE = new Color2(-8355840);
    public static Color2 OLIVE_DRAB = new Color2(-9728477);
    public static Color2 ORANGE = new Color2(-23296);
    public static Color2 ORANGE_RED = new Color2(-47872);
    public static Color2 ORCHID = new Color2(-2461482);
    public static Color2 PALE_GOLDENROD = new Color2(-1120086);
    public static Color2 PALE_GREEN = new Color2(-6751336);
    public static Color2 PALE_TURQUOISE = new Color2(-5247250);
    public static Color2 PALE_VIOLET_RED = new Color2(-2396013);
    public static Color2 PAPAYA_WHIP = new Color2(-4139);
    public static Color2 PEACH_PUFF = new Color2(-9543);
    public static Color2 PERU = new Color2(-3308225);
    public static Color2 PINK = new Color2(-16181);
    public static Color2 PLUM = new Color2(-2252579);
    public static Color2 POWDER_BLUE = new Color2(-5185306);
    public static Color2 PURPLE = new Color2(-8388480);
    public static Color2 RED = new Color2(-65536);
    public static Color2 ROSY_BROWN = new Color2(-4419697);
    public static Color2 ROYAL_BLUE = new Color2(-12490271);
    public static Color2 SADDLE_BROWN = new Color2(-7650029);
    public static Color2 SALMON = new Color2(-360334);
    public static Color2 SANDY_BROWN = new Color2(-744352);
    public static Color2 SEA_GREEN = new Color2(-13726889);
    public static Color2 SEA_SHELL = new Color2(-2578);
    public static Color2 SIENNA = new Color2(-6270419);
    public static Color2 SILVER = new Color2(-4144960);
    public static Color2 SKY_BLUE = new Color2(-7876885);
    public static Color2 SLATE_BLUE = new Color2(-9807155);
    public static Color2 SLATE_GRAY = new Color2(-9404272);
    public static Color2 SNOW = new Color2(-1286);
    public static Color2 SPRING_GREEN = new Color2(-16711809);
    public static Color2 STEEL_BLUE = new Color2(-12156236);
    public static Color2 TAN = new Color2(-2968436);
    public static Color2 TEAL = new Color2(-16744320);
    public static Color2 THISTLE = new Color2(-2572328);
    public static Color2 TOMATO = new Color2(-40121);
    public static Color2 TURQUOISE = new Color2(-12525360);
    public static Color2 VIOLET = new Color2(-1146130);
    public static Color2 WHEAT = new Color2(-663885);
    public static Color2 WHITE = new Color2(-1);
    public static Color2 WHITE_SMOKE = new Color2(-657931);
    public static Color2 YELLOW = new Color2(-256);
    public static Color2 YELLOW_GREEN = new Color2(-6632142);
    /**
     * Alpha is 0 but the RGB bits are not, so isTransparent() returns false for this constant.
     * Only EMPTY (argb 0) passes that test.
     */
    public static Color2 TRANSPARENT = new Color2(16777215);
    public static Color2 EMPTY = new Color2(0);
    /** No colour set: the same instance as EMPTY. */
    public static Color2 DEFAULT = EMPTY;
    public static Color2 NONE = EMPTY;
    /**
     * Also "no colour": a border without its own colour (N1), a shade that is not drawn
     * (NO_COLOR), the gap bands of a three-dimensional border (MIDDLE_COLOR) and a text or outline
     * colour that a fill replaces (NEUTRAL).
     */
    public static Color2 N1 = EMPTY;
    public static Color2 NO_COLOR = EMPTY;
    public static Color2 MIDDLE_COLOR = EMPTY;
    public static Color2 NEUTRAL = EMPTY;
    /** Opaque fill used to render a shape into an alpha mask. */
    public static Color2 MASK_FILL = BLACK;
    /** Key colour a mask is drawn in, so exactly its pixels can be found again. */
    public static Color2 KEY_COLOR = new Color2(255, 0, 255);
    /** Pen colour of a selected inline frame. */
    public static Color2 HIGHLIGHT = new Color2(51, 153, 255);
    /** The colour used when none is given for text and lines: the same instance as BLACK. */
    public static Color2 DEFAULT_COLOR = BLACK;
    /**
     * Solid colour painted for a monochrome pattern brush whose bitmap is not one bit per pixel:
     * the default foreground, black.
     */
    public static Color2 PATTERN_DEFAULT = BLACK;
    /** Text colour when no brush gives one, and the initial fill and stroke colours of a PDF page. */
    public static Color2 DEFAULT_TEXT = BLACK;
    public static Color2 DEFAULT_FILL = BLACK;
    public static Color2 DEFAULT_STROKE = BLACK;
    /** Border colour of a form field that sets none. */
    public static Color2 DEFAULT_BORDER = BLACK;
    /** Text drawn without an outline. */
    public static Color2 DEFAULT_OUTLINE = EMPTY;
    /** Second key colour, for a mask whose own colour is KEY_COLOR. */
    public static Color2 MASK_FALLBACK = new Color2(0, 255, 255);
    /** The light end of the tint a MatrixFilter maps grey levels onto: white. */
    public static Color2 REFERENCE_COLOR = WHITE;
    /** Colour of a horizontal rule that sets none (the usual style-sheet default for hr): gray. */
    public static Color2 RULE_DEFAULT = GRAY;
    /** Default line colour of a drawing shape (shape property 448): black. */
    public static Color2 SHADOW_COLOR = BLACK;
    /**
     * Arguments are in (alpha, red, green, blue) order, so this is alpha 239, red 17, green 0,
     * blue 0: the system colour "window".
     */
    public static Color2 TRANSLUCENT_NEAR_BLACK = new Color2(239, 17, 0, 0);
    /**
     * The system colour "windowText": alpha 239 marks a system colour and red 1 the text colour,
     * which the VML colour writer leaves out so that the default text colour applies.
     */
    public static Color2 WINDOW_TEXT = new Color2(239, 1, 0, 0);
    /** The colour a shape's soft shadow is tinted with: mid grey. */
    public static Color2 TINT_COLOR = new Color2(128, 128, 128);
    /** Page and run background when none is set, and the background a picture is flattened on: white. */
    public static Color2 BACKGROUND = WHITE;
    public static Color2 DEFAULT_BACKGROUND = WHITE;
    /** The colour a glyph bitmap pairs with DEFAULT_COLOR (the two swap for right-to-left runs): white. */
    public static Color2 ALT_COLOR = WHITE;
    /** Embossed or imprinted text whose own colour is transparent is drawn white. */
    public static Color2 DEFAULT_EFFECT_COLOR = WHITE;
    /**
     * A pattern fill's bitmap is two-coloured: the colour map of a pattern image turns its black
     * pixels into the foreground and its white pixels into the background.
     */
    public static Color2 PATTERN_FOREGROUND = BLACK;
    public static Color2 PATTERN_BACKGROUND = WHITE;
    /**
     * The field is public and writable, and the constants above are shared instances. Writing argb
     * on one of them changes it for every holder of that constant.
     */
    public int argb;

    public Color2(int argb) {
        this.argb = argb;
    }

    /**
     * All four components go through alpha1, so out-of-range input is clamped rather than bleeding
     * into the neighbouring channel. For example, (300, -5, 10, 20) stores alpha 255, red 0, green
     * 10, blue 20.
     */
    public Color2(int alpha, int red, int green, int blue) {
        this.argb = alpha1(alpha) << 24 | alpha1(red) << 16 | alpha1(green) << 8 | alpha1(blue) << 0;
    }

    /**
     * Always produces a fully opaque color (alpha 255).
     */
    public Color2(int red, int green, int blue) {
        this(255, red, green, blue);
    }

    /**
     * Keeps the RGB of the given color and replaces its alpha, which is clamped. The color must
     * not be null.
     */
    public Color2(int alpha, Color2 color) {
        this(alpha, color.red(), color.green(), color.blue());
    }

    public static Color2 parse(String text) {
        return ColorConverter2.parseColorName(text);
    }

    public static Color2 rgb(int red, int green, int blue) {
        return new Color2(red, green, blue);
    }

    public static Color2 fromArgb(int alpha, int red, int green, int blue) {
        return new Color2(alpha, red, green, blue);
    }

    /**
     * Returns true when both references are the same object. Returns false when exactly one side
     * is null. Otherwise it compares the whole argb, so two colors that differ only in alpha are
     * not the same color.
     */
    public static boolean sameColor(Color2 first, Color2 second) {
        if (ObjectUtils.sameRef(first, second)) {
            return true;
        } else if (ObjectUtils.sameRef(null, first)) {
            return false;
        } else if (ObjectUtils.sameRef(null, second)) {
            return false;
        } else {
            return first.argb == second.argb;
        }
    }

    public static Color2 of(int value) {
        return ColorConverter2.fromArgb(value);
    }

    /** Clamps a channel value to 0..255. */
    public static int alpha1(int value) {
        if (value > 255) {
            value = 255;
        } else if (value < 0) {
            value = 0;
        }
        return value;
    }

    /**
     * Only argb 0 counts. A color with alpha 0 but nonzero RGB is not treated as transparent here.
     */
    public final boolean isTransparent() {
        return this.argb == 0;
    }

    public final int toInt() {
        return ColorConverter2.toArgb(this);
    }

    /**
     * Alpha is ignored, so a half-transparent gray is still gray.
     */
    public final boolean isGray() {
        return this.red() == this.green() && this.green() == this.blue();
    }

    public final int getArgb() {
        return this.argb;
    }

    /**
     * The & 255 after each shift keeps one byte. This matters most for alpha(), because >> is
     * arithmetic: -1 >> 24 is -1, and & 255 turns that into 255.
     */
    public final int blue() {
        return this.argb >> 0 & 255;
    }

    public final int green() {
        return this.argb >> 8 & 255;
    }

    public final int red() {
        return this.argb >> 16 & 255;
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof Color2 ? sameColor(this, (Color2) other) : false;
    }

    /**
     * Returns argb, which matches equals, since both depend only on argb.
     */
    @Override
    public final int hashCode() {
        return this.argb;
    }

    public final int alpha() {
        return this.argb >> 24 & 255;
    }

    /**
     * Weights 0.3 + 0.59 + 0.11 add up to 1, so the result lies in 0..1. WHITE gives 1.0 and BLACK
     * gives 0. Alpha does not contribute.
     */
    public final float luminance() {
        return (float) this.red() * 0.3F / 255.0F + (float) this.green() * 0.59F / 255.0F + (float) this.blue() * 0.11F / 255.0F;
    }

    /**
     * argb 0 is returned unchanged as the same instance. Every other value comes back as a new
     * instance with alpha forced to 255, so TRANSPARENT (0x00FFFFFF) becomes opaque white.
     */
    public final Color2 toOpaque() {
        if (this.isTransparent()) {
            return this;
        } else {
            return new Color2(this.red(), this.green(), this.blue());
        }
    }

    @Override
    public final String toString() {
        return Text2.format("DrColor [{0}]", CharUtil.formatInt(this.argb));
    }
}

/*
 * Maps colour names to Color2 constants, and unknown names to Color2.EMPTY. Several spellings
 * share one constant: "gray" and "grey", and the short forms "dk", "lt" and "med" for "dark",
 * "light" and "medium".
 */
package app.core;

public final class NamedColors
{
    /**
     * Filled once by the static block below and looked up by colorByName.
     */
    public static StringKeyMap<Color2> namedColors = new StringKeyMap<>(false);

    static
    {
        namedColors.add("aliceBlue", Color2.ALICE_BLUE);
        namedColors.add("antiqueWhite", Color2.ANTIQUE_WHITE);
        namedColors.add("aqua", Color2.AQUA);
        namedColors.add("aquamarine", Color2.AQUAMARINE);
        namedColors.add("azure", Color2.AZURE);
        namedColors.add("beige", Color2.BEIGE);
        namedColors.add("bisque", Color2.BISQUE);
        namedColors.add("black", Color2.BLACK);
        namedColors.add("blanchedAlmond", Color2.BLANCHED_ALMOND);
        namedColors.add("blue", Color2.BLUE);
        namedColors.add("blueViolet", Color2.BLUE_VIOLET);
        namedColors.add("brown", Color2.BROWN);
        namedColors.add("burlyWood", Color2.BURLY_WOOD);
        namedColors.add("cadetBlue", Color2.CADET_BLUE);
        namedColors.add("chartreuse", Color2.CHARTREUSE);
        namedColors.add("chocolate", Color2.CHOCOLATE);
        namedColors.add("coral", Color2.CORAL);
        namedColors.add("cornflowerBlue", Color2.CORNFLOWER_BLUE);
        namedColors.add("cornsilk", Color2.CORNSILK);
        namedColors.add("crimson", Color2.CRIMSON);
        namedColors.add("cyan", Color2.CYAN);
        namedColors.add("darkBlue", Color2.DARK_BLUE);
        namedColors.add("darkCyan", Color2.DARK_CYAN);
        namedColors.add("darkGoldenrod", Color2.DARK_GOLDENROD);
        namedColors.add("darkGray", Color2.DARK_GRAY);
        namedColors.add("darkGreen", Color2.DARK_GREEN);
        // The "Grey" spellings are stored as extra keys that map to the same GRAY constants as the
        // "Gray" ones.
        namedColors.add("darkGrey", Color2.DARK_GRAY);
        namedColors.add("darkKhaki", Color2.DARK_KHAKI);
        namedColors.add("darkMagenta", Color2.DARK_MAGENTA);
        namedColors.add("darkOliveGreen", Color2.DARK_OLIVE_GREEN);
        namedColors.add("darkOrange", Color2.DARK_ORANGE);
        namedColors.add("darkOrchid", Color2.DARK_ORCHID);
        namedColors.add("darkRed", Color2.DARK_RED);
        namedColors.add("darkSalmon", Color2.DARK_SALMON);
        namedColors.add("darkSeaGreen", Color2.DARK_SEA_GREEN);
        namedColors.add("darkSlateBlue", Color2.DARK_SLATE_BLUE);
        namedColors.add("darkSlateGray", Color2.DARK_SLATE_GRAY);
        namedColors.add("darkSlateGrey", Color2.DARK_SLATE_GRAY);
        namedColors.add("darkTurquoise", Color2.DARK_TURQUOISE);
        namedColors.add("darkViolet", Color2.DARK_VIOLET);
        namedColors.add("deepPink", Color2.DEEP_PINK);
        namedColors.add("deepSkyBlue", Color2.DEEP_SKY_BLUE);
        namedColors.add("dimGray", Color2.DIM_GRAY);
        namedColors.add("dimGrey", Color2.DIM_GRAY);
        // Short "dk" names repeat the "dark" entries above and map to the same constants.
        namedColors.add("dkBlue", Color2.DARK_BLUE);
        namedColors.add("dkCyan", Color2.DARK_CYAN);
        namedColors.add("dkGoldenrod", Color2.DARK_GOLDENROD);
        namedColors.add("dkGray", Color2.DARK_GRAY);
        namedColors.add("dkGreen", Color2.DARK_GREEN);
        namedColors.add("dkGrey", Color2.DARK_GRAY);
        namedColors.add("dkKhaki", Color2.DARK_KHAKI);
        namedColors.add("dkMagenta", Color2.DARK_MAGENTA);
        namedColors.add("dkOliveGreen", Color2.DARK_OLIVE_GREEN);
        namedColors.add("dkOrange", Color2.DARK_ORANGE);
        namedColors.add("dkOrchid", Color2.DARK_ORCHID);
        namedColors.add("dkRed", Color2.DARK_RED);
        namedColors.add("dkSalmon", Color2.DARK_SALMON);
        namedColors.add("dkSeaGreen", Color2.DARK_SEA_GREEN);
        namedColors.add("dkSlateBlue", Color2.DARK_SLATE_BLUE);
        namedColors.add("dkSlateGray", Color2.DARK_SLATE_GRAY);
        namedColors.add("dkSlateGrey", Color2.DARK_SLATE_GRAY);
        namedColors.add("dkTurquoise", Color2.DARK_TURQUOISE);
        namedColors.add("dkViolet", Color2.DARK_VIOLET);
        namedColors.add("dodgerBlue", Color2.DODGER_BLUE);
        namedColors.add("firebrick", Color2.FIREBRICK);
        namedColors.add("floralWhite", Color2.FLORAL_WHITE);
        namedColors.add("forestGreen", Color2.FOREST_GREEN);
        namedColors.add("fuchsia", Color2.FUCHSIA);
        namedColors.add("gainsboro", Color2.GAINSBORO);
        namedColors.add("ghostWhite", Color2.GHOST_WHITE);
        namedColors.add("gold", Color2.GOLD);
        namedColors.add("goldenrod", Color2.GOLDENROD);
        namedColors.add("gray", Color2.GRAY);
        namedColors.add("green", Color2.GREEN);
        namedColors.add("greenYellow", Color2.GREEN_YELLOW);
        namedColors.add("grey", Color2.GRAY);
        namedColors.add("honeydew", Color2.HONEYDEW);
        namedColors.add("hotPink", Color2.HOT_PINK);
        namedColors.add("indianRed", Color2.INDIAN_RED);
        namedColors.add("indigo", Color2.INDIGO);
        namedColors.add("ivory", Color2.IVORY);
        namedColors.add("khaki", Color2.KHAKI);
        namedColors.add("lavender", Color2.LAVENDER);
        namedColors.add("lavenderBlush", Color2.LAVENDER_BLUSH);
        namedColors.add("lawnGreen", Color2.LAWN_GREEN);
        namedColors.add("lemonChiffon", Color2.LEMON_CHIFFON);
        namedColors.add("lightBlue", Color2.LIGHT_BLUE);
        namedColors.add("lightCoral", Color2.LIGHT_CORAL);
        namedColors.add("lightCyan", Color2.LIGHT_CYAN);
        namedColors.add("lightGoldenrodYellow", Color2.LIGHT_GOLDENROD_YELLOW);
        namedColors.add("lightGray", Color2.LIGHT_GRAY);
        namedColors.add("lightGreen", Color2.LIGHT_GREEN);
        namedColors.add("lightGrey", Color2.LIGHT_GRAY);
        namedColors.add("lightPink", Color2.LIGHT_PINK);
        namedColors.add("lightSalmon", Color2.LIGHT_SALMON);
        namedColors.add("lightSeaGreen", Color2.LIGHT_SEA_GREEN);
        namedColors.add("lightSkyBlue", Color2.LIGHT_SKY_BLUE);
        namedColors.add("lightSlateGray", Color2.LIGHT_SLATE_GRAY);
        namedColors.add("lightSlateGrey", Color2.LIGHT_SLATE_GRAY);
        namedColors.add("lightSteelBlue", Color2.LIGHT_STEEL_BLUE);
        namedColors.add("lightYellow", Color2.LIGHT_YELLOW);
        namedColors.add("lime", Color2.LIME);
        namedColors.add("limeGreen", Color2.LIME_GREEN);
        namedColors.add("linen", Color2.LINEN);
        // Short "lt" names repeat the "light" entries and map to the same constants.
        namedColors.add("ltBlue", Color2.LIGHT_BLUE);
        namedColors.add("ltCoral", Color2.LIGHT_CORAL);
        namedColors.add("ltCyan", Color2.LIGHT_CYAN);
        namedColors.add("ltGoldenrodYellow", Color2.LIGHT_GOLDENROD_YELLOW);
        namedColors.add("ltGray", Color2.LIGHT_GRAY);
        namedColors.add("ltGreen", Color2.LIGHT_GREEN);
        namedColors.add("ltGrey", Color2.LIGHT_GRAY);
        namedColors.add("ltPink", Color2.LIGHT_PINK);
        namedColors.add("ltSalmon", Color2.LIGHT_SALMON);
        namedColors.add("ltSeaGreen", Color2.LIGHT_SEA_GREEN);
        namedColors.add("ltSkyBlue", Color2.LIGHT_SKY_BLUE);
        namedColors.add("ltSlateGray", Color2.LIGHT_SLATE_GRAY);
        namedColors.add("ltSlateGrey", Color2.LIGHT_SLATE_GRAY);
        namedColors.add("ltSteelBlue", Color2.LIGHT_STEEL_BLUE);
        namedColors.add("ltYellow", Color2.LIGHT_YELLOW);
        namedColors.add("magenta", Color2.MAGENTA);
        namedColors.add("maroon", Color2.MAROON);
        // The "med" short forms sit among the "medium" names in alphabetical order and map to the
        // same MEDIUM constants.
        namedColors.add("medAquamarine", Color2.MEDIUM_AQUAMARINE);
        namedColors.add("medBlue", Color2.MEDIUM_BLUE);
        namedColors.add("mediumAquamarine", Color2.MEDIUM_AQUAMARINE);
        namedColors.add("mediumBlue", Color2.MEDIUM_BLUE);
        namedColors.add("mediumOrchid", Color2.MEDIUM_ORCHID);
        namedColors.add("mediumPurple", Color2.MEDIUM_PURPLE);
        namedColors.add("mediumSeaGreen", Color2.MEDIUM_SEA_GREEN);
        namedColors.add("mediumSlateBlue", Color2.MEDIUM_SLATE_BLUE);
        namedColors.add("mediumSpringGreen", Color2.MEDIUM_SPRING_GREEN);
        namedColors.add("mediumTurquoise", Color2.MEDIUM_TURQUOISE);
        namedColors.add("mediumVioletRed", Color2.MEDIUM_VIOLET_RED);
        namedColors.add("medOrchid", Color2.MEDIUM_ORCHID);
        namedColors.add("medPurple", Color2.MEDIUM_PURPLE);
        namedColors.add("medSeaGreen", Color2.MEDIUM_SEA_GREEN);
        namedColors.add("medSlateBlue", Color2.MEDIUM_SLATE_BLUE);
        namedColors.add("medSpringGreen", Color2.MEDIUM_SPRING_GREEN);
        namedColors.add("medTurquoise", Color2.MEDIUM_TURQUOISE);
        namedColors.add("medVioletRed", Color2.MEDIUM_VIOLET_RED);
        namedColors.add("midnightBlue", Color2.MIDNIGHT_BLUE);
        namedColors.add("mintCream", Color2.MINT_CREAM);
        namedColors.add("mistyRose", Color2.MISTY_ROSE);
        namedColors.add("moccasin", Color2.MOCCASIN);
        namedColors.add("navajoWhite", Color2.NAVAJO_WHITE);
        namedColors.add("navy", Color2.NAVY);
        namedColors.add("oldLace", Color2.OLD_LACE);
        namedColors.add("olive", Color2.OLIVE);
        namedColors.add("oliveDrab", Color2.OLIVE_DRAB);
        namedColors.add("orange", Color2.ORANGE);
        namedColors.add("orangeRed", Color2.ORANGE_RED);
        namedColors.add("orchid", Color2.ORCHID);
        namedColors.add("paleGoldenrod", Color2.PALE_GOLDENROD);
        namedColors.add("paleGreen", Color2.PALE_GREEN);
        namedColors.add("paleTurquoise", Color2.PALE_TURQUOISE);
        namedColors.add("paleVioletRed", Color2.PALE_VIOLET_RED);
        namedColors.add("papayaWhip", Color2.PAPAYA_WHIP);
        namedColors.add("peachPuff", Color2.PEACH_PUFF);
        namedColors.add("peru", Color2.PERU);
        namedColors.add("pink", Color2.PINK);
        namedColors.add("plum", Color2.PLUM);
        namedColors.add("powderBlue", Color2.POWDER_BLUE);
        namedColors.add("purple", Color2.PURPLE);
        namedColors.add("red", Color2.RED);
        namedColors.add("rosyBrown", Color2.ROSY_BROWN);
        namedColors.add("royalBlue", Color2.ROYAL_BLUE);
        namedColors.add("saddleBrown", Color2.SADDLE_BROWN);
        namedColors.add("salmon", Color2.SALMON);
        namedColors.add("sandyBrown", Color2.SANDY_BROWN);
        namedColors.add("seaGreen", Color2.SEA_GREEN);
        namedColors.add("seaShell", Color2.SEA_SHELL);
        namedColors.add("sienna", Color2.SIENNA);
        namedColors.add("silver", Color2.SILVER);
        namedColors.add("skyBlue", Color2.SKY_BLUE);
        namedColors.add("slateBlue", Color2.SLATE_BLUE);
        namedColors.add("slateGray", Color2.SLATE_GRAY);
        namedColors.add("slateGrey", Color2.SLATE_GRAY);
        namedColors.add("snow", Color2.SNOW);
        namedColors.add("springGreen", Color2.SPRING_GREEN);
        namedColors.add("steelBlue", Color2.STEEL_BLUE);
        namedColors.add("tan", Color2.TAN);
        namedColors.add("teal", Color2.TEAL);
        namedColors.add("thistle", Color2.THISTLE);
        namedColors.add("tomato", Color2.TOMATO);
        namedColors.add("turquoise", Color2.TURQUOISE);
        namedColors.add("violet", Color2.VIOLET);
        namedColors.add("wheat", Color2.WHEAT);
        namedColors.add("white", Color2.WHITE);
        namedColors.add("whiteSmoke", Color2.WHITE_SMOKE);
        namedColors.add("yellow", Color2.YELLOW);
        namedColors.add("yellowGreen", Color2.YELLOW_GREEN);
    }

    /**
     * Never returns null. A name with no entry gives Color2.EMPTY, which EmfTextRenderer treats as
     * "draw nothing" for that colour.
     */
    public static Color2 colorByName(final String l_name)
    {
        Color2 l_result = namedColors.get(l_name);

        if (l_result != null)
        {
            return l_result;
        }

        return Color2.EMPTY;
    }
}

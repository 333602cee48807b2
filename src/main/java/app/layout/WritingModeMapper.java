package app.layout;

/**
 * Maps text orientations (0 horizontal, 1 top to bottom right to left, 2 bottom to top left to
 * right, 4, 5 and 7 the East Asian rotated forms of horizontal, top to bottom right to left and
 * top to bottom left to right) to CSS writing modes and back. The CSS 2 names ("lr-tb", "tb-rl",
 * "bt-lr", "tb-lr") are written to HTML styles; the CSS 3 names ("horizontal-tb",
 * "vertical-rl", "vertical-lr") are written for EPUB and read as well. The HTML writers also
 * take a section's page break and the list kind from here.
 */
public final class WritingModeMapper {
    private WritingModeMapper() {
    }

    /**
     * The page break CSS of a section that starts a new page, from its section start kind (0
     * continuous, 1 new column, 2 new page, 3 even page, 4 odd page). An even page is a left page
     * and an odd page a right one; a continuous section adds nothing.
     */
    public static void applyWritingMode(int sectionStart, StyleBuilder3 style) {
        switch (sectionStart) {
            case 1:
                style.addHex("mso-column-break-before", "always");
                break;
            case 2:
                style.addHex("page-break-before", "always");
                break;
            case 3:
                style.addHex("page-break-before", "left");
                break;
            case 4:
                style.addHex("page-break-before", "right");
                break;
            default:
                break;
        }
    }

    /**
     * True when the list level's HTML list style is a bullet (a bullet symbol as its label, or
     * number style 23 or 255), which HTML writes as an unordered list.
     */
    public static boolean isDefaultFont(ParagraphProperties6 level) {
        return ListNumberStyle.fromProperties(level).isBullet;
    }

    /**
     * Adds the style of a list item's label: the run style of the paragraph mark, whose
     * formatting Word gives the number or bullet. Decorations, borders and background stay off
     * the item (suppress bits 4, 1 and 2), since they belong to the text. Every item gets its
     * label style, the first of a list as the others.
     */
    public static void applyListStyle(StyleBuilder3 style, DocumentElement p, FontFamilyResolver fonts,
            FillResolver fills, boolean first) throws Exception {
        RunStyleBuilder.buildRunStyle(style, p.createPaginator(), 0, 7, fonts, fills);
    }

    /**
     * The style of a paragraph whose format shape was rendered to an image (imagePath; null when
     * nothing was rendered): the image as the paragraph's background, drawn once.
     */
    public static StyleBuilder3 createAlignment(SaveOptions2 options, DocumentElement p, String imagePath) {
        StyleBuilder3 style = new StyleBuilder3();
        if (imagePath != null && imagePath.length() > 0) {
            style.addKeyword("background-image", imagePath);
            style.addHex("background-repeat", "no-repeat");
        }
        return style;
    }

    public static String toCssName(int orientation) {
        switch (orientation) {
            case 1:
            case 5:
                return "tb-rl";
            case 2:
                return "bt-lr";
            case 7:
                return "tb-lr";
            default:
                return "lr-tb";
        }
    }

    public static String toCss3Name(int orientation) {
        switch (orientation) {
            case 1:
            case 5:
                return "vertical-rl";
            case 2:
            case 7:
                return "vertical-lr";
            default:
                return "horizontal-tb";
        }
    }

    /**
     * The orientation of a CSS writing mode; an unknown or missing mode gives 0, horizontal.
     */
    public static int toTextDirection(String mode) {
        if (mode == null) {
            return 0;
        }
        switch (mode.trim().toLowerCase(java.util.Locale.ROOT)) {
            case "tb-rl":
            case "tb":
            case "vertical-rl":
                return 1;
            case "bt-lr":
                return 2;
            case "tb-lr":
            case "vertical-lr":
                return 7;
            default:
                return 0;
        }
    }
}

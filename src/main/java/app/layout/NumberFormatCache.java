/*
 * Holds a run's character properties, four boolean flags and four resolved font names, and loads
 * fonts on demand through a FilterStream. getFont keeps one font per family slot: 1, 2, 3, and one
 * shared slot for any other value. Each slot is loaded at most once per instance, and later calls
 * return the cached object.
 */
package app.layout;

public final class NumberFormatCache {
    public CharacterFormat2 properties;
    public String asciiName, hAnsiName, eastAsiaName, complexName;
    public boolean boldFlag, italicFlag, underlineFlag, strikeFlag, grouping;
    public int fontSizeHint;
    public app.core.FontInfo2 fontOne, fontTwo, fontThree, fontOther;
    public app.core.FilterStream filter;


    public NumberFormatCache(TextProperties2 props, StructuredNode node, app.core.FilterStream filter) {
        // Font names are resolved against the theme of the node's document.
        ThemeStyles theme = node.getDocument2().getContentNode();
        properties = new CharacterFormat2(props, null);

        boldFlag = props.getBorderLeft().booleanValue();
        italicFlag = props.getStartBorderValue().booleanValue();
        underlineFlag = props.getBorderTop().booleanValue();
        strikeFlag = props.getEndBorderValue().booleanValue();

        asciiName = StringEncoder.resolveName(props.getAsciiFont(), theme);
        eastAsiaName = StringEncoder.resolveName(props.getEastAsiaFontObject(), theme);
        hAnsiName = StringEncoder.resolveName(props.getHAnsiFontObject(), theme);
        complexName = StringEncoder.resolveName(props.getComplexFontObject(), theme);

        // Small caps (key 110): the text line builder sets lowercase segments apart as smaller capitals.
        grouping = ((BoolEx) props.getDefaultValue(110)).booleanValue();
        // Unboxes default key 150, so a null value there throws NullPointerException.
        fontSizeHint = (Integer) props.getDefaultValue(150);

        this.filter = filter;

    }

    /**
     * pickName chooses among the four stored names according to family.
     */
    public final String getFontName(int family) {
        return Parse.pickName(family, asciiName, hAnsiName, eastAsiaName, complexName);
    }

    public final app.core.FontInfo2 getFont(int character, int family) throws Exception {
        app.core.FontInfo2 font;
        switch (family) {
            case 1:
                font = this.fontOne;
                break;
            case 2:
                font = this.fontTwo;
                break;
            case 3:
                font = this.fontThree;
                break;
            default:
                font = this.fontOther;
        }
        // On the first request for a slot, family 2 loads with flags from italicFlag and
        // strikeFlag, and strikeFlag is cleared for a character in the Arabic block. Other
        // families load with boldFlag and underlineFlag. The slot is keyed by family only, so the
        // Arabic check uses the character of that first load.
        if (font == null) {
            String name = this.getFontName(family);
            boolean italic = !(app.core.ScriptChecks.isArabicBlock(character)) && strikeFlag;
            font = this.filter.loadFont(name, family == 2 ? flagsOf(italicFlag, italic) : flagsOf(boldFlag, underlineFlag));
            switch (family) {
                case 1:
                    this.fontOne = font;
                    break;
                case 2:
                    this.fontTwo = font;
                    break;
                case 3:
                    this.fontThree = font;
                    break;
                default:
                    this.fontOther = font;
            }
        }
        return font;
    }

    /**
     * Packs the first flag into bit 0 and the second into bit 1: (true, true) gives 3 and (false,
     * true) gives 2.
     */
    public static int flagsOf(boolean bold, boolean italic) {
        return (bold ? 1 : 0) | (italic ? 2 : 0);
    }

}

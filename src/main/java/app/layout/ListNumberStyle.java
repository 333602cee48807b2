package app.layout;

import app.core.ListUtils;
import app.core.ObjectUtils;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;
import java.util.ArrayList;

/**
 * Describes numeration type of a list - from numbers to custom symbols.
 */
public final class ListNumberStyle
{
    /**
     * Must stay declared before the style fields. Static initializers run in textual order and the
     * create methods add to this list, so moving it lower would make them fail on null.
     */
    public static ArrayList<ListNumberStyle> allStyles = new ArrayList<ListNumberStyle>();

    public static ListNumberStyle squareStyle =
        createBullet("square", "square", 2, "\uF0A7", "Wingdings");

    public static ListNumberStyle discStyle = createBullet("disc", "disc", 0, "\uF0B7", "Symbol");

    public static ListNumberStyle circleStyle =
        createBullet("circle", "circle", 1, "o", "Courier New");

    /**
     * Positions 0 and 1 are list tag names; positions 2 to 4 are the bullet symbols that
     * fromProperties maps to disc, circle and square.
     */
    public static final StringIndexMap htmlNames =
        new StringIndexMap("ol", "ul", "\uF0B7", "o", "\uF0A7");

    public static ListNumberStyle decimalStyle = createNumbered("decimal",
        "1", 6,
        0);
    public static ListNumberStyle upperLatinStyle = createNumbered("upper-latin",
        "A", 9,
        3);
    public static ListNumberStyle lowerLatinStyle = createNumbered("lower-latin",
        "a", 11,
        4);
    public static ListNumberStyle upperRomanStyle = createNumbered("upper-roman",
        "I", 8,
        1);
    public static ListNumberStyle lowerRomanStyle = createNumbered("lower-roman",
        "i", 12,
        2);
    public static ListNumberStyle decimalLeadingZeroStyle =
        createNumbered("decimal-leading-zero", "1", 6, 22);

    /**
     * These names are reached only through findByName. Since findByName returns the first match,
     * an earlier style with an equal name would shadow these.
     */
    static
    {
        // These styles are registered for lookup by name only.
        createNumbered("upper-greek", "", 9, 3);
        createNumbered("lower-greek", "", 11, 4);
        createNumbered("upper-alpha", "A", 9, 3);
        createNumbered("lower-alpha", "a", 11, 4);
    }

    public boolean isBullet;
    public String sampleText;
    public int numberingType;
    public int index;
    public String symbolChar;
    public String symbolFont;
    public String name;

    /**
     * Creates a number style.
     *
     * @param name Friendly name.
     * @param isBullet Flag the style is bullet.
     * @param sample Sample text.
     * @param numberingType Numbering type of the list.
     * @param index Start index of the list.
     * @param symbolChar Symbol character.
     * @param symbolFont Symbol font.
     */
    public ListNumberStyle(String name, boolean isBullet, String sample, int numberingType, int index,
        String symbolChar, String symbolFont)
    {
        this.name = name;
        this.isBullet = isBullet;
        this.sampleText = sample;
        this.numberingType = numberingType;
        this.index = index;
        this.symbolChar = symbolChar;
        this.symbolFont = symbolFont;
    }

    /**
     * Returns a default bullet symbol for the specified level of list.
     *
     * @param listLevel List level.
     * @return Bullet style or null.
     */
    public static ListNumberStyle bulletForLevel(int listLevel)
    {
        // A negative level gives a negative remainder and so returns null. For example, level 4
        // gives circle and level -1 gives null.
        switch (listLevel % 3)
        {
            case 0:
                return discStyle;

            case 1:
                return circleStyle;

            case 2:
                return squareStyle;
        }

        return null;
    }

    /**
     * Finds number style by its name.
     *
     * @param name Style name.
     * @return Found style.
     */
    public static ListNumberStyle findByName(String name)
    {
        // The first registered match wins, compared with normalized string equality.
        for (ListNumberStyle lns : allStyles)
            if (StringUtils.equalsNormalized(lns.name, name))
                return lns;

        return null;
    }

    /**
     * Returns list style from word paragraph properties.
     */
    public static ListNumberStyle fromProperties(ParagraphProperties6 p)
    {
        ListNumberStyle ns;
        // The font name is tried first, then font code 23 or 255 picks a bullet by level count.
        // Otherwise the font code picks a numbered style, with decimal as the fallback, so the
        // method never returns null.
        switch (htmlNames.indexOf(p.getFontName()))
        {
            case 2:
                ns = discStyle;
                break;

            case 3:
                ns = circleStyle;
                break;

            case 4:
                ns = squareStyle;
                break;

            default:
                ns = null;
                break;
        }

        if (ns == null)
            switch (p.getFontCode())
            {
                case 23:
                case 255:
                    ns = bulletForLevel(p.getLevelCount());
                    break;

                default:
                    break;
            }

        if (ns != null)
            return ns;

        int ft = p.getFontCode();
        switch (ft)
        {
            case 1:
                ns = upperRomanStyle;
                break;

            case 2:
                ns = lowerRomanStyle;
                break;

            case 3:
                ns = upperLatinStyle;
                break;

            case 4:
                ns = lowerLatinStyle;
                break;

            case 22:
                ns = decimalLeadingZeroStyle;
                break;

            default:
                // Decimal is the default choice.
                ns = decimalStyle;
                break;
        }

        return ns;
    }

    public static ListNumberStyle createNumbered(String name, String sample, int numberingType,
        int index)
    {
        ListNumberStyle ns = new ListNumberStyle(name, false, sample, numberingType, index, "", "");
        ListUtils.addAndGetIndex(allStyles, ns);
        return ns;
    }

    public static ListNumberStyle createBullet(String name, String sample, int numberingType, String symbolChar,
        String symbolFont)
    {
        // Every bullet style gets index 23.
        ListNumberStyle ns = new ListNumberStyle(name, true, sample, numberingType, 23, symbolChar,
            symbolFont);
        ListUtils.addAndGetIndex(allStyles, ns);
        return ns;
    }

    /**
     * Gets list style by specified HTML list tag name or
     * current nesting level for bullets list.
     *
     * @param styleType HTML list tag name.
     * @param listLevel Bullet drawing index level.
     * @return Resolved list style or null.
     */
    public static ListNumberStyle fromFormat(String styleType, int listLevel)
    {
        ListNumberStyle result = null;
        switch (htmlNames.indexOf(styleType))
        {
            case 0: // ol
                result = decimalStyle;
                break;

            case 1: // ul - use default order for number bullets
                result = bulletForLevel(listLevel);
                break;
        }

        return result;
    }

    /**
     * Start number of the list.
     */
    public final int getIndex()
    {
        return this.index;
    }

    public final boolean isSameAs(ListNumberStyle style)
    {
        // A null style is never the same. The name and sample must match exactly, while the symbol
        // character and font compare normalized.
        if (ObjectUtils.sameRef(null, style))
            return false;

        if (ObjectUtils.sameRef(this, style))
            return true;

        return this.isBullet == style.isBullet && Text2.equalsNullSafe(sampleText, style.sampleText)
            && this.numberingType == style.numberingType && this.index == style.index && Text2.equalsNullSafe(
                this.name,
                style.name) && StringUtils.equalsNormalized(symbolChar, style.symbolChar)
            && StringUtils.equalsNormalized(symbolFont, style.symbolFont);
    }

    public final String getSymbolFont()
    {
        return symbolFont;
    }

    public final String getSymbolChar()
    {
        return symbolChar;
    }

    /**
     * Number type of the list - from numbers to letters.
     */
    public final int getNumberingType()
    {
        return this.numberingType;
    }

    /**
     * Sample of list text.
     */
    public final String getSample()
    {
        return this.sampleText;
    }

    public final String getName()
    {
        return name;
    }

    /**
     * Tests if the style is symbol type. Such style should use
     * sample text and specified font.
     */
    public final boolean isSymbol()
    {
        return isBullet;
    }
}

/*
 * Field holder for a text or paragraph style, extending BoxEdges: a parent style, list settings,
 * font and text attributes held as strings, and indents and spacing held as doubles.
 */
package app.layout;

public final class TextStyleProperties extends BoxEdges {

    public boolean m_autoUpdate;
    /**
     * Created eagerly, unlike the list style, which starts as null.
     */
    public StyleBuilder m_propertySet = new StyleBuilder();
    public DocumentMetadata m_listStyle = null;

    /**
     * List level and list start both begin at 1, not 0.
     */
    public int m_listLevel = 1;
    public int m_listStart = 1;

    public String m_listNumberFormat;
    public String m_listDefaultLevels;

    public String m_fontName;

    public String m_fontColor;

    /**
     * The family and the default family both start as paragraph.
     */
    public String m_styleFamily = "paragraph";
    public String m_formatStyle;

    public String m_defaultFamily = "paragraph";
    public String m_fontFamily;
    public String m_fontSize;
    public String m_letterSpacing;
    public String m_textTransform;
    public String m_textPosition;
    public String m_fontWeight;
    public String m_verticalAlign;
    public String m_underlineStyle;
    public String m_strikeStyle;
    public String m_shadowStyle;
    public String m_language;
    public String m_country;

    public String m_numberFormat;
    public String m_textDecoration;

    public String m_textShadow;
    public String m_hyphenate;
    public String m_keepTogether;
    public String m_breakBefore;
    public String m_breakAfter;
    public String m_keepWithNext;
    public String m_writingMode;

    public String m_textAlign;
    public String m_lineHeight;

    public String m_backgroundColor;

    public int m_columnCount;
    /**
     * A style counts as displayed unless this is cleared; automatic and content-protected start
     * false, and the parent style starts null.
     */
    public boolean m_displayed = true;
    public double m_indentLeft;
    public double m_indentRight;
    public double m_spacingBefore;
    public double m_spacingAfter;
    public String m_styleParent = null;

    public boolean m_automatic = false;

    public String m_displayName;

    public int m_outlineLevel;

    public int m_tabCount;

    public boolean m_contentProtected = false;
    public int m_dropCapLength = 0;
    public int m_tabStopCount = 0;
}

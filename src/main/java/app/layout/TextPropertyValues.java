package app.layout;

/**
 * The attribute values of one style:text-properties element of an ODF document, each already
 * formatted as written (null when not set). propertyCount counts the attributes set, so an
 * element with none is not written. revision holds the tracked change of the run properties,
 * whose old values are collected on top.
 */
public final class TextPropertyValues {
    public int propertyCount;
    public boolean letterKerning;
    public RevisionAuthor revision;
    public String backgroundColor;
    public String color;
    public String country;
    public String countryAsian;
    public String countryComplex;
    public String display;
    public String fontName;
    public String fontNameAsian;
    public String fontNameComplex;
    public String fontRelief;
    public String fontSize;
    public String fontSizeAsian;
    public String fontSizeComplex;
    public String fontStyle;
    public String fontStyleAsian;
    public String fontStyleComplex;
    public String fontVariant;
    public String fontWeight;
    public String fontWeightAsian;
    public String fontWeightComplex;
    public String hyphenate;
    public String hyphenationPushCharCount;
    public String hyphenationRemainCharCount;
    public String language;
    public String languageAsian;
    public String languageComplex;
    public String letterSpacing;
    public String lineThroughStyle;
    public String lineThroughType;
    public String locale;
    public String localeAsian;
    public String localeComplex;
    public String rotationAngle;
    public String rotationScale;
    public String textBlinking;
    public String textOutline;
    public String textPosition;
    public String textScale;
    public String textShadow;
    public String textTransform;
    public String underlineColor;
    public String underlineMode;
    public String underlineStyle;
    public String underlineType;
    public String underlineWidth;
    public String useWindowFontColor;
}

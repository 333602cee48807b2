/*
 * Turns one CSS border side (style, width and colour longhands) into a document border style code,
 * width and colour, and ranks two borders against each other. parseSide builds each side;
 * sideStyle picks a side's property names, and fromStyles and BorderSet call it per side.
 * compareWeight orders borders by hidden, style, width and keyword rank, while applyTo and apply
 * copy the result onto a BorderSpec2 or a LineStyleAdapter.
 */
package app.layout;

import app.core.IntCompare;
import app.core.MathUtil;
import app.core.StringIndexMap;
import app.core.StringUtil;
import app.core.Color2;

public final class BorderSpec3
{
    public boolean hidden;
    public Color2 color;
    /**
     * Width handed on by applyTo: the parsed width, divided by the style's factor when that
     * exceeds 1, and 0 without a style; computedWidth keeps the undivided value.
     */
    public double width;
    public static final StringIndexMap STYLE_KEYWORDS = new StringIndexMap(
            "SOLID", "GROOVE", "RIDGE", "INSET", "OUTSET", "DOUBLE", "DOTTED", "DASHED"
    );
    /**
     * Stays true when the style property is missing or multi-valued, the keyword is unrecognised
     * or the width is zero.
     */
    public boolean unspecified;
    public double computedWidth;
    /**
     * Document border code: 0 none, 1 solid, 3 double, 6 dotted, 22 dashed, 24 groove, 25 ridge,
     * 26 outset, 27 inset.
     */
    public int style;
    /**
     * Upper-case keyword of a recognised style, "none" for an unrecognised one, and empty when
     * parseSide returns before reading it, as for none and hidden.
     */
    public String styleName;

    public BorderSpec3()
    {
        this.style = 0;
        this.styleName = "";
        this.width = 0.0;
        this.computedWidth = 0.0;
        this.color = Color2.DEFAULT_COLOR;
        this.hidden = false;
        this.unspecified = true;
    }

    /**
     * Conflict rank of a keyword, ignoring case: double 10, solid 9, dashed 8, dotted 7, ridge 6,
     * outset 5, groove 4, inset 3, anything else 0.
     */
    public static int styleIndex(String value)
    {
        String upper = StringUtil.toUpperAscii(value);
        switch (STYLE_KEYWORDS.indexOf(upper)) {
            case 0: return 9;
            case 1: return 4;
            case 2: return 6;
            case 3: return 3;
            case 4: return 5;
            case 5: return 10;
            case 6: return 7;
            case 7: return 8;
            default: return 0;
        }
    }

    /**
     * Returns the top side itself only when all four sides are specified and share its style code,
     * so top's width and colour stand for all; otherwise an unspecified border.
     */
    public static BorderSpec3 fromStyles(PropertyList styles)
    {
        BorderSpec3 left = sideStyle(styles, 1);
        BorderSpec3 right = sideStyle(styles, 2);
        BorderSpec3 top = sideStyle(styles, 3);
        BorderSpec3 bottom = sideStyle(styles, 0);

        if (!left.unspecified && !right.unspecified && !top.unspecified && !bottom.unspecified) {
            if (left.style == top.style && right.style == top.style && bottom.style == top.style) {
                return top;
            }
        }

        return new BorderSpec3();
    }

    public static BorderSpec3 sideStyle(PropertyList styles, int side)
    {
        switch (side) {
            case 0: return parseSide(styles, "border-bottom-style", "border-bottom-width", "border-bottom-color");
            case 1: return parseSide(styles, "border-left-style", "border-left-width", "border-left-color");
            case 2: return parseSide(styles, "border-right-style", "border-right-width", "border-right-color");
            case 3: return parseSide(styles, "border-top-style", "border-top-width", "border-top-color");
            default: return null;
        }
    }

    /**
     * Width defaults to medium and colour to the default colour, but without a style property the
     * side stays unspecified.
     */
    public static BorderSpec3 parseSide(PropertyList styles, String styleName, String widthName, String colorName)
    {
        BorderSpec3 spacing = new BorderSpec3();
        StyledRunKey styleProp = styles.findProperty(styleName);
        StyledRunKey widthProp = styles.findProperty(widthName);
        StyledRunKey colorProp = styles.findProperty(colorName);

        if (styleProp == null) {
            return spacing;
        }

        DecorationKind defaultWidth = DecorationKind.medium;
        PropertyValueList widthList = (widthProp != null) ? widthProp.getStyle() : new PropertyValueList(defaultWidth);
        PropertyValueList colorList = (colorProp != null)
                ? colorProp.getStyle()
                : new PropertyValueList(CssValueParser.newColorValue(Color2.DEFAULT_COLOR));
        PropertyValueList styleList = styleProp.getStyle();

        // A longhand holding other than exactly one value leaves the side unspecified.
        if (styleList.size() != 1 || widthList.size() != 1 || colorList.size() != 1) {
            return spacing;
        }

        // hidden and none give specified sides with style 0; the hidden flag makes compareWeight
        // rank the side above any other.
        if (styleList.first().matches(DecorationKind.hidden)) {
            spacing.hidden = true;
            spacing.unspecified = false;
            return spacing;
        }

        if (styleList.first().matches(DecorationKind.none)) {
            spacing.unspecified = false;
            return spacing;
        }

        DecorationKind borderStyle = styleList.first();
        if (borderStyle.matches(DecorationKind.none) || borderStyle.matches(DecorationKind.hidden)) {
            spacing.style = 0;
        } else if (borderStyle.matches(DecorationKind.dotted)) {
            spacing.style = 6;
        } else if (borderStyle.matches(DecorationKind.dashed)) {
            spacing.style = 22;
        } else if (borderStyle.matches(DecorationKind.doubleLine)) {
            spacing.style = 3;
        } else if (borderStyle.matches(DecorationKind.groove)) {
            spacing.style = 24;
        } else if (borderStyle.matches(DecorationKind.ridge)) {
            spacing.style = 25;
        } else if (borderStyle.matches(DecorationKind.solid)) {
            spacing.style = 1;
        } else if (borderStyle.matches(DecorationKind.inset)) {
            spacing.style = 27;
        } else if (borderStyle.matches(DecorationKind.outset)) {
            spacing.style = 26;
        } else {
            spacing.style = 0;
        }

        // The keyword's own text, upper-cased, e.g. dashed gives "DASHED", which apply looks up in
        // STYLE_KEYWORDS.
        spacing.styleName = (spacing.style != 0) ? StringUtil.toUpperAscii(((StringToken)borderStyle).getSource()) : "none";

        double widthVal;
        DecorationKind widthValue = widthList.first();
        // thin 1.5, medium 3.0, thick 4.5; other values go through StyleUtils2.pixelValue, a NaN
        // or infinite result counting as 0.
        if (widthValue.matches(DecorationKind.thin)) {
            widthVal = 1.5;
        } else if (widthValue.matches(DecorationKind.medium)) {
            widthVal = 3.0;
        } else if (widthValue.matches(DecorationKind.thick)) {
            widthVal = 4.5;
        } else {
            widthVal = StyleUtils2.pixelValue(widthValue);
            if (MathUtil.isNanOrInfinite(widthVal)) {
                widthVal = 0.0;
            }
        }

        spacing.computedWidth = widthVal;
        spacing.width = widthVal;

        // An unknown style or zero width ends here with style and width 0 and the side still
        // unspecified.
        if (spacing.style == 0 || MathUtil.isZero(widthVal)) {
            spacing.style = 0;
            spacing.width = 0.0;
            return spacing;
        }

        // With a factor of 3, for instance, a width of 4.5 is stored as 1.5 while computedWidth
        // stays 4.5.
        float lineWidth = BorderSpec2.computeDashLength(spacing.style, 1.0F);
        if (lineWidth > 1.0F) {
            spacing.width /= lineWidth;
        }

        spacing.unspecified = false;
        // Type 2 values carry a colour; transparent maps to Color2.TRANSPARENT; any other value
        // keeps the default.
        if (colorList.first().getType() == 2) {
            spacing.color = ((ColorValue)colorList.first()).getColor();
        } else if (colorList.first().matches(DecorationKind.transparent)) {
            spacing.color = Color2.TRANSPARENT;
        }

        return spacing;
    }

    public static BorderSpec3 none()
    {
        return new BorderSpec3();
    }

    /**
     * True only for a specified, visible side with a style code; BorderSet.applyTo writes only
     * such sides.
     */
    public final boolean isNoBorder()
    {
        return !unspecified && !hidden && !isNoStyle();
    }

    public final void applyTo(BorderSpec2 border)
    {
        border.setStyle(style);
        border.setWidth(width);
        border.setKind(color);
    }

    /**
     * 1 when this border wins, -1 when the other does, 0 on a tie. Example: solid 3.0 against
     * double 3.0 ties on width, then rank 9 against 10 gives -1.
     */
    public final int compareWeight(BorderSpec3 other)
    {
        if (hidden && !other.hidden) return 1;
        if (hidden && other.hidden) return 0;
        if (!hidden && other.hidden) return -1;

        if (!isNoStyle() && other.isNoStyle()) return 1;
        if (isNoStyle() && other.isNoStyle()) return 0;
        if (isNoStyle() && !other.isNoStyle()) return -1;

        if (computedWidth > other.computedWidth) return 1;
        if (computedWidth < other.computedWidth) return -1;

        if (style != other.style) {
            int mySty = styleIndex(styleName);
            int otherSty = styleIndex(other.styleName);
            if (mySty != otherSty) {
                return IntCompare.compare(mySty, otherSty);
            }
        }

        return 0;
    }

    /**
     * A hidden side, or one whose styleName is no STYLE_KEYWORDS entry, only gets
     * setDashed(false).
     */
    public final void apply(LineStyleAdapter adapter)
    {
        if (hidden) {
            adapter.setDashed(false);
            return;
        }

        // styleName is already upper case; groove, ridge, inset and outset get the same settings
        // as solid.
        switch (STYLE_KEYWORDS.indexOf(styleName)) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                adapter.setEndCap(0);
                adapter.setLineWidth(0);
                break;
            case 5:
                adapter.setEndCap(1);
                adapter.setLineWidth(0);
                break;
            case 6:
                adapter.setEndCap(0);
                adapter.setLineWidth(2);
                break;
            case 7:
                adapter.setEndCap(0);
                adapter.setLineWidth(1);
                break;
            default:
                adapter.setDashed(false);
                return;
        }

        // Drawable keywords are scaled by computedWidth, not the divided width.
        adapter.setDashed(true);
        adapter.setScale(computedWidth);
        adapter.setGeometry(color);
        adapter.setArrowLength(1);
    }

    public final boolean isUnspecified() { return unspecified; }
    public final boolean isNoStyle() { return style == 0; }
    public final double getComputedWidth() { return computedWidth; }
}

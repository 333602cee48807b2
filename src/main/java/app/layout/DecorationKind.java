/*
 * Models a parsed style value as an int kind plus a value object, with subclasses such as
 * StringToken, NumberValue3 and PercentValue, and provides shared instances for common CSS
 * keywords. Two values match when they are the same object or have the same kind and equal values.
 * equals and hashCode follow the same rule, so values can serve as hash keys. isZeroOrDefault
 * classifies a value by its kind or by matching the shared zero length.
 */
package app.layout;

import app.core.ObjectUtils;

public abstract class DecorationKind {
    /**
     * Shared instances are compared with matches or equals, not only by reference, so a value
     * built separately with the same kind and an equal value counts as equal to the constant.
     */
    public static DecorationKind nullValue = new CommaToken();
    public static DecorationKind defaultValue = new SlashSeparator();
    public static DecorationKind transparent = new StringToken("transparent");
    public static DecorationKind none = new StringToken("none");
    public static DecorationKind inherit = new StringToken("inherit");
    public static DecorationKind initial = new StringToken("initial");
    public static DecorationKind ltr = new StringToken("ltr");
    public static DecorationKind rtl = new StringToken("rtl");
    /**
     * isZeroOrDefault tests against this instance, so any value that matches this zero length
     * counts as zero.
     */
    public static DecorationKind zeroLength = new NumberValue3(0.0d);
    public static DecorationKind auto = new StringToken("auto");
    public static DecorationKind avoid = new StringToken("avoid");
    public static DecorationKind capitalize = new StringToken("capitalize");
    public static DecorationKind lowercase = new StringToken("lowercase");
    public static DecorationKind uppercase = new StringToken("uppercase");
    public static DecorationKind normal = new StringToken("normal");
    public static DecorationKind underline = new StringToken("underline");
    public static DecorationKind overline = new StringToken("overline");
    public static DecorationKind lineThrough = new StringToken("line-through");
    public static DecorationKind blink = new StringToken("blink");
    public static DecorationKind smallCaps = new StringToken("small-caps");
    public static DecorationKind italic = new StringToken("italic");
    public static DecorationKind oblique = new StringToken("oblique");
    public static DecorationKind bold = new StringToken("bold");
    public static DecorationKind bolder = new StringToken("bolder");
    public static DecorationKind lighter = new StringToken("lighter");
    public static DecorationKind charUnit = new StringToken("char");
    public static DecorationKind always = new StringToken("always");
    public static DecorationKind top = new StringToken("top");
    public static DecorationKind bottom = new StringToken("bottom");
    public static DecorationKind middle = new StringToken("middle");
    public static DecorationKind start = new StringToken("start");
    public static DecorationKind end = new StringToken("end");
    public static DecorationKind baseline = new StringToken("baseline");
    public static DecorationKind sub = new StringToken("sub");
    public static DecorationKind superScript = new StringToken("super");
    public static DecorationKind textBottom = new StringToken("text-bottom");
    /**
     * isZeroOrDefault compares against zeroLength, not this constant, so a zero percentage counts
     * as zero only if its kind does.
     */
    public static DecorationKind zeroPercent = new PercentValue(0.0d);
    public static DecorationKind repeat = new StringToken("repeat");
    public static DecorationKind repeatX = new StringToken("repeat-x");
    public static DecorationKind repeatY = new StringToken("repeat-y");
    public static DecorationKind noRepeat = new StringToken("no-repeat");
    public static DecorationKind scroll = new StringToken("scroll");
    public static DecorationKind fixed = new StringToken("fixed");
    public static DecorationKind embed = new StringToken("embed");
    public static DecorationKind bidiOverride = new StringToken("bidi-override");
    public static DecorationKind left = new StringToken("left");
    public static DecorationKind right = new StringToken("right");
    public static DecorationKind center = new StringToken("center");
    public static DecorationKind justify = new StringToken("justify");
    public static DecorationKind distributeLetter = new StringToken("distribute-letter");
    public static DecorationKind distributeSpace = new StringToken("distribute-space");
    public static DecorationKind lineEdge = new StringToken("line-edge");
    public static DecorationKind awStart = new StringToken("-aw-start");
    public static DecorationKind awMatchParent = new StringToken("-aw-match-parent");
    public static DecorationKind awLeft = new StringToken("-aw-left");
    public static DecorationKind awRight = new StringToken("-aw-right");
    public static DecorationKind awCenter = new StringToken("-aw-center");
    public static DecorationKind inline = new StringToken("inline");
    public static DecorationKind inlineBlock = new StringToken("inline-block");
    public static DecorationKind block = new StringToken("block");
    public static DecorationKind listItem = new StringToken("list-item");
    public static DecorationKind runIn = new StringToken("run-in");
    public static DecorationKind inlineTable = new StringToken("inline-table");
    public static DecorationKind table = new StringToken("table");
    public static DecorationKind tableRowGroup = new StringToken("table-row-group");
    public static DecorationKind tableHeaderGroup = new StringToken("table-header-group");
    public static DecorationKind tableFooterGroup = new StringToken("table-footer-group");
    public static DecorationKind tableRow = new StringToken("table-row");
    public static DecorationKind tableColumnGroup = new StringToken("table-column-group");
    public static DecorationKind tableColumn = new StringToken("table-column");
    public static DecorationKind tableCell = new StringToken("table-cell");
    public static DecorationKind tableCaption = new StringToken("table-caption");
    public static DecorationKind visible = new StringToken("visible");
    public static DecorationKind decimal = new StringToken("decimal");
    public static DecorationKind decimalLeadingZero = new StringToken("decimal-leading-zero");
    public static DecorationKind lowerAlpha = new StringToken("lower-alpha");
    public static DecorationKind upperAlpha = new StringToken("upper-alpha");
    public static DecorationKind lowerRoman = new StringToken("lower-roman");
    public static DecorationKind upperRoman = new StringToken("upper-roman");
    public static DecorationKind lowerGreek = new StringToken("lower-greek");
    public static DecorationKind lowerLatin = new StringToken("lower-latin");
    public static DecorationKind upperLatin = new StringToken("upper-latin");
    public static DecorationKind armenian = new StringToken("armenian");
    public static DecorationKind georgian = new StringToken("georgian");
    public static DecorationKind disc = new StringToken("disc");
    public static DecorationKind circle = new StringToken("circle");
    public static DecorationKind square = new StringToken("square");
    public static DecorationKind collapse = new StringToken("collapse");
    public static DecorationKind separate = new StringToken("separate");
    public static DecorationKind nowrap = new StringToken("nowrap");
    public static DecorationKind preWrap = new StringToken("pre-wrap");
    public static DecorationKind preLine = new StringToken("pre-line");
    /**
     * Absolute font-size keywords run from xx-small to xxx-large; smaller and larger further down
     * are the relative ones.
     */
    public static DecorationKind xxSmall = new StringToken("xx-small");
    public static DecorationKind xSmall = new StringToken("x-small");
    public static DecorationKind small = new StringToken("small");
    public static DecorationKind large = new StringToken("large");
    public static DecorationKind xLarge = new StringToken("x-large");
    public static DecorationKind xxLarge = new StringToken("xx-large");
    public static DecorationKind xxxLarge = new StringToken("xxx-large");
    public static DecorationKind both = new StringToken("both");
    public static DecorationKind textTop = new StringToken("text-top");
    public static DecorationKind pre = new StringToken("pre");
    public static DecorationKind smaller = new StringToken("smaller");
    public static DecorationKind larger = new StringToken("larger");
    /**
     * The older writing-mode values lr-tb to bt-lr sit next to horizontal-tb, vertical-rl and
     * vertical-lr as separate tokens, so they never match each other.
     */
    public static DecorationKind lrTb = new StringToken("lr-tb");
    public static DecorationKind rlTb = new StringToken("rl-tb");
    public static DecorationKind tbRl = new StringToken("tb-rl");
    public static DecorationKind btRl = new StringToken("bt-rl");
    public static DecorationKind tbLr = new StringToken("tb-lr");
    public static DecorationKind btLr = new StringToken("bt-lr");
    public static DecorationKind horizontalTb = new StringToken("horizontal-tb");
    public static DecorationKind verticalRl = new StringToken("vertical-rl");
    public static DecorationKind verticalLr = new StringToken("vertical-lr");
    public static DecorationKind medium = new StringToken("medium");
    public static DecorationKind thin = new StringToken("thin");
    public static DecorationKind thick = new StringToken("thick");
    public static DecorationKind hidden = new StringToken("hidden");
    public static DecorationKind dotted = new StringToken("dotted");
    public static DecorationKind dashed = new StringToken("dashed");
    public static DecorationKind solid = new StringToken("solid");
    public static DecorationKind doubleLine = new StringToken("double");
    public static DecorationKind groove = new StringToken("groove");
    public static DecorationKind ridge = new StringToken("ridge");
    public static DecorationKind inset = new StringToken("inset");
    public static DecorationKind outset = new StringToken("outset");
    public static DecorationKind caption = new StringToken("caption");
    public static DecorationKind icon = new StringToken("icon");
    public static DecorationKind menu = new StringToken("menu");
    public static DecorationKind messageBox = new StringToken("message-box");
    public static DecorationKind smallCaption = new StringToken("small-caption");
    public static DecorationKind statusBar = new StringToken("status-bar");
    public static DecorationKind contentBox = new StringToken("content-box");
    public static DecorationKind paddingBox = new StringToken("padding-box");
    public static DecorationKind borderBox = new StringToken("border-box");
    public static DecorationKind monospace = new StringToken("monospace");
    public static DecorationKind inside = new StringToken("inside");
    public static DecorationKind outside = new StringToken("outside");
    public static DecorationKind absolute = new StringToken("absolute");
    public static DecorationKind openQuote = new StringToken("open-quote");
    public static DecorationKind closeQuote = new StringToken("close-quote");
    public static DecorationKind noOpenQuote = new StringToken("no-open-quote");
    public static DecorationKind noCloseQuote = new StringToken("no-close-quote");
    public static DecorationKind ignore = new StringToken("ignore");
    public static DecorationKind spaces = new StringToken("spaces");
    public static DecorationKind currentColor = new StringToken("currentColor");
    public static DecorationKind butt = new StringToken("butt");
    public static DecorationKind round = new StringToken("round");
    public static DecorationKind miter = new StringToken("miter");
    public static DecorationKind bevel = new StringToken("bevel");
    /**
     * Compared before the value in matches and mixed into hashCode; isZeroOrDefault gives kinds 3
     * and 4 a special meaning.
     */
    public int kind;
    /**
     * hashCode maps a null value to 0; the default valueEquals compares through this object's
     * equals.
     */
    public Object value;

    /**
     * Writes this value's text form to the builder; each subclass decides the form.
     */
    public abstract void appendTo(StringBuilder sb);

    /**
     * The default for values that are not numbers: the most negative finite double. Numeric
     * subclasses can override it to report their number.
     */
    public double getDoubleValue() {
        return -1.7976931348623157E308d;
    }

    /**
     * The value in normal form. Values are built from the parsed text with their units already
     * fixed (an AbsoluteLength keeps its unit), so a value is its own normal form.
     */
    public DecorationKind normalize() {
        return this;
    }

    /**
     * The kind is fixed here and exposed through getType.
     */
    public DecorationKind(int type, Object value2) {
        this.kind = type;
        this.value = value2;
    }

    /**
     * Returns the stored object itself, not a copy.
     */
    public Object getValue() {
        return this.value;
    }

    /**
     * Example: two separately built values with kind 5 and equal values match; the same value
     * under kinds 5 and 6 does not, whatever valueEquals would say, because the kind is checked
     * first. A null argument gives false rather than an exception.
     */
    public final boolean matches(DecorationKind other) {
        if (ObjectUtils.sameRef(null, other)) {
            return false;
        }
        if (ObjectUtils.sameRef(this, other)) {
            return true;
        }
        if (this.kind != other.kind) {
            return false;
        }
        return valueEquals(other);
    }

    /**
     * The default comparison delegates to the stored value's equals. Subclasses may override it,
     * and then must keep hashCode in step so that equal values hash alike.
     */
    public boolean valueEquals(DecorationKind other) {
        return this.value.equals(other.value);
    }

    /**
     * Scans left to right and stops at the first match; an empty argument list gives false, and
     * null entries never match.
     */
    public final boolean matchesAny(DecorationKind... others) {
        int i = 0;
        while (i < others.length) {
            if (!matches(others[i])) {
                i++;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Non-DecorationKind arguments give false; for the rest the result is exactly that of matches.
     */
    public boolean equals(Object obj) {
        if (ObjectUtils.sameRef(null, obj)) {
            return false;
        }
        if (ObjectUtils.sameRef(this, obj)) {
            return true;
        }
        if (!(obj instanceof DecorationKind)) {
            return false;
        }
        return matches((DecorationKind) obj);
    }

    /**
     * Example: a kind 3 value counts only when applyFilter is true, a kind 4 value counts every
     * time, and any value with zeroLength's kind and an equal value counts as well.
     */
    public final boolean isZeroOrDefault(boolean applyFilter) {
        return this.kind == 4 || (applyFilter && this.kind == 3) || matches(zeroLength);
    }

    public final int getType() {
        return this.kind;
    }

    /**
     * Multiplies the value's hash by 397 and XORs the kind. Example: value hash 1 and kind 2 give
     * 397 ^ 2 = 399; a null value leaves just the kind.
     */
    public int hashCode() {
        Object obj = this.value;
        return ((obj != null ? obj.hashCode() : 0) * 397) ^ this.kind;
    }
}

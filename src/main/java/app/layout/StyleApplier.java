/*
 * Translates presentational attributes of an element into style properties on a StyleSink.
 * applyDirection is the instance entry point: it handles dir, then runs the subclass's
 * applyElementStyles, then the optional applyExtraStyles, and finally the hidden check.
 * applyVerticalAlign and applyBackgroundColor are static helpers for valign and bgcolor.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.Text2;

public abstract class StyleApplier {
    public abstract void applyElementStyles(LocaleInfo localeInfo, StyleSink styleSet3);

    /**
     * Indices 0 to 3 serve valign and 4 and 5 serve dir, so each switch ignores matches from the
     * other group.
     */
    public static final StringIndexMap alignKeywords = new StringIndexMap("top", "middle", "bottom", "baseline", "ltr", "rtl");

    public static void applyVerticalAlign(LocaleInfo localeInfo, StyleSink output) {
        // A missing attribute becomes "", and values that match no case add no property.
        String align = Text2.toUpperCaseChars(localeInfo.lookup("valign", ""));
        switch (alignKeywords.indexOf(align)) {
            case 0:
                output.put(new StringStyleProperty("vertical-align", DecorationKind.top, (byte) 0));
                break;
            case 1:
                output.put(new StringStyleProperty("vertical-align", DecorationKind.middle, (byte) 0));
                break;
            case 2:
                output.put(new StringStyleProperty("vertical-align", DecorationKind.bottom, (byte) 0));
                break;
            case 3:
                output.put(new StringStyleProperty("vertical-align", DecorationKind.baseline, (byte) 0));
                break;
        }
    }

    public static void applyBackgroundColor(LocaleInfo localeInfo, StyleSink output) {
        String colorValue = localeInfo.translate("bgcolor");
        DecorationKind parsedColor = CssValueParser.parseColor(colorValue);
        // Nothing is written when parseColor returns null.
        if (parsedColor != null) {
            output.put(new StringStyleProperty("background-color", parsedColor, (byte) 0));
        }
    }

    public final void applyDirection(LocaleInfo localeInfo, StyleSink targetStyle, int position) {
        String direction = Text2.toUpperCaseChars(localeInfo.lookup("dir", ""));
        // ltr and rtl each set direction together with unicode-bidi embed.
        switch (alignKeywords.indexOf(direction)) {
            case 4:
                targetStyle.put(new StringStyleProperty("direction", DecorationKind.ltr, (byte) 0));
                targetStyle.put(new StringStyleProperty("unicode-bidi", DecorationKind.embed, (byte) 0));
                break;
            case 5:
                targetStyle.put(new StringStyleProperty("direction", DecorationKind.rtl, (byte) 0));
                targetStyle.put(new StringStyleProperty("unicode-bidi", DecorationKind.embed, (byte) 0));
                break;
        }
        applyElementStyles(localeInfo, targetStyle);
        // A set bit 0 in position skips applyExtraStyles, which does nothing unless a subclass
        // overrides it.
        if ((position & 1) == 0) {
            applyExtraStyles(localeInfo, targetStyle);
        }
        // Runs after all subclass styles: a non-null hidden attribute adds display none when
        // allowsHidden returns true.
        if (allowsHidden() && localeInfo.translate("hidden") != null) {
            targetStyle.put(new StringStyleProperty("display", DecorationKind.none, (byte) 0));
        }
    }

    public void applyExtraStyles(LocaleInfo localeInfo, StyleSink targetStyle) {
    }

    public boolean allowsHidden() {
        return true;
    }
}

/*
 * Computes a new underline, strike and underline colour state by reading one style's
 * text-decoration and color properties over an existing state. apply never changes the receiver
 * and returns a fresh instance made by the three-argument constructor.
 */
package app.layout;

import app.layout.ColorValue;
import app.core.ComponentLocator;

/**
 * Underline and strike state derived from the CSS "text-decoration" property.
 * A mode of 0 is unset, 1 is explicitly off and 2 is on.
 */
public final class TextDecorationState {
    public int underline;
    public int strike;
    public ColorValue underlineColor;

    public TextDecorationState() {}

    public final int getUnderline() {
        return underline;
    }

    /**
     * Example: from underline 1 and strike 2 with "text-decoration: underline" and a color value,
     * the result has underline 2, strike 2 and that colour; with "none" and clearOnNone true it
     * has underline 1, strike 1 and no colour.
     */
    public final TextDecorationState apply(PropertyList style, boolean clearOnNone) {
        int underline = this.underline;
        int strike = this.strike;
        ColorValue underlineColor = this.underlineColor;
        // The starting 1 survives only in the none-with-clearOnNone branch; every other branch
        // replaces it.
        int result = 1;
        // An explicit off taken from the receiver drops back to unset before the style is read.
        if (underline == 1) {
            underline = 0;
        }
        if (strike == 1) {
            strike = 0;
        }
        StyledRunKey decorationProperty = style.findProperty("text-decoration");
        PropertyValueList decorations;
        // A text-decoration property without a value list counts as no declaration.
        if (decorationProperty == null
                || (decorations = decorationProperty.getStyle()) == null) {
            decorations = null;
        }
        if (decorations != null) {
            if (!decorations.isSingle(DecorationKind.none)) {
                if (decorations.containsValue(DecorationKind.underline)) {
                    StyledRunKey colorProperty = style.findProperty("color");
                    ColorValue color;
                    if (colorProperty == null
                            || (color = ComponentLocator.tryCast(colorProperty.getStyle().first(), ColorValue.class)) == null) {
                        color = null;
                    }
                    // When color is absent or its first value is not a ColorValue, the colour
                    // becomes null and replaces any earlier one.
                    underlineColor = color;
                    result = 2;
                } else {
                    result = underline;
                }
                if (decorations.containsValue(DecorationKind.lineThrough)) {
                    strike = 2;
                }
            } else if (clearOnNone) {
                strike = 1;
                underlineColor = null;
            } else {
                result = underline;
            }
        } else {
            result = underline;
        }
        return new TextDecorationState(result, strike, underlineColor);
    }

    public final int getStrike() {
        return strike;
    }

    public final ColorValue getUnderlineColor() {
        return underlineColor;
    }

    public TextDecorationState(int underline, int strike, ColorValue underlineColor) {
        this.underline = underline;
        this.strike = strike;
        this.underlineColor = underlineColor;
    }
}

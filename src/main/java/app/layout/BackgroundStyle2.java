/*
 * Reads a background color from a style's "background-color" property, keeping it only when the
 * first value has type 2, and writes it to a node as its paragraph spec at level 0.
 */
package app.layout;

import app.core.Color2;

public final class BackgroundStyle2 {
    public Color2 backgroundColor;
    public boolean hasBackground;

    public BackgroundStyle2(PropertyList style) {
        this(style.findProperty("background-color"));
    }

    public BackgroundStyle2(StyledRunKey computedStyle) {
        if (computedStyle == null) {
            return;
        }
        computedStyle.getStyle().computeFlags();
        DecorationKind cssValue = computedStyle.getStyle().first();
        // Values of any other type leave hasBackground false, so applyBackground does nothing.
        if (cssValue.getType() == 2) {
            this.hasBackground = true;
            this.backgroundColor = ((ColorValue) cssValue).getColor();
        }
    }

    public final void applyBackground(InheritableAttributes node) {
        if (this.hasBackground) {
            node.setLevel(0);
            node.setParaSpec(this.backgroundColor);
        }
    }
}

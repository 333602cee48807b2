/*
 * Plain holder, set once in the constructor, for seven boolean flags, a depth and a character
 * style.
 */
package app.layout;

public final class LayoutFlags3 {
    public boolean visible;
    public boolean smooth;
    public boolean invert;
    public boolean varyColors;
    public int depth;
    public boolean reverse;
    public boolean animated;
    public CharacterFormat2 style;
    public boolean enabled;

    /**
     * The constructor takes varyColors before invert, the reverse of the field order, and each
     * argument is assigned to the field of the same name.
     */
    public LayoutFlags3(boolean visible, boolean smooth, boolean varyColors, boolean invert,
                        int depth, boolean reverse, boolean animated, CharacterFormat2 style,
                        boolean enabled) {
        this.visible = visible;
        this.smooth = smooth;
        this.invert = invert;
        this.varyColors = varyColors;
        this.depth = depth;
        this.reverse = reverse;
        this.animated = animated;
        this.style = style;
        this.enabled = enabled;
    }
}

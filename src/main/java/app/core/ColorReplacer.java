/*
 * Makes colours inside its ColorRange transparent and leaves others as they are; for a whole image
 * it sets that range on the encoder's colour filter instead.
 */
package app.core;

public final class ColorReplacer
extends Filter {
    public ColorRange matcher;

    public ColorReplacer(ColorRange matcher) {
        this.matcher = matcher;
    }

    @Override
    public final Color2 applyToColor(Color2 color2) {
        return this.matcher.contains(color2) ? Color2.TRANSPARENT : color2;
    }

    /**
     * Sets the matcher as the encoder's colour key.
     */
    @Override
    public final void applyToImage(ByteEncoder encoder) {
        encoder.colorFilter().setParent(this.matcher);
    }
}

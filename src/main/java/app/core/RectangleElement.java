/*
 * A rectangle element holding bounds plus fill and border colours, both defaulting to
 * Color2.EMPTY. The constructor rejects a zero width or height and the colour setters reject null;
 * encode passes both colours through the decoder, storing what it returns, before the superclass
 * encodes its own data.
 */
package app.core;

import java.util.Objects;

public class RectangleElement
extends FloatBlockHolder {
    public Rect2 bounds = Rect2.EMPTY;
    public Color2 fillStyle = Color2.EMPTY;
    public Color2 borderStyle = Color2.EMPTY;

    public RectangleElement(Rect2 bounds) {
        this(bounds, Color2.EMPTY, Color2.EMPTY);
    }

    public RectangleElement(Rect2 bounds, Color2 fill, Color2 border) {
        super(3);
        // Only an exact 0 is rejected, so a negative width or height passes.
        if (bounds.getWidth() == 0.0f || bounds.getHeight() == 0.0f) {
            throw new IllegalArgumentException(Text2.format("Rectangle '{0}' cannot have a width or height equal to 0.", new Object[]{bounds}));
        }
        this.bounds = bounds;
        // Colours go through the setters so null is rejected here too.
        this.setFillStyle(fill);
        this.setBorderStyle(border);
    }

    @Override
    public final void encode(Decoder decoder) throws Exception {
        this.fillStyle = decoder.decode(this.fillStyle);
        this.borderStyle = decoder.decode(this.borderStyle);
        super.encode(decoder);
    }

    public final void setBounds(Rect2 rect2) {
        this.bounds = rect2;
    }

    public final void setFillStyle(Color2 fillStyle) {
        Objects.requireNonNull(fillStyle, "value");
        this.fillStyle = fillStyle;
    }

    public final void setBorderStyle(Color2 borderStyle) {
        Objects.requireNonNull(borderStyle, "value");
        this.borderStyle = borderStyle;
    }

    public final Color2 getBorderStyle() {
        return this.borderStyle;
    }

    public final Color2 getFillStyle() {
        return this.fillStyle;
    }

    public final Rect2 getBounds() {
        return this.bounds;
    }
}

package app.layout;

import app.core.Color2;
import app.core.Formatter;

/**
 * CSS value with type code 2 that wraps a color.
 */
public class ColorValue extends DecorationKind {
    /**
     * The color from a color value.
     */
    public Color2 color;

    public ColorValue( Color2 color ) {
        super(2, color);
        this.color = color;
    }

    @Override
    public Object getValue() {
        return this.color;
    }

    @Override
    public void appendTo( StringBuilder builder ) {
        // Writes two hex digits per channel. For example, red 255, green 128 and blue 0 give
        // "#ff8000".
        Formatter.appendFormat(builder, "#{0:x2}{1:x2}{2:x2}", this.color.red(), this.color.green(), this.color.blue());
    }

    @Override
    public boolean valueEquals( DecorationKind o ) {
        // The argument must be a ColorValue, or the cast throws. Only red, green and blue are
        // compared.
        ColorValue cv = (ColorValue) o;
        return this.color.red() == cv.color.red()
            && this.color.green() == cv.color.green()
            && this.color.blue() == cv.color.blue();
    }

    public Color2 getColor() {
        return color;
    }

    /**
     * The colour value of a border: its colour (CellStyle3 keeps it in alignment); null without a
     * border.
     */
    public static ColorValue of( CellStyle3 border ) {
        return border == null ? null : new ColorValue(border.getAlignment());
    }
    
}

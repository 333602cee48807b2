/*
 * Holds a rectangle as four strings, each either a number or a name resolved through a GuideSet,
 * and converts them to a Rect2 on demand. parseValue tries numeric parsing first and falls back to
 * a guide lookup. toBounds applies parseValue to each coordinate, can mirror the box vertically,
 * and maps any failure to an empty rectangle.
 */
package app.layout;

import app.core.Rect2;

public final class RectSpec implements Cloneable {
    public String x;
    public String y;
    public String width;
    public String height;

    public static float parseValue(
            String value,
            GuideSet guides )
    {
        double d = XmlTokenReader.parseNumber( value );
        // A NaN result means the text did not parse as a number, so it is looked up as a guide
        // name instead.
        if ( Double.isNaN( d ) )
        {
            d = (float) guides.lookupDouble( value );
        }
        return (float) d;
    }

    /**
     * Object.clone gives a shallow field copy here, and the four strings are shared between the
     * two objects.
     */
    public final Object cloneObject(){
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen while the class implements Cloneable, so it is rethrown unchecked
            // rather than declared.
            throw new IllegalStateException(e);
        }
    }

    public final String getHeight() {
        return height;
    }

    public final String getWidth() {
        return width;
    }

    public final String getY() {
        return y;
    }

    public final String getX() {
        return x;
    }

    public final RectSpec copy(){
        return (RectSpec) cloneObject();
    }

    public RectSpec(String x, String y, String width, String height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public final Rect2 toBounds(final GuideSet guides, final boolean mirrorVertically ) {
        try
        {
            Rect2 bounds = Rect2.fromCorners(
                    parseValue( x, guides ),
                    parseValue( y, guides ),
                    parseValue( width, guides ),
                    parseValue( height, guides ) );
            if ( mirrorVertically )
            {
                // The guide named h is the reference height: with h = 100 and a box height of 30,
                // the new box has y 30 and height 70.
                float vOffset = parseValue( "h", guides );
                bounds = new Rect2(bounds.getX(), bounds.getHeight(), bounds.getWidth(), vOffset - bounds.getHeight());
            }

            return bounds;
        }
        catch ( Exception ex )
        {
            // Any failure in parsing or guide lookup yields Rect2.EMPTY instead of propagating.
            return Rect2.EMPTY;
        }
    }
}

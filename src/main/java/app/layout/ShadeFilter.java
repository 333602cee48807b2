/*
 * Red, green and blue each pass through scaleChannel, while alpha is kept as is; depth reports 26,
 * and addPart writes the value as a shade attribute under the given element name.
 */
package app.layout;

import app.core.Color2;
import app.core.GammaCorrection;
import app.core.MathUtil;

/**
 * Applies the DrawingML {@code shade} transform: scales each color channel
 * by the value in linear space.
 */
// app.layout
// ============================================================
public final
class ShadeFilter extends ColorEffect
{
    public ShadeFilter() {}


    public ShadeFilter( double value ) {
        this.setValue( value );
    }


    @Override
    public final int
    depth() { return 26; }


    @Override
    public final Color2
    resolve( Color2 c )
    {
        int red = this.scaleChannel( c.red() );
        int green = this.scaleChannel( c.green() );
        int blue = this.scaleChannel( c.blue() );
        return new Color2( c.alpha(), red, green, blue );
    }


    public final int
    scaleChannel( int value )
    {
        // Correct value in linear space before returning to sRGB
        value = GammaCorrection.linearToSrgb(
            MathUtil.clamp(
                GammaCorrection.srgbToLinear( value ) *
                    this.getValue(), 0.0, 1.0 ));

        return value;
    }


    @Override
    public final void
    addPart( String elementName, DocumentPartWriter output )
    {
        ColorEffect.writeDoubleAttribute( "shade", elementName, this.getValue(), output );
    }


    @Override
    public final ColorEffect
    copyInstance()
    {
        return new ShadeFilter();
    }
}

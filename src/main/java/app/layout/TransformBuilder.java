/*
 * Builds a closed PathShape from a GraphicStyle: one segment resolved from the style's pattern,
 * one curve point on a circle, a 2x2 matrix from the style's scales and angle tangents, and an
 * anchor from the style's level. transformRect uses those fields to apply the matrix about an
 * anchor point inside a rectangle, then adds the first curve sample as an extra translation.
 */
package app.layout;

import app.core.AffineTransform;
import app.core.PathShape;
import app.core.PointPacker;
import app.core.Rect2;

// app.layout
// ============================================================
public final
class TransformBuilder extends PathShape
{
    public TransformBuilder( GraphicStyle context, TableLookup styles )
    {
        this.setIndex( 0 );
        this.addSegment( context.getPattern().resolve( styles, null ));
        // The point lies at the start point's angle on a circle of radius getOriginY; example:
        // radius 10 at angle 0 gives (10, 0).
        double center_x = context.getOriginY() *
            Math.cos( context.getStartPoint().getRadians() );
        double center_y = context.getOriginY() *
            Math.sin( context.getStartPoint().getRadians() );
        this.getXCurve().add( center_x );
        this.getYCurve().add( center_y );

        // These four values become the a, b, c and d of the matrix in transformRect. An angle of
        // 45 degrees gives a tangent of 1, a unit shear.
        this.setOriginX( context.getScaleX() );
        this.setOriginY( Math.tan( context.getControlPoint().getRadians() ));
        this.setOffsetX( Math.tan( context.getEndPoint().getRadians() ));
        this.setOffsetY( context.getScaleY() );

        // The low 32 bits hold the x value as float bits
        long long_rep = PresetShapes.getAnchorPoint( context.getLevel() );
        this.setMinX( Float.intBitsToFloat( (int) long_rep ));
        // The y part of the same packed anchor is decoded by PointPacker.
        this.setMinY( PointPacker.unpackY( long_rep ));

        this.setMaxY( 0.0 );
        this.setMaxX( 0.0 );
    }


    @Override
    public final boolean
    isClosed()
    {
        return true;
    }


    public final AffineTransform
    transformRect( Rect2 bounds )
    {
        // Anchor offsets relative to the rectangle size
        float half_width = bounds.getWidth() *
            (((float)this.getMinX()) + 0.5F );
        float half_height = bounds.getHeight() *
            (((float)this.getMinY()) + 0.5F );

        // Translate the anchor to the origin, apply the matrix, and
        // translate back
        AffineTransform output = new AffineTransform();

        // Moves the anchor to the origin so that the matrix acts about it.
        output.translateWith( -half_width - bounds.getX(),
            -half_height - bounds.getY(), 1 );
        output.concatenate( new AffineTransform((float)
                this.getOriginX(), (float)this.getOriginY(),
                    (float)this.getOffsetX(), (float)this.getOffsetY(), 0.0F, 0.0F ), 1 );

        // Translating back also adds the first curve sample, which shifts the result by that
        // point.
        float translate_x = half_width + bounds.getX() + ((float) this.sampleX(
            0 ));
        float translate_y = half_height + bounds.getY() + ((float) this.sampleY(
            0 ));
        output.translateWith( translate_x, translate_y, 1 );

        return output;
    }
}

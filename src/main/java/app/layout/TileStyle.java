package app.layout;

import app.core.AffineTransform;
import app.core.BoundsEncoder;
import app.core.ByteBlob;
import app.core.LayoutRect;
import app.core.MathUtil;
import app.core.PointPacker;
import app.core.ArgChecks;
import app.core.Rect2;

/**
 * Tile fill mode.
 */
public final class TileStyle implements Renderable
{
    /**
     * render accepts align 0 to 8 and flip 0 to 3. The setters do not check, so other values fail
     * only at render time with IllegalArgumentException.
     */
    public int align, flip;
    public double tx, sx, sy, ty;

    /**
     * Creates a new instance with default properties. By default, <code>sx</code> and <code>sy</code>
     * are <code>1</code>, everything else is <code>0</code>.
     */
    public TileStyle()
    {
        this.tx = 0.0;
        this.ty = 0.0;
        this.sx = 1.0;
        this.sy = 1.0;
        this.flip = 0;
        this.align = 0;
    }

    @Override
    public final void applyTo(DocumentPartWriter writer) {
        // Format version 2 changes only how sx and sy are formatted; tx and ty are always written
        // as plain doubles.
        boolean ruv2 = writer.getMode() == 2;

        writer.writeLabeled( "a:tile");
        writer.writeDoubleValue("tx", this.tx);
        writer.writeDoubleValue("ty", this.ty);
        writer.writeAttribute("sx", NumberConverter.formatValue(this.sx, ruv2));
        writer.writeAttribute("sy", NumberConverter.formatValue(this.sy, ruv2));
        writer.writeAttribute("flip", ColorParser2.flipToString(this.flip));
        writer.writeAttribute("algn", ColorParser2.alignmentToString(this.align));
        writer.endElement();
    }

    /**
     * Renders this fill style.
     *
     * @param output storage for fill operand objects
     * @param state  the fill state object
     * @param co     the tile image
     */
    @Override
    public final void render(ByteBlob output, RenderState state, LayoutRect co) {
        // render the flip property
        switch (this.flip)
        {
            // Each valid flip is passed through unchanged. Any other value throws before the
            // output is changed.
            case 0:
                output.setWrapMode(0);
                break;

            case 1:
                output.setWrapMode(1);
                break;

            case 2:
                output.setWrapMode(2);
                break;

            case 3:
                output.setWrapMode(3);
                break;
            default:
                throw new IllegalArgumentException();
        }

        // render the matrix
        final AffineTransform matrix = new AffineTransform();
        // Converts one image pixel to points as 72 over the resolution, e.g. a resolution of 96
        // gives 0.75. A zero resolution yields infinity.
        final float TILE_DIMENSION = (float) (1.0 / co.getWidthPoints() * 72.0);
        final float TIE_DIMENSION = (float) (1.0 / co.getHeightPoints() * 72.0);
        matrix.applyScale(TILE_DIMENSION, TIE_DIMENSION);
        matrix.applyScale((float) this.sx, (float) this.sy);
        output.getTransform().concatenate( matrix, 1);

        // generate rectangles
        float x1sDiff = 0.0f;
        float y1sDiff = 0.0f;
        // Alignment offsets are differences between the scaled tile, in image pixel units, and the
        // fill bounds moved to the origin.
        final Rect2 tileTS1 = new Rect2( 0, 0, co.getWidth(), co.getHeight());
        final AffineTransform scaleMatrix = new AffineTransform();
        scaleMatrix.applyScale((float) this.sx, (float) this.sy);
        final Rect2 bbRectTS1 = scaleMatrix.transformBounds( tileTS1);
        // The packed centre keeps x as float bits in the low 32 bits and y for PointPacker.getY.
        final long bbEncodedTS1 = BoundsEncoder.getCenter( bbRectTS1);
        final Rect2 bbRectFloatTS0 = state.getBounds();
        final Rect2 tileTS0 = new Rect2( 0, 0, bbRectFloatTS0.getWidth(), bbRectFloatTS0.getHeight());
        final long bbEncodedTS0 = BoundsEncoder.getCenter( tileTS0);

        // render alignment
        switch (this.align)
        {
            // Align 0 keeps the tile at the top-left. For bounds 200 wide and a scaled tile 50
            // wide, centring gives x 75 (100 - 25) and right alignment gives x 150.
            case 0:
                break;
            case 1: // centred horizontally
                x1sDiff = Float.intBitsToFloat( (int)bbEncodedTS0) - Float.intBitsToFloat( (int)bbEncodedTS1);
                break;
            case 2: // right
                x1sDiff = tileTS0.getRight() - bbRectTS1.getRight();
                break;
            case 3: // centred vertically
                y1sDiff = PointPacker.unpackY( bbEncodedTS0) - PointPacker.unpackY( bbEncodedTS1);
                break;
            case 4: // centred both ways
                x1sDiff = Float.intBitsToFloat( (int)bbEncodedTS0) - Float.intBitsToFloat( (int)bbEncodedTS1);
                y1sDiff = PointPacker.unpackY( bbEncodedTS0) - PointPacker.unpackY( bbEncodedTS1);
                break;
            case 5: // right, centred vertically
                y1sDiff = PointPacker.unpackY( bbEncodedTS0) - PointPacker.unpackY( bbEncodedTS1);
                x1sDiff = tileTS0.getRight() - bbRectTS1.getRight();
                break;
            case 6: // bottom
                y1sDiff = tileTS0.getBottom() - bbRectTS1.getBottom();
                break;
            case 7: // bottom, centred horizontally
                y1sDiff = tileTS0.getBottom() - bbRectTS1.getBottom();
                x1sDiff = Float.intBitsToFloat( (int)bbEncodedTS0) - Float.intBitsToFloat( (int)bbEncodedTS1);
                break;
            case 8: // bottom right
                y1sDiff = tileTS0.getBottom() - bbRectTS1.getBottom();
                x1sDiff = tileTS0.getRight() - bbRectTS1.getRight();
                break;
            default:
                throw new IllegalArgumentException();
        }

        // Applied after the scale, and before the tx/ty translation, which is multiplied in last.
        output.getTransform().translateWith( x1sDiff, y1sDiff, 1);

        // render translation
        final AffineTransform translation = new AffineTransform();
        translation.translateWith( (float) this.tx, (float) this.ty, 1);
        output.getTransform().concatenate( translation, 1);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Renderable copy()
    {
        // All six fields are copied.
        TileStyle copy = new TileStyle();
        copy.align = this.align;
        copy.tx = this.tx;
        copy.sx = this.sx;
        copy.ty = this.ty;
        copy.sy = this.sy;
        copy.flip = this.flip;
        return copy;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getPriority()
    {
        return 2;
    }

    /**
     * Sets the align.
     *
     * @param align The alignment value
     */
    public final void setAlignment(int align)
    {
        this.align = align;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean equals(Object o)
    {
        if (o == this)
        {
            return true;
        }
        if (!ArgChecks.haveSameClass(this, o))
        {
            return false;
        }
        final TileStyle other = (TileStyle) o;
        // align and flip must match exactly; the four doubles only need to be nearly equal.
        return other.align == this.align &&
            other.flip == this.flip &&
            MathUtil.nearlyEqual(other.tx, this.tx) &&
            MathUtil.nearlyEqual(other.sx, this.sx) &&
            MathUtil.nearlyEqual(other.ty, this.ty) &&
            MathUtil.nearlyEqual(other.sy, this.sy);
    }

    /**
     * Sets the flip.
     *
     * @param flip The flip value
     */
    public final void setFlip(int flip)
    {
        this.flip = flip;
    }

    /**
     * Sets the ty.
     *
     * @param ty The ty to set.
     */
    public final void setTy(double ty)
    {
        this.ty = ty;
    }

    /**
     * Sets the tx.
     *
     * @param tx The tx to set.
     */
    public final void setTx(double tx)
    {
        this.tx = tx;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int hashCode()
    {
        // Only align and flip are hashed, since equals compares the four doubles as nearly equal.
        return this.align ^ this.flip;
    }

    /**
     * Sets the sy.
     *
     * @param sy The sy to set.
     */
    public final void setSy(double sy)
    {
        this.sy = sy;
    }

    /**
     * Sets the sx.
     *
     * @param sx The sx to set.
     */
    public final void setSx(double sx)
    {
        this.sx = sx;
    }
}

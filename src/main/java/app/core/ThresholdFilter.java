/*
 * Maps each color to black or white, keeping alpha, by comparing its red value with
 * MathUtil.toInt(127.5). Paths and images pass through an OperationFilter first.
 */
package app.core;

public final class ThresholdFilter
    extends Filter
{
    @Override
    public final Color2 applyToColor(Color2 c) {
        int thresh = MathUtil.toInt(127.5);
        if (c.red() < thresh) {
            return new Color2(c.alpha(), 0, 0, 0);
        } else {
            return new Color2(c.alpha(), 255, 255, 255);
        }
    }

    @Override
    public final void applyToPath(final PathNode paramIceColor)
        throws Exception
    {
        new OperationFilter().applyToPath(paramIceColor);
        super.applyToPath(paramIceColor);
    }

    @Override
    public final void applyToImage(final ByteEncoder paramIceEncoder)
        throws Exception
    {
        new OperationFilter().applyToImage(paramIceEncoder);
        // Images then get alpha 0.5 on the encoder's color filter.
        paramIceEncoder.colorFilter().setAlpha(0.5F);
    }
}

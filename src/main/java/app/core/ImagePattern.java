/*
 * An 8-by-8 tiling pattern whose cell is drawn from a mask image that HatchPatternCache supplies
 * for the given gradient stop.
 */
package app.core;

public final class ImagePattern extends TilingPattern {
    public byte[] imageData;

    public ImagePattern(FormFieldContext formFieldContext, GradientStop gradientStop, AffineTransform affineMatrix) throws Exception {
        super(formFieldContext, affineMatrix);
        this.imageData = HatchPatternCache.getMask(gradientStop);
    }

    @Override
    public final void beforeWrite() throws Exception {
        // The scale of 8 makes the image span the 8-unit cell reported by getWidth and getHeight.
        getShading().drawImage(this.imageData, new AffineTransform(8.0f, 0.0f, 0.0f, 8.0f, 0.0f, 0.0f), null, getMatrix());
    }

    @Override
    public final int getHeight() {
        return 8;
    }

    @Override
    public final int getWidth() {
        return 8;
    }
}

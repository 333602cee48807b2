package app.core;

/**
 * Reads the bounds of an operand.
 */
public final class BoundsReader extends ShaderPaint {

    public final Graphic input;

    public BoundsReader(Graphic input) {
        this.input = input;
        // Bitmap and shader both come from one PathShape2 built on the same input.
        PathShape2 cachedPaint = new PathShape2(input);
        bitmap = cachedPaint.getBitmap();
        setShader(cachedPaint.getShader());
    }

    /**
     * Computes the bounds of the source, or a 100 by 100 box if that fails.
     */
    public static Rect2 readBounds(Graphic input) {
        ContentRenderer calc = new ContentRenderer();
        try {
            // Measured on the input's parent, not on the input itself.
            return calc.renderContent(input.getParent());
        }
        catch (Exception e) {
            e.printStackTrace();
            return new Rect2(0.0F, 0.0F, 100.0F, 100.0F);
        }
    }
}

package app.core;

/**
 * A picture effect that acts the same way on bitmap data, on single colours and on the brushes
 * of vector paths.
 */
public abstract class Filter {
    public abstract Color2 applyToColor(Color2 color);

    /** Adds this effect to the encoder that recodes a bitmap. */
    public abstract void applyToImage(ByteEncoder encoder) throws Exception;

    /** Recolours the solid fill and the solid stroke brush of the path. */
    public void applyToPath(PathNode path) throws Exception {
        GraphicsObject fill = path.getStyle();
        if (fill instanceof ValueHolder4) {
            path.setStyle(new ValueHolder4(applyToColor(((ValueHolder4) fill).getValue7())));
        }
        StrokeStyle stroke = path.getShape();
        if (stroke != null && stroke.getBrush() instanceof ValueHolder4) {
            stroke.setBrush(new ValueHolder4(applyToColor(((ValueHolder4) stroke.getBrush()).getValue7())));
        }
    }
}

package app.layout;

/**
 * Brings a DrawingML shape's size into the written form before it is converted for export, by
 * the rule ShapeProcessor and DrawingConverter apply after their own conversions.
 */
public final class ShapeNormalizer {
    private ShapeNormalizer() {
    }

    /**
     * Shapes in state 100 and nodes of type 17 keep their current properties. Every other shape
     * is reset to its defaults: a shape without size takes its image's size, and width and height
     * are written again. SlideExporter converts the children one by one, so only el is touched.
     */
    public static void normalize(DrawingElement el) throws Exception {
        if (el.getState() != 100 && el.getNodeType() != 17) {
            el.resetToDefaults();
        }
    }
}

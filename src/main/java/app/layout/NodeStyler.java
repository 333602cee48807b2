package app.layout;

/**
 * Gives an SVG node its final style once the cascade has run (see StyleContext4.prepareNode).
 * Readers such as ShapeConverter3 and StyleContext4.isVisible take every value from the fill
 * paint, so the cascaded style kept in the stroke paint has to reach it.
 */
public final class NodeStyler {
    public static String[] PAINT_PROPERTIES = { "fill", "stroke" };

    private NodeStyler() {
    }

    /**
     * Lays the node's cascaded style (its stroke paint: tag defaults, presentation attributes,
     * sheet rules and the style attribute) over its fill paint, then the given rules over both.
     * Null rules add nothing.
     */
    public static void applyRules(PropertyList rules, SvgElement node) {
        StyleSink stage = new StyleSink();
        stage.merge(node.getFillPaint());
        stage.addAll(node.strokePaint);
        if (rules != null) {
            stage.addAll(rules);
        }
        node.setFillPaint(stage.snapshot());
    }

    /**
     * A fill or stroke of currentColor takes the node's color value. Without a color the
     * keyword is left as it is.
     */
    public static void finishStyles(SvgElement node) {
        PropertyList style = node.getFillPaint();
        StyledRunKey color = style.findProperty("color");
        if (color == null) {
            return;
        }
        StyleSink stage = null;
        for (String name : PAINT_PROPERTIES) {
            StyledRunKey paint = style.findProperty(name);
            if (paint != null && paint.getStyle().size() == 1 && paint.getStyle().get(0).matches(DecorationKind.currentColor)) {
                if (stage == null) {
                    stage = new StyleSink(style);
                }
                stage.put(new StringStyleProperty(name, color.getStyle()));
            }
        }
        if (stage != null) {
            node.setFillPaint(stage.snapshot());
        }
    }
}

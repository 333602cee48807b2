package app.layout;

import app.core.AffineTransform;
import app.core.Color2;
import app.core.Graphic;
import app.core.GraphicsObject;
import app.core.Path2;
import app.core.PathNode;
import app.core.PointPacker;
import app.core.PropertyStore;
import app.core.Rect2;
import app.core.RectangleElement;
import app.core.Stop;
import app.core.StringUtils;
import app.core.ValueHolder4;
import java.util.ArrayList;

/**
 * Builds the brush of an SVG linearGradient or radialGradient element. A gradient without stops
 * of its own takes the stops of the gradient its href names, and a missing gradientTransform is
 * taken from there too. Coordinates are read as user space lengths.
 */
public final class GradientBuilder {
    private GradientBuilder() {
    }

    /**
     * No stop gives null (no paint) and one stop a plain colour, as SVG asks. A linear gradient
     * whose start and end meet also paints its last colour.
     */
    public static GraphicsObject buildGradient(StyleContext4 c, SvgElement element) throws Exception {
        Stop[] stops = collectStops(c, element, 0);
        if (stops.length == 0)
            return null;
        if (stops.length == 1)
            return new ValueHolder4(stops[0].getType());
        AffineTransform transform = findTransform(c, element, 0);
        if ("radialGradient".equals(element.getName()))
            return buildRadial(c, element, stops, transform);
        return buildLinear(c, element, stops, transform);
    }

    public static GraphicsObject buildLinear(StyleContext4 c, SvgElement element, Stop[] stops, AffineTransform transform) throws Exception {
        float x1 = SvgParsing.resolveFloatLength(c, element, "x1", 0f);
        float y1 = SvgParsing.resolveFloatLength(c, element, "y1", 0f);
        float x2 = SvgParsing.resolveFloatLength(c, element, "x2", 0f);
        float y2 = SvgParsing.resolveFloatLength(c, element, "y2", 0f);
        float dx = x2 - x1;
        float dy = y2 - y1;
        float length = (float) Math.sqrt(dx * dx + dy * dy);
        if (length == 0f)
            return new ValueHolder4(stops[stops.length - 1].getType());
        // The colours run left to right across a band as long as the vector, turned about the
        // start point to the vector's direction.
        Rect2 band = new Rect2(x1, y1 - length / 2f, length, length);
        RectangleElement brush = new RectangleElement(band, stops[0].getType(), stops[stops.length - 1].getType());
        brush.setChildren(stops);
        AffineTransform matrix = new AffineTransform();
        matrix.rotateAroundPoint((float) Math.toDegrees(Math.atan2(dy, dx)), PointPacker.packFloats(x1, y1));
        if (transform != null)
            matrix.concatenate(transform, 1);
        brush.setStyles(matrix);
        return brush;
    }

    /**
     * The centre takes the first colour and the circle of radius r the last one.
     */
    public static GraphicsObject buildRadial(StyleContext4 c, SvgElement element, Stop[] stops, AffineTransform transform) throws Exception {
        float cx = SvgParsing.resolveFloatLength(c, element, "cx", 0f);
        float cy = SvgParsing.resolveFloatLength(c, element, "cy", 0f);
        float r = SvgParsing.resolveFloatLength(c, element, "r", 0f);
        float fx = SvgParsing.resolveFloatLength(c, element, "fx", cx);
        float fy = SvgParsing.resolveFloatLength(c, element, "fy", cy);
        if (r <= 0f)
            return new ValueHolder4(stops[stops.length - 1].getType());
        Path2 circle = new Path2();
        circle.addShape(new PropertyStore(new Rect2(cx - r, cy - r, r * 2f, r * 2f)));
        PathNode node = new PathNode();
        node.add(circle);
        Graphic brush = new Graphic(node, PointPacker.packFloats(fx, fy));
        brush.setResult(stops[0].getType());
        brush.setOperands(new Color2[] { stops[stops.length - 1].getType() });
        brush.setChildren(stops);
        if (transform != null)
            brush.setStyles(transform);
        return brush;
    }

    /**
     * The element's own stops, else those of the gradient it links to. The depth stops a chain of
     * links that loops.
     */
    public static Stop[] collectStops(StyleContext4 c, SvgElement element, int depth) {
        ArrayList<Stop> stops = new ArrayList<Stop>();
        float last = 0f;
        for (SvgElement child : element.getElementChildren()) {
            if (!"stop".equals(child.getName()))
                continue;
            MutableBool percent = new MutableBool(false);
            float offset = SvgParsing.parsePercentage(SvgParsing.getStringOr(child, "offset", "0"), c, percent);
            // Offsets are clamped to 0..1 and never go back below an earlier stop.
            offset = Math.max(last, Math.min(1f, Math.max(0f, offset)));
            last = offset;
            stops.add(new Stop(readStopColor(child), offset));
        }
        if (stops.isEmpty() && depth < 16) {
            SvgElement linked = findLinked(c, element);
            if (linked != null)
                return collectStops(c, linked, depth + 1);
        }
        return stops.toArray(new Stop[0]);
    }

    /**
     * stop-color with stop-opacity as its alpha; black when no colour is given.
     */
    public static Color2 readStopColor(SvgElement stop) {
        String value = SvgParsing.getStringOr(stop, "stop-color", null);
        Color2 color = StringUtils.hasText(value) ? StyleUtils.parseColor(value) : Color2.BLACK;
        if (color == null)
            color = Color2.BLACK;
        String opacity = SvgParsing.getStringOr(stop, "stop-opacity", null);
        if (StringUtils.hasText(opacity)) {
            float alpha = SvgParsing.parsePercentage(opacity, null, new MutableBool(false));
            alpha = Math.min(1f, Math.max(0f, alpha));
            color = new Color2(Math.round(alpha * color.alpha()), color);
        }
        return color;
    }

    public static AffineTransform findTransform(StyleContext4 c, SvgElement element, int depth) {
        AffineTransform transform = SvgParsing.readTransformList(c, element, "gradientTransform", null);
        if (transform == null && depth < 16) {
            SvgElement linked = findLinked(c, element);
            if (linked != null)
                return findTransform(c, linked, depth + 1);
        }
        return transform;
    }

    public static SvgElement findLinked(StyleContext4 c, SvgElement element) {
        String href = SvgParsing.getStringOr(element, "href", SvgParsing.getStringOr(element, "xlink:href", null));
        if (!StringUtils.hasText(href))
            return null;
        SvgElement linked = c.findNode(href);
        return (linked == element) ? null : linked;
    }
}

/*
 * Builds a DmlNode for a shape placed inside an anchor rectangle. The anchor is converted to angle
 * units, and a rotated box that fits inside it is computed from the shape's rotation. Geometry
 * comes from a named preset, with adjustment values applied by name, and any picture bytes are
 * attached. An empty anchor yields null, and a null shape yields a node with only its graphics
 * host set.
 */
package app.layout;

import app.core.CharUtil;
import app.core.Rect2;
import app.core.StringUtils;
import app.core.Text2;
import app.core.UnitConverter2;
import java.util.HashMap;
import java.util.Map;

public final class ShapeConverter {
    public ShapeContext context;

    public ShapeConverter(ShapeContext context) {
        this.context = context;
    }

    /**
     * Returns the first non-zero index that any segment reports for the name, or 0 when the name
     * is blank or not found.
     */
    public static int lookupAdjustment(ShapeDef shape, String adjName) {
        if (!StringUtils.hasText(adjName)) {
            return 0;
        }

        int adj = 0;
        for (TextMatcher2 s : shape.getSegments()) {
            adj = s.lookupIndex(adjName);
            if (adj != 0) {
                break;
            }
        }
        return adj;
    }

    public final DmlNode createShape(TextNode2 shape, Rect2 anchor) {
        if (anchor.isEmpty()) {
            return null;
        }

        Rect2 angle = UnitConverter2.rectToAngleUnits(anchor);

        DmlNode node = new DmlNode(0);
        node.setHost(context.getGraphics());

        if (shape == null) {
            return node;
        }

        TimeSpan angleValue = shape.getColour();
        // Taking absolute values keeps both factors non-negative, so mirrored angles give the same
        // box size.
        double v = Math.abs(Math.cos(angleValue.getNormalizedValue()));  // cos
        double p = Math.abs(Math.sin(angleValue.getNormalizedValue()));  // sin

        double max = (angle.getWidth() > angle.getHeight()) ? angle.getWidth() : angle.getHeight();
        double min = (angle.getWidth() > angle.getHeight()) ? angle.getHeight() : angle.getWidth();

        double t = min / 2;                   // (min / 2)
        double x1 = t / v;                    // (min / 2) / cos
        double y1 = t / p;                    // (min / 2) / sin

        // Worked case: at angle 0, p is 0, so y1 is infinite, the hypotenuse exceeds max, and the
        // second pair gives x2 = min and y2 = max.
        double hypotenuse = Math.sqrt(x1 * x1 + y1 * y1);
        double denominator = v * v - p * p;
        double x2 = (min * v - max * p) / denominator;
        double y2 = (max * v - min * p) / denominator;

        // When the first fit would overrun the longer side, the solved pair x2, y2 is used
        // instead.
        double w = (hypotenuse > max) ? x2 : x1;
        double h = (hypotenuse > max) ? y2 : y1;

        // Sizes swap by orientation: for a 200x100 anchor at angle 0, c is 200 and d is 100, so
        // the box equals the anchor.
        double c = (angle.getWidth() > angle.getHeight()) ? h : w;
        double d = (angle.getWidth() > angle.getHeight()) ? w : h;

        PositionedBox box = new PositionedBox();
        // The box is centred on the anchor, offset by half the size difference on each axis.
        box.setX(angle.getX() + ((angle.getWidth() - c) / 2));
        box.setY(angle.getY() + ((angle.getHeight() - d) / 2));
        box.setWidth(c);
        box.setHeight(d);
        box.setMatrix(angleValue);
        node.setInfo(box);

        ShapeDef def;
        if (shape.isBold()) {
            // With isBold() set, the preset and its adjustments are skipped and empty geometry is
            // used.
            def = new ShapeDef();
        } else {
            def = GeometryParser.parsePreset(shape.getType());
            if (def == null) {
                // An unknown preset also gets empty geometry, and the adjustments are dropped.
                def = new ShapeDef();
            } else if (shape.getChildren() != null && shape.getChildren().length != 0) {
                // Adjustment values are matched to the preset by name.
                HashMap<String, String> maps = new HashMap<String, String>();

                for (ScaleState child : shape.getChildren()) {
                    // getCount() is a 1-based position in the preset's guide list B; an
                    // out-of-range position leaves name empty, so that child is ignored.
                    int index = child.getCount();

                    String name = "";
                    if (index > 0 && index <= def.getTransform().getGuideListB().size()) {
                        name = def.getTransform().getGuideListB().get(index - 1).getName();
                    }

                    int adjType = lookupAdjustment(def, name);

                    if (StringUtils.hasText(name)) {
                        if (adjType == 0) {
                            // A name that no segment recognises is treated as type 2.
                            adjType = 2;
                        }

                        double newValue = child.getScale();
                        double scaled;
                        switch (adjType) {
                        case 1:
                            // Type 1 stores the milliseconds of that many minutes; type 2
                            // multiplies by 100000, so 0.5 becomes 50000.
                            scaled = TimeSpan.fromMinutes(newValue).getMillis();
                            break;

                        case 2:
                            scaled = 100000.0 * newValue;
                            break;

                        default:
                            scaled = 0.0;
                            break;
                        }

                        // A later child with the same name replaces the earlier value in maps.
                        maps.put(name, Text2.format("val {0}", CharUtil.formatNumber(scaled)));
                    }
                }

                for (Map.Entry<String, String> kv : maps.entrySet()) {
                    def.getTransform().put(kv.getKey(), kv.getValue(), false);
                }
            }
        }
        node.setBorderStyle(def);

        PictureElement picShape = null;
        if (shape.getData() != null) {
            picShape = new PictureElement();
            picShape.setShape(new BinaryAttachment());
            picShape.getShape().setData(shape.getData());
        }
        // Set to null when the shape carries no picture data.
        node.setSpacing(picShape);

        return node;
    }
}

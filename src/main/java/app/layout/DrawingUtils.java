/*
 * Static helpers that copy formatting values between property objects and report warnings through
 * an optional visitor. Each copy method returns early on a null source and builds fresh setting
 * objects for the target rather than editing the ones it had.
 */
package app.layout;

import app.core.Color2;

public final class DrawingUtils {
    /**
     * Reads the raw property at index. When present it is cast to Integer and used as the position
     * of an item in the chart; otherwise null is returned.
     */
    public static AxisOptions getStyleForIndex(Item2 seriesCollection, int index) {
        return seriesCollection.getProperties().getRaw(index) != null
            ? seriesCollection.getChart().itemAt((Integer) seriesCollection.getProperties().getRaw(index))
            : null;
    }

    /**
     * A null visitor makes this a no-op; otherwise a WarningInfo is built with the given severity,
     * 15 as its second argument and the description, and passed to visitItem.
     */
    public static void logMessage(ItemVisitor visitor, int severity, String description) {
        if (visitor == null) {
            return;
        }
        visitor.visitItem(new WarningInfo(severity, 15, description));
    }

    public static void copyShapeProperties(TextProperties2 from, ShapeProperties3 to) {
        if (from == null || to == null) {
            return;
        }
        // Each call replaces the target's fill base, overlay and text box with new objects;
        // overlay and text box wrap colours built from the same fill colour.
        to.setFillBase(new StyleSetting());
        to.getFillBase().setLabel(from.getAsciiFontName());
        to.setVisible(from.getBorderLeft().booleanValue());
        to.setFlipV(from.getBorderTop().booleanValue());
        to.setLayerIndex(from.getAlignment());
        to.setOverlay(Paint2.fromColor(from.getFillColorValue()));
        to.setTextBox(new DrawingTransform(Paint2.fromColor(from.getFillColorValue())));
        to.setOpacity(new HundredthsValue(from.getHeight() * 50));
    }

    public static void copyFrameProperties(ShapeTransform2 source, ParaContext target) {
        if (source == null) {
            return;
        }
        // The layout root is always set: to null when there is no line format or it has no local
        // value for 385.
        DrawingTransform rotation = null;
        if (source.getLineFormat() != null) {
            Color2 color = (Color2) source.getLineFormat().getLocal(385);
            if (color != null) {
                rotation = new DrawingTransform(Paint2.fromColor(color));
            }
        }
        target.setLayoutRoot(rotation);
        DrawingShape2 shape;
        // The default layout, with a PlainElement geometry, is used unless the line format exists,
        // its 508 value is true and all five listed keys are present. Only then are colour, width
        // and rotation index read from it.
        boolean useDefault = source.getLineFormat() == null || !(Boolean) source.getLineFormat().getOrDefault(508);
        if (useDefault) {
            shape = createDefaultLayout();
        } else {
            LayeredAttributes attributes = source.getLineFormat();
            boolean hasAllAttributes = attributes != null && attributes.containsAll(459, 448, 449, 462, 471);
            if (!hasAllAttributes) {
                shape = createDefaultLayout();
            } else {
                shape = new DrawingShape2();
                Color2 color = (Color2) source.getLineFormat().getOrDefault(448);
                shape.setGeometryValue(new DrawingTransform(Paint2.fromColor(color)));
                shape.setWidth(((Integer) source.getLineFormat().getOrDefault(459)).intValue());
                shape.setRotationIndex((Integer) source.getLineFormat().getOrDefault(461));
            }
        }
        target.setTags(shape);
    }

    public static DrawingShape2 createDefaultLayout() {
        DrawingShape2 shapeProps = new DrawingShape2();
        shapeProps.setGeometryValue(new PlainElement());
        return shapeProps;
    }
}

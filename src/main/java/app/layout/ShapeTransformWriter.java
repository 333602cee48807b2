/*
 * Writes a labeled transform element for a box: rotation, flip flags, offset and extent in
 * converted units, followed by child offset and extent when the box also provides a Rectangle; a
 * null box writes nothing.
 */
package app.layout;

public final class ShapeTransformWriter {
    public static void writeTransform(String elementName, PositionedBox box, AbstractDocxExporter exporter) {
        if (box == null) { return; }
        DocumentPartWriter writer = exporter.getWriter();
        writer.writeLabeled(elementName);
        // Rotation is read from the matrix through getMinutes and converted with toUnits like
        // every other value here.
        writer.writeIntAttribute("rot", app.core.MathUtil.toUnits(box.getMatrix().getMinutes()));
        int orientation = box.getOrientation();
        // Orientation 1 flips horizontally, 2 flips vertically and 3 flips both; 0 flips neither.
        boolean flipV = (orientation == 2 || orientation == 3);
        writer.writeOnOffTrue("flipH", (orientation == 1 || orientation == 3));
        writer.writeOnOffTrue("flipV", flipV);
        PointWriter.writePoint("a:off", app.core.MathUtil.toUnits(box.getX()), app.core.MathUtil.toUnits(box.getY()), writer);
        PointWriter.writeCenter("a:ext", app.core.MathUtil.toUnits(box.getWidth()), app.core.MathUtil.toUnits(box.getHeight()), writer);
        Rectangle childRect = app.core.ComponentLocator.find(box, Rectangle.class);
        if (childRect != null) {
            PointWriter.writePoint("a:chOff", app.core.MathUtil.toUnits(childRect.getX2()), app.core.MathUtil.toUnits(childRect.getY2()), writer);
            PointWriter.writeCenter("a:chExt", app.core.MathUtil.toUnits(childRect.getWidth2()), app.core.MathUtil.toUnits(childRect.getHeight2()), writer);
        }
        writer.endElement();
    }
}

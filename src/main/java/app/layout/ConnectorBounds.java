/*
 * Turns a line's two endpoints into a top-left origin, a width and height, and a flip code in an
 * attribute set, and reads endpoint coordinates from a stream reader. readCoordinate fills a
 * four-element array ordered x1, y1, x2, y2, and writeBoundsAttributes then consumes that array.
 */
package app.layout;

public final class ConnectorBounds {
    public static void writeBoundsAttributes(StyleDefaults attributes, double[] xyBounds) {
        attributes.setLocal(4129, Math.min(xyBounds[0], xyBounds[2]));
        attributes.setLocal(4130, Math.min(xyBounds[1], xyBounds[3]));

        attributes.setLocal(4131, Math.abs(xyBounds[0] - xyBounds[2]));
        attributes.setLocal(4132, Math.abs(xyBounds[1] - xyBounds[3]));

        // A flip is set on an axis when the first point lies beyond the second. For example, (10,
        // 5) to (2, 8) gives origin (2, 5), size 8 by 3, a horizontal flip only, and so code 1.
        boolean bFlipH = (xyBounds[0] > xyBounds[2]);
        boolean bFlipV = (xyBounds[1] > xyBounds[3]);

        // When neither axis is flipped, nothing is written for attribute 4096, so any value
        // already set there stays.
        if (bFlipH && bFlipV) {
            attributes.setLocal(4096, 3);
        } else if (bFlipH) {
            attributes.setLocal(4096, 1);
        } else if (bFlipV) {
            attributes.setLocal(4096, 2);
        }
    }

    public static void readCoordinate(OdfStreamReader reader, double[] points) {
        // The value is converted to points before the name is checked; names other than x1, y1, x2
        // and y2 are ignored and leave the array unchanged.
        double coord = LengthUnits.toPoints(reader.getValue());
        if ("x1".equals(reader.getLocalName())) {
            points[0] = coord;
        } else if ("y1".equals(reader.getLocalName())) {
            points[1] = coord;
        } else if ("x2".equals(reader.getLocalName())) {
            points[2] = coord;
        } else if ("y2".equals(reader.getLocalName())) {
            points[3] = coord;
        }
    }
}

/*
 * Fills in default path commands for shapes that have points but no segments, and packs path
 * commands into int codes and back. updateChildren writes key 326 only when key 325 holds a
 * non-empty point array and key 326 is absent or empty. The shape type is read from key 324, which
 * is removed once read, and defaults to 1.
 */
package app.layout;

public final class ShapeUtil {
    public static PathCommand[] createDefaultSequence(Point[] point2s) {
        // For 5 points this gives (2,0), (0,4), (4,0).
        return new PathCommand[]{new PathCommand(2, 0), new PathCommand(0, point2s.length - 1), new PathCommand(4, 0)};
    }

    public static void updateChildren(StyleDefaults defaults) {
        // Get shapeType
        Object rawShapeType = defaults.getValue(324);
        int shapeType;
        if (rawShapeType != null) {
            shapeType = (Integer) rawShapeType;
            defaults.removeKey(324);
        } else {
            shapeType = 1;
        }

        // Get points
        Object rawPoints = defaults.getValue(325);
        if (rawPoints == null) {
            return;
        }
        Point[] points = (Point[]) rawPoints;
        if (points.length == 0)
            return;

        // Get segments
        Object rawSegments = defaults.getValue(326);
        PathCommand[] segments;
        // Existing non-empty segments are left untouched.
        if (rawSegments != null && ((PathCommand[]) rawSegments).length > 0)
            return;

        // Get shape kind
        if ((Integer) defaults.getValue(4155) == 19) {
            segments = (PathCommand[]) ((ShapeTypeCache.getShapeType(19)).getValue(326));
        } else {
            switch (shapeType) {
                case 1:
                    segments = new PathCommand[]{
                            new PathCommand(2, 0),
                            new PathCommand(0, points.length - 1),
                            new PathCommand(3, 1),
                            new PathCommand(4, 0)
                    };
                    break;
                case 2:
                    segments = new PathCommand[3];
                    segments[0] = new PathCommand(2, 0);
                    // Types 2 and 3 count groups of three points after the first; for example, 7
                    // points give (7 - 1) / 3 = 2.
                    int lineWidth = (points.length - 1) / 3;
                    segments[1] = new PathCommand(1, lineWidth);
                    segments[2] = new PathCommand(4, 0);
                    break;
                case 3:
                    segments = new PathCommand[4];
                    segments[0] = new PathCommand(2, 0);
                    int fillWidth = (points.length - 1) / 3;
                    segments[1] = new PathCommand(1, fillWidth);
                    segments[2] = new PathCommand(3, 1);
                    segments[3] = new PathCommand(4, 0);
                    break;
                default:
                    segments = createDefaultSequence(points);
            }
        }
        defaults.setLocal(326, segments);
    }

    /**
     * Types of 160 and above go in the high byte with the count in the low 8 bits; others go in
     * bits 13 and up with a 13-bit count. For example, type 1 with count 4 gives 8196, and type
     * 160 with count 2 gives 40962.
     */
    public static int encode(PathCommand path2) {
        return path2.getType() >= 160 ?
                (path2.getType() << 8) | path2.getCount() :
                (path2.getType() << 13) | path2.getCount();
    }

    public static PathCommand fromCode(int code) {
        // Bits 13 to 15 select the form. Values 5 and 6 mean the byte form, so 40962 decodes back
        // to type 160 with count 2, while 8196 decodes to type 1 with count 4.
        int kind = (code & '\uE000') >> 13;
        return kind != 5 && kind != 6 ? new PathCommand(kind, code & 8191) : new PathCommand((code & '\uFF00') >> 8, code & 255);
    }
}

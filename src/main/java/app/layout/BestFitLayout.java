package app.layout;

import app.core.MathUtil;
import app.core.PointPacker;
import app.core.PropertyStore;
import app.core.Rect2;

/**
 * Best-fit placement of a pie data label: inside its slice when the whole label fits there,
 * otherwise outside, next to the slice edge.
 */
public final class BestFitLayout {

    /**
     * The inside position centres the label on the anchor ellipse inset by half the label size,
     * at the slice's label angle, and goes to fitted. The outside position is the edge point and
     * always goes to fallback. Returns true only when all four corners of the label, placed at the
     * inside position, lie within the slice.
     */
    public static boolean tryPlace(LabelPlacement obj, LongRef fitted, LongRef fallback) {
        fallback.setValue(obj.getEdgePoint());
        Rect2 box = obj.getAnchorBox();
        Rect2 label = obj.getBounds();
        Rect2 inset = new Rect2(box.getX() + label.getWidth() / 2.0f, box.getY() + label.getHeight() / 2.0f,
                box.getWidth() - label.getWidth(), box.getHeight() - label.getHeight());
        // A label wider or taller than the pie itself can never fit inside.
        if (inset.getWidth() <= 0.0f || inset.getHeight() <= 0.0f) {
            return false;
        }

        long centre = new PropertyStore(inset, 0.0, obj.getAngle()).getEndPoint();
        fitted.setValue(centre);
        float x = Float.intBitsToFloat((int) centre);
        float y = PointPacker.unpackY(centre);
        float halfWidth = label.getWidth() / 2.0f;
        float halfHeight = label.getHeight() / 2.0f;
        return isInSlice(obj, x - halfWidth, y - halfHeight)
                && isInSlice(obj, x + halfWidth, y - halfHeight)
                && isInSlice(obj, x - halfWidth, y + halfHeight)
                && isInSlice(obj, x + halfWidth, y + halfHeight);
    }

    /**
     * True when the point lies inside the anchor ellipse and between the slice's start angle and
     * its start plus sweep. Angles are in degrees, measured as PropertyStore measures them.
     */
    public static boolean isInSlice(LabelPlacement obj, float x, float y) {
        Rect2 box = obj.getAnchorBox();
        double rx = box.getWidth() / 2.0;
        double ry = box.getHeight() / 2.0;
        double dx = x - (box.getX() + rx);
        double dy = y - (box.getY() + ry);
        if (dx * dx / (rx * rx) + dy * dy / (ry * ry) > 1.0) {
            return false;
        }

        if (obj.getSweepAngle() >= 360.0) {
            return true;
        }

        double fromStart = MathUtil.normalizeAngle(Math.toDegrees(Math.atan2(dy, dx)) - obj.getStartAngle());
        return fromStart <= obj.getSweepAngle();
    }
}

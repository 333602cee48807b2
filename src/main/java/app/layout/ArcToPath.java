/*
 * Turns four decimal values (height and width radius, start and swing angle) into an elliptical
 * arc on a path, and writes them back out as an a:arcTo element. write evaluates each value
 * against q's state and skips the arc when either radius is under 1 in magnitude. Otherwise it
 * places the ellipse so that the packed point from q.getTime lies on it at the start angle, adds
 * the arc shape to p and seeks q to the arc's end. copy gives the clone its own duplicates of the
 * four values.
 */
package app.layout;

import app.core.PropertyStore;
import app.core.MathUtil;
import app.core.MathUtils;
import app.core.Path2;
import app.core.PointPacker;
import app.core.Rect2;

public final class ArcToPath implements ContentWriter2, Cloneable {
    public DecimalValue hRadius;
    public DecimalValue wRadius;
    public DecimalValue startAngle;
    public DecimalValue swingAngle;

    @Override
    public final void apply(DocumentPartWriter fg) {
        fg.writeElementIfAttributes("a:arcTo", "hR", hRadius.getText(), "wR",
                                    wRadius.getText(), "stAng", startAngle.getText(), "swAng", swingAngle.getText());
    }

    @Override
    public final ContentWriter2 copy() {
        // Object.clone is shallow. The radii and the start and swing angles are duplicated.
        final ArcToPath pa = (ArcToPath)cloneSelf();
        if (hRadius != null) {
            pa.hRadius = hRadius.duplicate();
        }
        if (wRadius != null) {
            pa.wRadius = wRadius.duplicate();
        }
        if (startAngle != null) {
            pa.startAngle = startAngle.duplicate();
        }
        if (swingAngle != null) {
            pa.swingAngle = swingAngle.duplicate();
        }
        return pa;
    }

    @Override
    public final void write(ClockSource q, Path2 p) {
        // A radius under 1 either way, e.g. 0.5 or -0.5, adds nothing to p and leaves q where it
        // was.
        if (Math.abs(hRadius.parseValue(q.getState())) < 1.0) {
            return;
        }
        if (Math.abs(wRadius.parseValue(q.getState())) < 1.0) {
            return;
        }
        final double a1 = startAngle.parseValue(q.getState()), a2 = swingAngle.parseValue(q.getState());
        final long currentPoint = q.getTime();
        final double ry = hRadius.parseValue(q.getState()), rx = wRadius.parseValue(q.getState());
        final double py = q.convert(hRadius, false), px = q.convert(wRadius, true);
        // Converts the start angle to the ellipse's parameter as atan2(sin a1 / ry, cos a1 / rx);
        // with equal positive radii this is a1 itself.
        final double angle = Math.atan2(1.0 / ry * Math.sin(a1), 1.0 / rx * Math.cos(a1));
        // The center lies back from the point by the converted radii along that parameter; x is
        // the low 32 bits of the packed point read as float bits, and each coordinate is rounded
        // half-even.
        final double centerX = MathUtils.roundHalfEven(Float.intBitsToFloat((int) currentPoint) - px * Math.cos(angle));
        final double centerY = MathUtils.roundHalfEven(PointPacker.unpackY(currentPoint) - py * Math.sin(angle));
        // Bounding box of the ellipse, e.g. center (100, 50) with px 20 and py 10 gives x 80, y
        // 40, width 40 and height 20.
        final Rect2 r = new Rect2((float)(centerX - px), (float)(centerY - py), (float)(px * 2.0), (float)(py * 2.0));
        final PropertyStore s = new PropertyStore(r, MathUtil.toDegrees(a1), MathUtil.toDegrees(a2), rx, ry);
        p.addShape(s);
        // The next segment starts where this arc ends.
        q.seek(s.getEndPoint());
    }

    /**
     * The class implements Cloneable, so clone is not expected to throw; the checked exception is
     * rethrown unchecked.
     */
    public final Object cloneSelf() {
        try {
            return this.clone();
        }
        catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public final void setWRadius(DecimalValue wr) {
        wRadius = wr;
    }

    public final void setSwingAngle(DecimalValue sa) {
        swingAngle = sa;
    }

    public final void setHRadius(DecimalValue hr) {
        hRadius = hr;
    }

    public final void setStartAngle(DecimalValue sa) {
        startAngle = sa;
    }
}

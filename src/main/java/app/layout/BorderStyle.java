/*
 * Turns a drawing shape's numbered integer attributes into a path shape: a style index, one or two
 * colour segments sharing one alpha, curve values, and origin, offset and limit values, each
 * scaled by a fixed divisor.
 */
package app.layout;

import app.core.Color2;
import app.core.PathShape;

public final class BorderStyle extends PathShape {
    public BorderStyle(final DrawingShape shape) {
        // Attribute 516 is divided by 65536, multiplied by 255 and truncated, so 32768 gives 127.
        final int alpha = (int) (((Integer) shape.get(516)).intValue() / 65536.0 * 255.0);

        int style;
        // Style values 1 to 5 pass through unchanged and any other value becomes 0.
        switch ((Integer) shape.get(512)) {
            case 1:
                style = 1;
                break;
            case 2:
                style = 2;
                break;
            case 3:
                style = 3;
                break;
            case 4:
                style = 4;
                break;
            case 5:
                style = 5;
                break;
            default:
                style = 0;
                break;
        }

        this.setIndex(style);
        this.addSegment(new Color2(alpha, shape.getEffectiveColor()));
        // Curve values and the maxima are divided by 12700; origins, offsets and minima are
        // divided by 65536.
        this.getXCurve().add(((Integer) shape.get(517)).intValue() / 12700.0);
        this.getYCurve().add(((Integer) shape.get(518)).intValue() / 12700.0);
        this.setOriginX(((Integer) shape.get(521)).intValue() / 65536.0);
        this.setOriginY(((Integer) shape.get(523)).intValue() / 65536.0);
        this.setOffsetX(((Integer) shape.get(522)).intValue() / 65536.0);
        this.setOffsetY(((Integer) shape.get(524)).intValue() / 65536.0);
        this.setMinX(((Integer) shape.get(528)).intValue() / 65536.0);
        this.setMinY(((Integer) shape.get(529)).intValue() / 65536.0);
        this.setMaxX(((Integer) shape.get(525)).intValue() / 12700.0);
        this.setMaxY(((Integer) shape.get(526)).intValue() / 12700.0);
        // Only style 1 adds a second colour from attribute 514, with a second pair of curve values
        // from attributes 519 and 520.
        if (this.getIndex() == 1) {
            this.addSegment(new Color2(alpha, ColorResolver2.resolveColor((Color2) shape.get(514), shape)));
            this.getXCurve().add(((Integer) shape.get(519)).intValue() / 12700.0);
            this.getYCurve().add(((Integer) shape.get(520)).intValue() / 12700.0);
        }

    }
}

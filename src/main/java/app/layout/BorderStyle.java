package app.layout;

import app.core.Color2;
import app.core.PathShape;

public final class BorderStyle extends PathShape {
    public BorderStyle(final DrawingShape shape) {
        // Attribute 516 is scaled from a 65536 base to 0-255 with truncation, e.g. 32768 gives
        // 127.
        final int alpha = (int) (((Integer) shape.getAttribute(516)).intValue() / 65536.0 * 255.0);

        int style;
        // Styles 1 to 5 pass through; any other value becomes 0.
        switch ((Integer) shape.getAttribute(512)) {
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
        this.getXCurve().setValue(((Integer) shape.getAttribute(517)).intValue() / 12700.0);
        this.getYCurve().setValue(((Integer) shape.getAttribute(518)).intValue() / 12700.0);
        this.setOriginX(((Integer) shape.getAttribute(521)).intValue() / 65536.0);
        this.setOriginY(((Integer) shape.getAttribute(523)).intValue() / 65536.0);
        this.setOffsetX(((Integer) shape.getAttribute(522)).intValue() / 65536.0);
        this.setOffsetY(((Integer) shape.getAttribute(524)).intValue() / 65536.0);
        this.setMinX(((Integer) shape.getAttribute(528)).intValue() / 65536.0);
        this.setMinY(((Integer) shape.getAttribute(529)).intValue() / 65536.0);
        this.setMaxX(((Integer) shape.getAttribute(525)).intValue() / 12700.0);
        this.setMaxY(((Integer) shape.getAttribute(526)).intValue() / 12700.0);
        // Only style 1 adds a second colour from attribute 514 and overwrites both curve values
        // set above with attributes 519 and 520.
        if (this.getIndex() == 1) {
            this.addSegment(new Color2(alpha, ColorResolver2.resolveColor((Color2) shape.getAttribute(514), shape)));
            this.getXCurve().setValue(((Integer) shape.getAttribute(519)).intValue() / 12700.0);
            this.getYCurve().setValue(((Integer) shape.getAttribute(520)).intValue() / 12700.0);
        }

    }
}

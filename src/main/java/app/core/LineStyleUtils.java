package app.core;

/**
 * PostScript forms of a stroke's caps, joins and dashes, following the rules the Android stroke
 * paint uses (StrokePaints).
 */
public final class LineStyleUtils {
    private LineStyleUtils() {
    }

    /**
     * The setlinecap code: 0 butt, 1 round, 2 projecting square. The render hint decides first,
     * then the dash index; otherwise a dashed stroke with join 2 gets round caps and any other
     * stroke butt caps.
     */
    public static int getCapStyle(StrokeStyle stroke) {
        int code = stroke.getRenderHint() != 0 ? stroke.getRenderHint() : stroke.getDashIndex();
        switch (code) {
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                return stroke.getDashStyle() != 0 && stroke.getJoin() == 2 ? 1 : 0;
        }
    }

    /** The setlinejoin code: 0 miter (phases 0 and 3), 1 round, 2 bevel (phase 1). */
    public static int getJoinStyle(StrokeStyle stroke) {
        switch (stroke.getPhase()) {
            case 0:
            case 3:
                return 0;
            case 1:
                return 2;
            default:
                return 1;
        }
    }

    /**
     * The dash lengths in user units, an even number of them (an odd pattern is repeated once).
     * With round or square caps each dash is shortened by one stroke width, to at least 0.01,
     * and each gap lengthened by one, as the caps extend every dash. Lengths are then scaled by
     * the stroke width, at least 1.
     */
    public static float[] getDashArray(StrokeStyle stroke, boolean capped) {
        float[] pattern = stroke.getActiveDashes();
        if (pattern == null || pattern.length == 0) {
            return new float[0];
        }
        float[] dashes;
        if (MathUtil.isOdd(pattern.length)) {
            dashes = new float[pattern.length * 2];
            System.arraycopy(pattern, 0, dashes, 0, pattern.length);
            System.arraycopy(pattern, 0, dashes, pattern.length, pattern.length);
        } else {
            dashes = pattern.clone();
        }
        float scale = Math.max(stroke.getScale(), 1.0f);
        for (int i = 0; i < dashes.length; i++) {
            float length = dashes[i];
            if (capped) {
                length = (i & 1) == 0 ? Math.max(length - 1.0f, 0.01f) : length + 1.0f;
            }
            dashes[i] = length * scale;
        }
        return dashes;
    }
}

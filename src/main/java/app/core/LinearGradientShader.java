/*
 * Builds an Android LinearGradient from a brush element and installs it as this paint's shader.
 * The gradient runs horizontally from the left edge to the right edge of the brush bounds. Color
 * stops come from the brush's child stops; failing that, from a blend of the fill and border
 * colors at the brush's primary positions; failing that, from a plain pair of the two colors. The
 * brush transform becomes the shader's local matrix, and the wrap mode chooses between repeat and
 * mirror tiling.
 */
package app.core;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Shader;

/**
 * Wrapper class for linear gradient shader implementation.
 *
 */
public final class LinearGradientShader extends ShaderPaint {
    public static final float[] DEFAULT_POSITIONS = { 0f, 1f };
    public static final float[] DEFAULT_OFFSETS = { 0f, 1f };

    public final Matrix localMatrix;
    public PointF startPoint, endPoint;
    public Rect2 bounds;
    public Shader.TileMode tileMode;
    public float[] offsets;
    public int[] colors;

    public LinearGradientShader(RectangleElement brush) {
        Rect2 r = brush.getBounds();
        this.bounds = new Rect2(r.getX(), r.getY(), r.getWidth(), r.getHeight());

        float startX = this.bounds.getLeft();
        float endX = this.bounds.getRight();
        // Both points share a y of half the bounds height, taken from zero and not from the top
        // edge. For top 10 and bottom 30, this y is 10.
        float startY = (this.bounds.getBottom() - this.bounds.getTop()) / 2.0f;
        startPoint = new PointF(startX, startY);
        endPoint = new PointF(endX, startY);

        if (startPoint == null) {
            throw new NullPointerException("Start and mEnd points must be non-null");
        }

        // Zero-width bounds make the start equal the end, so they are rejected here.
        if (startPoint.equals(endPoint)) {
            throw new IllegalArgumentException("Start point cannot equal endpoint");
        }

        initColorStops(brush);

        if (offsets == null || offsets.length == 0) {
            throw new IllegalArgumentException("Interpolation mColors or blend attributes cannot be empty");
        }

        this.localMatrix = MatrixUtils.toMatrix(brush.getTransform());
        tileMode = Shader.TileMode.REPEAT;

        // Wrap modes 0 and 4 keep REPEAT; any other value selects MIRROR.
        switch (brush.getWrapMode()) {
            case 0:
            case 4: {
                tileMode = Shader.TileMode.REPEAT;
                break;
            }

            default: {
                tileMode = Shader.TileMode.MIRROR;
                break;
            }
        }

        Shader shader = new LinearGradient(
                startPoint.x,
                startPoint.y,
                endPoint.x,
                endPoint.y,
                this.colors,
                this.offsets,
                tileMode);

        shader.setLocalMatrix(this.localMatrix);

        setShader(shader);
    }

    /**
     * Fills offsets and colors in priority order: explicit child stops first, then a blend between
     * the fill and border colors at the primary positions, then two stops at 0 and 1 holding the
     * fill and border colors.
     */
    public void initColorStops(RectangleElement brush) {
        Stop[] colorStops = brush.getChildren();
        if (colorStops != null && colorStops.length > 0) {
            offsets = new float[colorStops.length];
            colors = new int[colorStops.length];
            for (int i = 0; i < colorStops.length; i++) {
                Stop stop = colorStops[i];
                offsets[i] = stop.getWeight();
                colors[i] = stop.getType().getArgb();
            }
        } else if (brush.getPrimary() != null) {
            offsets = new float[brush.getPrimary().length];
            colors = new int[brush.getPrimary().length];
            offsets = brush.getPrimary();
            IntList argbValues = new IntList();
            int startArgb = brush.getFillStyle().getArgb();
            int endArgb = brush.getBorderStyle().getArgb();
            // This block is reached with stops that are null or empty, and both take the blend.
            if (brush.getChildren() == null || brush.getChildren().length == 0) {
                float[] pos = brush.getPrimary();
                pos = pos != null ? pos : DEFAULT_POSITIONS;
                float[] intensities = brush.getSecondary();
                // intensities needs at least as many entries as pos. The default covers two
                // positions, and more positions get intensities spread evenly from 0 to 1.
                intensities = intensities != null ? intensities : DEFAULT_OFFSETS;
                if (brush.getSecondary() == null && pos.length > DEFAULT_OFFSETS.length) {
                    intensities = new float[pos.length];
                    for (int i = 0; i < pos.length; i++) {
                        // With five positions and no secondary array, the intensities are 0, 0.25,
                        // 0.5, 0.75 and 1.
                        intensities[i] = i / (float) (pos.length - 1);
                    }
                }
                int len = pos.length;
                float startRed = Color.red(startArgb);
                float startGreen = Color.green(startArgb);
                float startBlue = Color.blue(startArgb);
                float endRed = Color.red(endArgb);
                float endGreen = Color.green(endArgb);
                float endBlue = Color.blue(endArgb);
                for (int i = 0; i < len; i++) {
                    // Each channel is a linear mix. Intensity 0.25 with start red 200 and end red
                    // 0 gives 0.75 * 200 + 0.25 * 0 = 150. Alpha is dropped, because Color.rgb
                    // makes the result opaque.
                    int red = (int)((1 - intensities[i]) * startRed + (intensities[i]) * endRed);
                    int green = (int)((1 - intensities[i]) * startGreen + (intensities[i]) * endGreen);
                    int blue = (int)((1 - intensities[i]) * startBlue + (intensities[i]) * endBlue);
                    argbValues.add(Color.rgb(red, green, blue));
                }
            }

            colors = argbValues.toArray();
        } else {
            offsets = new float[] { 0f, 1f };
            colors = new int[] {
                    brush.getFillStyle().getArgb(),
                    brush.getBorderStyle().getArgb() };
        }

        // The first stop is forced to 0 and the last to 1 whatever the source gave, so the
        // gradient spans the whole start-to-end line. For example, offsets 0.2, 0.5, 0.9 become 0,
        // 0.5, 1.
        offsets[0] = 0;
        offsets[offsets.length - 1] = 1;
    }
}

/*
 * Builds a path-gradient shader paint from a graphic node. buildPath records the node's parent's
 * children into a path, then sets centre, centre colour, transform, tile mode, surround colours
 * and stops on a PathGradient. The constructor installs that gradient's shader and cached bitmap,
 * or falls back to the tiled shader and an empty bitmap when buildPath returns null.
 */
package app.core;

import android.graphics.Path;
import android.graphics.PointF;

public final class PathShape2 extends ShaderPaint {
    public PathShape2(Graphic operandNode) {
        PathGradient buildPath = buildPath(operandNode);
        if (buildPath == null) {
            setShader(ShaderPaint.tiledShader);
            this.bitmap = BitmapImage.emptyBitmap();
            return;
        }
        setShader(buildPath.createShader());
        this.bitmap = buildPath.getCachedBitmap();
    }

    /**
     * Any exception while building yields null rather than a partial gradient; the recorded path
     * is closed in the finally block in both outcomes.
     */
    public static PathGradient buildPath(Graphic operandNode) {
        Path path = null;
        PathGradient pathGradient;
        try {
            PathRecorder pathRecorder = new PathRecorder();
            operandNode.getParent().visitChildren(pathRecorder);
            path = pathRecorder.getPath();
            pathGradient = new PathGradient(path);
            // The handle packs the center point: x as float bits in the low word
            pathGradient.setCenter(new PointF(Float.intBitsToFloat((int) operandNode.getHandle()), PointPacker.unpackY(operandNode.getHandle())));
            if (operandNode.getResult() != null) {
                pathGradient.setCenterColor(operandNode.getResult().getArgb());
            }
            pathGradient.appendMatrix(MatrixUtils.toMatrix(operandNode.getTransform()));
            pathGradient.setTileMode(operandNode.getWrapMode());
            // Operands and children are each optional; a null array skips the surround colours or
            // the stops.
            if (operandNode.getOperands() != null) {
                applyColorStops(operandNode, pathGradient);
            }
            if (operandNode.getChildren() != null) {
                pathGradient.setStops(buildGradient(operandNode));
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (path != null) {
                path.close();
            }
        }
        return pathGradient;
    }

    /**
     * Builds parallel arrays in which entry i holds the ARGB of child i's type and that child's
     * weight. Example: two children give two colours and two weights in child order.
     */
    public static GradientStops buildGradient(FloatBlockHolder gradientFill) {
        int[] iArr = new int[gradientFill.getChildren().length];
        float[] fArr = new float[gradientFill.getChildren().length];
        for (int i = 0; i < gradientFill.getChildren().length; i++) {
            iArr[i] = gradientFill.getChildren()[i].getType().getArgb();
            fArr[i] = gradientFill.getChildren()[i].getWeight();
        }
        return new GradientStops(fArr, iArr);
    }

    /**
     * One ARGB value per operand, kept in operand order.
     */
    public static void applyColorStops(Graphic operandNode, PathGradient pathGradient) {
        int[] iArr = new int[operandNode.getOperands().length];
        for (int i = 0; i < operandNode.getOperands().length; i++) {
            iArr[i] = operandNode.getOperands()[i].getArgb();
        }
        pathGradient.setSurroundColors(iArr);
    }
}

package app.core;

import android.graphics.LinearGradient;
import android.graphics.Shader;

/**
 * A paint whose shader is the linear gradient of a RectangleElement.
 */
public final class PatternBrush extends ShaderPaint {
    public PatternBrush(RectangleElement source) {
        Rect2 bounds = source.getBounds();
        Shader shader = new LinearGradient(bounds.getLeft(), bounds.getTop(), bounds.getRight(), bounds.getTop(),
                source.getFillStyle().getArgb(), source.getBorderStyle().getArgb(), tileModeOf(source.getWrapMode()));
        if (source.getTransform() != null) {
            shader.setLocalMatrix(MatrixUtils.toMatrix(source.getTransform()));
        }
        setShader(shader);
    }

    /**
     * A gradient repeats along its own axis only, so the flip modes that flip x mirror it and the
     * mode flipping y alone tiles it.
     */
    public static Shader.TileMode tileModeOf(int wrapMode) {
        switch (wrapMode) {
            case 1:
            case 3:
                return Shader.TileMode.MIRROR;
            case 4:
                return Shader.TileMode.CLAMP;
            default:
                return Shader.TileMode.REPEAT;
        }
    }
}

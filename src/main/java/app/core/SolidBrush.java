/*
 * ShaderPaint whose constructor sets the given color as its paint color.
 */
package app.core;

public final class SolidBrush extends ShaderPaint {
    public SolidBrush(int color) {
        setColor(color);
    }
}

package app.core;

/**
 * The paint of a hatch or image-source brush: its encoded picture tiled across the area. A brush
 * whose picture could not be read tiles the no-image placeholder instead.
 */
public final class CancelToken extends ShaderPaint {
    public CancelToken(byte[] imageBytes) {
        setShader(ShaderPaint.createShaderFromBytes(imageBytes != null ? imageBytes : ShaderPaint.sampleBytes, 0, new AffineTransform()));
    }
}

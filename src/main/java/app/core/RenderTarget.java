package app.core;

/**
 * The drawing device an EMF record player draws on: the GDI drawing calls in logical
 * coordinates, on top of the device context (object table, render state and saved states) that
 * the player reads and changes between them. Points and sizes are packed as PointPacker does
 * (x in the low 32 bits).
 */
public interface RenderTarget {
    /** The object table, the render state and the saved states of the session. */
    SessionContext getDeviceContext();

    /** The font source and the sink for warnings about content that cannot be drawn. */
    StreamContext getContext();

    /** Ends the session; nothing is drawn afterwards. */
    void close() throws Exception;

    void drawImage(Rect2 srcRect, Rect2 dstRect, AffineTransform transform, byte[] image) throws Exception;

    /** Draws an image combined with the destination by a raster operation. */
    void drawImageWithRop(Rect2 srcRect, Rect2 dstRect, byte[] image, int rop) throws Exception;

    /** Fills the rectangle with the current brush (PATCOPY and like raster operations). */
    void fillPatternRect(Rect2 rect) throws Exception;

    /** Fills the rectangle with the background colour (ETO_OPAQUE). */
    void fillOpaqueRect(Rect2 rect) throws Exception;

    /**
     * Draws text at the reference point with the current font, aligned as the render state says;
     * deltas are the packed advances of the code points, clipPath (or null) clips the text.
     */
    void drawText(long referencePoint, String text, LongList3 deltas, int graphicsMode, float scaleX, float scaleY,
            PathNode clipPath) throws Exception;

    void setPixel(long point, Color2 color) throws Exception;

    void drawEllipse(Rect2 rect) throws Exception;

    void drawRectangle(Rect2 rect) throws Exception;

    /** corner packs the width and height of the ellipse that rounds the corners. */
    void drawRoundRect(Rect2 rect, long corner) throws Exception;

    void drawArc(Rect2 rect, long startPoint, long endPoint) throws Exception;

    void drawChord(Rect2 rect, long startPoint, long endPoint) throws Exception;

    void drawPie(Rect2 rect, long startPoint, long endPoint) throws Exception;

    /** A line from the current position; the player moves the position afterwards. */
    void lineTo(long point) throws Exception;

    /** An arc joined to the current position by a line. */
    void arcTo(Rect2 rect, long startPoint, long endPoint) throws Exception;

    void drawPolyBezier(long[] points) throws Exception;

    /** Lines from the current position through the points. */
    void polylineTo(long[] points) throws Exception;

    /** Bezier curves from the current position, three points each. */
    void polyBezierTo(long[] points) throws Exception;

    void drawPolyline(long[] points) throws Exception;

    void drawPolygon(long[] points) throws Exception;

    void drawPolyPolyline(long[][] points) throws Exception;

    void drawPolyPolygon(long[][] points) throws Exception;

    /** Fills the path of the last path bracket with the current brush. */
    void fillPath() throws Exception;

    void strokePath() throws Exception;

    void strokeAndFillPath() throws Exception;

    /** Combines the path of the last path bracket with the clip region, in the given mode. */
    void selectClipPath(int mode) throws Exception;

    /** Draws a region: its outline with pen (or none) and its inside with fill (or none). */
    void drawRegion(GlyphOutline region, StrokeStyle pen, GraphicsObject fill) throws Exception;

    /** Draws the shapes of a gradient fill record. */
    void fillGradient(GraphicsState6 gradient) throws Exception;
}

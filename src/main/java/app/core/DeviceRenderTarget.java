package app.core;

/**
 * The EMF drawing device: turns the GDI drawing calls of EmfRecordPlayer into content nodes.
 * Shapes drawn in logical units go to the session's listeners through dispatchEnd, which groups
 * them under the world transform; text, whose transform the render state builds all the way to
 * device units, goes through dispatchStart. Inside a path bracket the shapes are added to the
 * render state's path (EditHistory) instead of being drawn. The clip is kept by the render
 * state's canvas, which the session's content stream builder applies to each content stream.
 */
public final class DeviceRenderTarget implements RenderTarget {

    public SessionContext session;

    public StreamContext context;

    /** The arguments are those of SessionContext: antialias gives the object table its defaults. */
    public DeviceRenderTarget(MetafileReader2 reader, boolean antialias, StreamContext context) {
        this.context = context;
        this.session = new SessionContext(reader, antialias, context);
    }

    @Override
    public SessionContext getDeviceContext() {
        return session;
    }

    @Override
    public StreamContext getContext() {
        return context;
    }

    /** What has been drawn so far. */
    public GraphicsState6 getRenderResult() {
        return session.getHead().getOutput();
    }

    @Override
    public void close() throws Exception {
        session.execute();
    }

    public RenderState state() {
        return session.getEngine();
    }

    // Images

    /**
     * The part srcRect of the image (in the source's logical units, which transform maps onto the
     * bitmap's pixels) is stretched onto dstRect.
     */
    @Override
    public void drawImage(Rect2 srcRect, Rect2 dstRect, AffineTransform transform, byte[] image) throws Exception {
        Rect2 source = transform != null ? transform.transformBounds(srcRect) : srcRect;

        GraphicsState6 picture = new GraphicsState6();
        picture.addChild(new ByteBlockSource(image).getFont());
        picture.setTransform(AffineTransform.rectMapping(source, dstRect));
        // Only the source part of the bitmap is shown.
        picture.setPath(PathNode.ofRect(source));
        session.dispatchEnd(picture);
    }

    /**
     * The page drawn so far is rasterised by the session's tail (restart adds it the first time);
     * the part under dstRect is combined pixel by pixel with the source part of the image and drawn
     * back over dstRect.
     */
    @Override
    public void drawImageWithRop(Rect2 srcRect, Rect2 dstRect, byte[] image, int rop) throws Exception {
        if (session.getTail() == null) {
            session.restart();
        }

        BitmapImage bitmap = new BitmapImage(image);
        try {
            BitmapImage source = bitmap.cropRect(new Rectangle(Math.round(srcRect.getX()), Math.round(srcRect.getY()),
                    Math.round(Math.abs(srcRect.getWidth())), Math.round(Math.abs(srcRect.getHeight()))));
            try {
                int width = source.getWidth3();
                int height = source.getHeight3();
                BitmapImage page = session.getTail().renderTile(dstRect, LongPacker.packLongs(width, height));
                try {
                    for (int y = 0; y < height; y++) {
                        for (int x = 0; x < width; x++) {
                            int argb = combine(rop, source.getPixel2(x, y), page.getPixel2(x, y));
                            page.setPixelColor(x, y, new Color2(argb));
                        }
                    }

                    ByteBuffer2 buffer = new ByteBuffer2();
                    try {
                        page.save(buffer);
                        drawImage(new Rect2(0, 0, width, height), dstRect, null, buffer.toByteArray());
                    } finally {
                        buffer.dispose();
                    }
                } finally {
                    page.close();
                }
            } finally {
                source.close();
            }
        } finally {
            bitmap.close();
        }
    }

    /**
     * The raster operations the player defers: SRCERASE, SRCINVERT, SRCAND and SRCPAINT. A pixel
     * of the page nothing was drawn on counts as white paper.
     */
    public static int combine(int rop, int source, int destination) {
        int d = (destination >>> 24) == 0 ? 0xFFFFFF : destination & 0xFFFFFF;
        int s = source & 0xFFFFFF;
        int result;
        switch (rop) {
            case 0x440328: // SRCERASE
                result = s & ~d;
                break;
            case 0x660046: // SRCINVERT
                result = s ^ d;
                break;
            case 0x8800C6: // SRCAND
                result = s & d;
                break;
            case 0xEE0086: // SRCPAINT
                result = s | d;
                break;
            default: // SRCCOPY
                result = s;
                break;
        }
        return 0xFF000000 | (result & 0xFFFFFF);
    }

    @Override
    public void fillPatternRect(Rect2 rect) throws Exception {
        paint(PathNode.ofRect(rect), false, true);
    }

    @Override
    public void fillOpaqueRect(Rect2 rect) throws Exception {
        PathNode node = PathNode.ofRect(rect);
        node.setStyle(new ValueHolder4(state().viewportRect));
        session.dispatchEnd(node);
    }

    // Text

    /**
     * Each code point is placed at the sum of the advances before it (the deltas, or the font's
     * widths plus the character spacing when there are none). The render state builds the
     * per-glyph transform (brush stretch, vertical CJK) and the transform of the whole string
     * (alignment, escapement, world transform); graphics mode 1 keeps the text upright under a
     * mirrored world transform. exScale and eyScale only convert page units to 0.01 mm, which the
     * drawing does not need.
     */
    @Override
    public void drawText(long referencePoint, String text, LongList3 deltas, int graphicsMode, float scaleX, float scaleY,
            PathNode clipPath) throws Exception {
        if (text.isEmpty()) {
            return;
        }

        RenderState state = state();
        Layout font = state.getFont();
        boolean updatePosition = (state.getTextAlignment() & 0x01) != 0;
        if (updatePosition) {
            referencePoint = state.getTimestamp();
        }

        // The signs of the world transform's x and y scales (getScaleY holds the x one).
        float signX = state.getScaleY();
        float signY = state.getScaleX();

        GraphicsState6 glyphs = new GraphicsState6();
        float x = 0;
        float y = 0;
        int index = 0;
        for (int codePoint : new CodePointIterator(text)) {
            String glyph = Utf16.codePointToString(codePoint);
            TextItem item = new TextItem(font, state.getTextColor(), Color2.DEFAULT_OUTLINE, 0L, glyph, 0f);
            item.setTransform(state.buildTransform(PointPacker.packFloats(x, y), graphicsMode, signX, signY, codePoint));
            glyphs.addChild(item);

            if (deltas != null && index < deltas.getSize()) {
                long advance = deltas.get(index);
                x += Float.intBitsToFloat((int) advance);
                y += PointPacker.unpackY(advance);
            } else {
                x += Float.intBitsToFloat((int) state.measureText(glyph));
            }
            index++;
        }

        // An opaque background mode fills the text box with the background colour first.
        if (state.getBkMode() == 2) {
            PathNode background = PathNode.ofRect(new Rect2(0, -font.getAscent(), x, font.getAscent() + font.getDescent()));
            background.setStyle(new ValueHolder4(state.viewportRect));
            glyphs.insertChild(0, background);
        }

        long size = FloatBits.packFloats(x, font.getAscent() + font.getDescent());
        glyphs.setTransform(state.buildBitmapTransform(referencePoint, size, graphicsMode, signX, signY));

        CloneableContent content = glyphs;
        if (clipPath != null) {
            // The clip rectangle is in logical units; the text group is in device units.
            clipPath.applyMatrix(state.getWorldTransform().getMatrix());
            GraphicsState6 clipped = new GraphicsState6();
            clipped.setPath(clipPath);
            clipped.addChild(glyphs);
            content = clipped;
        }
        session.dispatchStart(content);

        if (updatePosition) {
            state.setTimestamp(PointPacker.packFloats(Float.intBitsToFloat((int) referencePoint) + x,
                    PointPacker.unpackY(referencePoint) + y));
        }
    }

    @Override
    public void setPixel(long point, Color2 color) throws Exception {
        PathNode node = PathNode.ofRect(new Rect2(Float.intBitsToFloat((int) point), PointPacker.unpackY(point), 1, 1));
        node.setStyle(new ValueHolder4(color));
        session.dispatchEnd(node);
    }

    // Shapes

    @Override
    public void drawEllipse(Rect2 rect) throws Exception {
        draw(closed(ShapeFactory.ofRect(rect)), true);
    }

    @Override
    public void drawRectangle(Rect2 rect) throws Exception {
        draw(PathNode.ofRect(rect), true);
    }

    @Override
    public void drawRoundRect(Rect2 rect, long corner) throws Exception {
        draw(closed(ShapeFactory.ofRoundedRect(rect, corner)), true);
    }

    @Override
    public void drawArc(Rect2 rect, long startPoint, long endPoint) throws Exception {
        draw(ShapeFactory.ofCurvedPath(rect, startPoint, endPoint, state().getStretchMode()), false);
    }

    /** The arc closed by the line between its ends. */
    @Override
    public void drawChord(Rect2 rect, long startPoint, long endPoint) throws Exception {
        draw(closed(ShapeFactory.ofCurvedPath(rect, startPoint, endPoint, state().getStretchMode())), true);
    }

    /** The arc closed through the centre of the ellipse. */
    @Override
    public void drawPie(Rect2 rect, long startPoint, long endPoint) throws Exception {
        PropertyStore arc = PathFactory.create(rect, startPoint, endPoint, state().getStretchMode());
        Path2 path = new Path2();
        path.addShape(arc);
        path.addLine(arc.getCenter(), arc.getStartPoint());
        path.setClosed(true);
        PathNode node = new PathNode();
        node.addChild(path);
        draw(node, true);
    }

    @Override
    public void lineTo(long point) throws Exception {
        long[] points = { state().getTimestamp(), point };
        EditHistory path = state().getClipState();
        if (path.isActive()) {
            path.addCells(points);
            return;
        }
        paint(PathNode.ofPoint(points[0], point), true, false);
    }

    @Override
    public void arcTo(Rect2 rect, long startPoint, long endPoint) throws Exception {
        PropertyStore arc = PathFactory.create(rect, startPoint, endPoint, state().getStretchMode());
        Path2 path = new Path2();
        path.addLine(state().getTimestamp(), arc.getStartPoint());
        path.addShape(arc);

        EditHistory history = state().getClipState();
        if (history.isActive()) {
            history.restoreRun(path);
            return;
        }
        PathNode node = new PathNode();
        node.addChild(path);
        paint(node, true, false);
    }

    @Override
    public void drawPolyBezier(long[] points) throws Exception {
        draw(ShapeFactory.ofPackedPath(points), false);
    }

    @Override
    public void polylineTo(long[] points) throws Exception {
        long[] line = fromCurrentPosition(points);
        EditHistory path = state().getClipState();
        if (path.isActive()) {
            path.addCells(line);
            return;
        }
        paint(ShapeFactory.ofPath(line, false), true, false);
    }

    @Override
    public void polyBezierTo(long[] points) throws Exception {
        long[] curve = fromCurrentPosition(points);
        EditHistory path = state().getClipState();
        if (path.isActive()) {
            path.extendPending(curve);
            return;
        }
        paint(ShapeFactory.ofPackedPath(curve), true, false);
    }

    @Override
    public void drawPolyline(long[] points) throws Exception {
        draw(ShapeFactory.ofPath(points, false), false);
    }

    @Override
    public void drawPolygon(long[] points) throws Exception {
        draw(ShapeFactory.ofPath(points, true), true);
    }

    @Override
    public void drawPolyPolyline(long[][] points) throws Exception {
        draw(ShapeFactory.ofPaths(points, false), false);
    }

    @Override
    public void drawPolyPolygon(long[][] points) throws Exception {
        draw(ShapeFactory.ofPaths(points, true), true);
    }

    // The path of the last bracket

    /** Filling closes the open figures first. */
    @Override
    public void fillPath() throws Exception {
        paintPath(false, true);
    }

    @Override
    public void strokePath() throws Exception {
        paintPath(true, false);
    }

    @Override
    public void strokeAndFillPath() throws Exception {
        paintPath(true, true);
    }

    /** The path is in device units, as the clip; it is used up. */
    @Override
    public void selectClipPath(int mode) throws Exception {
        EditHistory history = state().getClipState();
        PathNode path = history.getBackup();
        if (path == null) {
            return;
        }
        history.markAllComplete();
        history.clearBackup();
        state().playBitmapRecord(path, mode);
    }

    @Override
    public void drawRegion(GlyphOutline region, StrokeStyle pen, GraphicsObject fill) throws Exception {
        PathNode node = new PathNode();
        for (Rect2 rect : region.getPath()) {
            node.addChild(Path2.fromRect(rect));
        }
        if (node.childCount() == 0) {
            return;
        }
        node.setShape(pen);
        node.setStyle(fill);
        node.setMode(state().getRenderMode());
        session.dispatchEnd(node);
    }

    @Override
    public void fillGradient(GraphicsState6 gradient) throws Exception {
        session.dispatchEnd(gradient);
    }

    // Helpers

    /** The points with the current position put in front. */
    public long[] fromCurrentPosition(long[] points) {
        long[] result = new long[points.length + 1];
        result[0] = state().getTimestamp();
        System.arraycopy(points, 0, result, 1, points.length);
        return result;
    }

    public static PathNode closed(PathNode node) {
        for (int i = 0; i < node.childCount(); i++) {
            ((Path2) node.getChild(i)).setClosed(true);
        }
        return node;
    }

    /**
     * Inside a path bracket the figures are added to the path; otherwise they are stroked with the
     * pen and, when fillable, filled with the brush.
     */
    public void draw(PathNode node, boolean fillable) throws Exception {
        EditHistory path = state().getClipState();
        if (path.isActive()) {
            for (int i = 0; i < node.childCount(); i++) {
                path.appendRun((Path2) node.getChild(i));
            }
            return;
        }
        paint(node, true, fillable);
    }

    /** Draws the node in logical units with the current pen and/or brush and fill mode. */
    public void paint(PathNode node, boolean stroke, boolean fill) throws Exception {
        RenderState state = state();
        node.setShape(stroke ? state.getPaint() : null);
        node.setStyle(fill ? state.renderRegion() : null);
        node.setMode(state.getRenderMode());
        if (node.isBlank()) {
            return;
        }
        session.dispatchEnd(node);
    }

    /**
     * The bracket's path is kept in device units; it is brought back to logical units so that the
     * pen is scaled by the world transform as other shapes are. The path is used up.
     */
    public void paintPath(boolean stroke, boolean fill) throws Exception {
        EditHistory history = state().getClipState();
        PathNode path = history.getBackup();
        if (path == null) {
            return;
        }
        if (fill) {
            history.markAllComplete();
        }
        history.clearBackup();
        path.applyMatrix(state().getWorldTransform().getMatrix().invert());
        paint(path, stroke, fill);
    }
}

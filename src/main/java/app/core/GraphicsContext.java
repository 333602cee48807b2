/*
 * Builds a tree of drawing nodes from picture commands, and keeps the pen, colors, patterns, font
 * and last rectangle between calls. Each draw method creates a node and styles it through
 * applyPaint according to a paint mode. It then appends the node to the group on top of the
 * context stack, and pushContext nests a new group under the current one. The stack starts empty,
 * and reset seeds it with a root group for draw calls to append to. Rectangle, round-rectangle and
 * arc drawing share lastRect: an empty region repeats the previous shape, and nothing is drawn
 * while both are empty.
 */
package app.core;

public final class GraphicsContext
{
    /**
     * The top entry receives new nodes, and the bottom entry is the root group that restoreStack
     * keeps.
     */
    public ReverseStack<GraphicsState6> contextStack = new ReverseStack<>();

    public Rect2 picFrame = Rect2.EMPTY;

    public Color2 fillColor = Color2.DEFAULT_FILL;
    public byte[] fillPattern;
    public Color2 strokeColor = Color2.DEFAULT_STROKE;
    public byte[] strokePattern;

    /**
     * Shared by fillPath, fillRect, strokeRoundRect and drawArc; an empty region passed to any of
     * them reuses this one.
     */
    public Rect2 lastRect = Rect2.EMPTY;

    /**
     * Packed point, with x as the float in the low 32 bits and y read through unpackY; moveTo sets
     * it to its second argument, and translate and moveToY start from it.
     */
    public long penX = 0;
    /**
     * Packed x and y scale for text; the constructor sets it to (1, 1), so text starts unscaled.
     */
    public long penSize;

    public long lastTextPos = 0;
    // corner size of rounded rectangles, packed as two floats
    public long lineOffset = 0;

    /**
     * Passed to the StrokeStyle that mode 0 builds for outlines.
     */
    public float lineScale = 1;

    public Listener listener;
    /**
     * Maps numeric font ids to names; applyFontKey changes fontName only for ids registered here.
     */
    public IntMap<String> fontKeys = new IntMap<>();

    public String fontName = "Arial";

    public int fontSize = 12;

    public int fontStyle = 0;
    public FontProvider fontSource;

    public GraphicsContext(FontProvider fontSource)
    {
        this.penSize = PointPacker.packFloats(1, 1);
        this.fontSource = fontSource;
    }

    public final void setPenSize(long point)
    {
        penSize = point;
    }

    public final void reset()
    {
        // The stack is cleared before the push, so the new state becomes the root and is not added
        // as a child of an old group.
        contextStack.clear();
        pushContext(new GraphicsState6());
    }

    /**
     * Moves to penX offset by whole units p1 in x and p2 in y.
     */
    public final void translate(int p1, int p2) throws Exception
    {
        moveBy(penX, p1, p2);
    }

    /**
     * Adds a point node styled with mode 0, so it uses the stroke pattern, and then records p2 as
     * the new penX.
     */
    public final void moveTo(long p1, long p2) throws Exception
    {
        PathNode node = PathNode.ofPoint(p1, p2);

        applyPaint(node, 0);
        currentContext().addChild(node);

        penX = p2;
    }

    public final void setLineOffset(long point)
    {
        lineOffset = point;
    }


    public final void setLineScale(float scale)
    {
        lineScale = scale;
    }

    /**
     * Pops every group except the root, so later nodes go back to the top-level group.
     */
    public final void restoreStack()
    {
        while (contextStack.size() > 1)
        {
            contextStack.pop();
        }
    }

    public final void fillPath(Rect2 region, int mode) throws Exception
    {
        final Rect2 bounds = region;

        // an empty region reuses the previous one
        if (bounds.isEmpty())
        {
            // Example: fillRect(r, 1) followed by fillPath(empty, 2) fills r again, this time with
            // the fill color.
            region = lastRect;
        }

        this.lastRect = region;

        if (lastRect.isEmpty())
        {
            return;
        }

        PropertyStore shape = new PropertyStore(this.lastRect);

        Path2 path = new Path2();
        path.addShape(shape);

        PathNode node = new PathNode();
        node.addChild(path);

        applyPaint(node, mode);
        currentContext().addChild(node);
    }

    public final void fillRect(Rect2 at, int mode) throws Exception
    {
        final Rect2 bounds = at;

        if (bounds.isEmpty())
        {
            at = lastRect;
        }

        this.lastRect = at;

        if (lastRect.isEmpty())
        {
            return;
        }

        PathNode node = PathNode.ofRect(lastRect);

        applyPaint(node, mode);
        currentContext().addChild(node);
    }

    public final void strokeRoundRect(Rect2 region, int mode) throws Exception
    {
        // A zero corner size falls back to a plain rectangle through fillRect, which still updates
        // lastRect.
        if (PointPacker.isZero(lineOffset))
        {
            fillRect(region, mode);

            return;
        }

        final Rect2 bounds = (region);

        if (bounds.isEmpty())
        {
            region = (lastRect);
        }

        this.lastRect = region;

        if (lastRect.isEmpty())
        {
            return;
        }

        PathNode node = new PathNode();
        Path2 path = new Path2();

        node.addChild(path);

        // One quarter arc per corner, each in a box of the corner width (the low float) by the
        // corner height (unpackY); the start angles 180, 270, 0 and 90 run around the corners, and
        // the path is then closed.
        PropertyStore shape1 = new PropertyStore(new Rect2(region.getLeft(), region.getTop(), Float.intBitsToFloat((int)lineOffset), PointPacker.unpackY(lineOffset)), 180.0, 90.0);
        PropertyStore shape2 = new PropertyStore(new Rect2(region.getRight() - Float.intBitsToFloat((int)lineOffset), region.getTop(), Float.intBitsToFloat((int)lineOffset), PointPacker.unpackY(lineOffset)), 270.0, 90.0);
        PropertyStore shape3 = new PropertyStore(new Rect2(region.getRight() - Float.intBitsToFloat((int)lineOffset), region.getBottom() - PointPacker.unpackY(lineOffset), Float.intBitsToFloat((int)lineOffset), PointPacker.unpackY(lineOffset)), 0.0, 90.0);
        PropertyStore shape4 = new PropertyStore(new Rect2(region.getLeft(), region.getBottom() - PointPacker.unpackY(lineOffset), Float.intBitsToFloat((int)lineOffset), PointPacker.unpackY(lineOffset)), 90.0, 90.0);

        path.addShape(shape1);
        path.addShape(shape2);
        path.addShape(shape3);
        path.addShape(shape4);

        path.setClosed(true);

        applyPaint(node, mode);
        currentContext().addChild(node);
    }

    public final void drawPolyline(long[] points, int mode) throws Exception
    {
        // The node gets its own copy of the points, so later writes to the caller's array do not
        // change it.
        long[] z = new long[points.length];

        for (int i = 0; i < points.length; i++)
        {
            z[i] = points[i];
        }

        PathNode node = PathNode.ofPoints(z, false, false);

        applyPaint(node, mode);
        currentContext().addChild(node);
    }

    public final void drawImage(GraphicsState2 image) throws Exception
    {
        // The image's data is rendered through this context before it is wrapped with position and
        // size bits taken from the image's stroke color.
        byte[] data = (image.getTextMatrix().render(this));

        DataNode d = new DataNode(image.getStrokeColor().getPositionBits(), image.getStrokeColor().getSizeBits(), data);

        currentContext().addChild(d);
    }

    public final void drawText(long pen, String string) throws Exception
    {
        String safe = Text2.replaceChar(string, '\u00a5', '\u2022');

        Layout run = fontSource.createLayoutFont(fontName, fontSize, fontStyle);

        TextItem node = new TextItem(
            run,
            new ValueHolder4(this.strokeColor),
            pen,
            safe
        );

        // scale the text around its origin when the pen size is not 1x1
        if (!MathUtil.approxEquals(Float.intBitsToFloat((int)penSize), 1.0) || !MathUtil.approxEquals(PointPacker.unpackY(penSize), 1.0))
        {
            // Translates to the origin, scales by penSize and translates back, so the origin stays
            // fixed; for example, penSize (2, 1) with origin x 10 maps x 12 to 14.
            node.setTransform(new AffineTransform());

            node.getTransform().translateWith(-Float.intBitsToFloat((int)node.getOrigin()), -PointPacker.unpackY(node.getOrigin()), 1);
            node.getTransform().scaleWith(Float.intBitsToFloat((int)penSize), PointPacker.unpackY(penSize), 1);
            node.getTransform().translateWith(Float.intBitsToFloat((int)node.getOrigin()), PointPacker.unpackY(node.getOrigin()), 1);
        }

        currentContext().addChild(node);

        // Kept so getLastTextPos can report where the last text run started.
        this.lastTextPos = pen;
    }

    public final void moveToY(long point) throws Exception
    {
        moveTo(penX, point);
    }

    public final void setPicFrame(Rect2 region)
    {
        this.picFrame = region;
    }

    public final void moveBy(long point, int dx, int dy) throws Exception
    {
        // Unpacks point, adds dx and dy, then repacks; for example, point (3, 4) with dx 2 and dy
        // -1 moves to (5, 3).
        moveTo(point, PointPacker.packFloats(Float.intBitsToFloat((int)point) + dx, PointPacker.unpackY(point) + dy));
    }

    public final void pushContext(GraphicsState6 state)
    {
        // The first state pushed has no parent; each later state is nested into the current group
        // before it becomes current.
        if (contextStack.size() > 0) currentContext().addChild(state);

        contextStack.push(state);
    }

    // mode 0 strokes the outline; modes 1 to 4 fill with a color or a pattern
    public final void applyPaint(PathNode node, int mode) throws Exception
    {
        switch (mode)
        {
            case 2:

                node.setStyle(new ValueHolder4(fillColor));
                break;

            case 1:

                node.setStyle(new ValueHolder4(strokeColor));
                break;

            case 4:

                node.setStyle(MonoImageFactory.createImage(fillPattern, fillColor, strokeColor));
                break;

            case 3:

                // Modes 3 and 4 use the same fill pattern with the two colors swapped.
                node.setStyle(MonoImageFactory.createImage(fillPattern, strokeColor, fillColor));
                break;

            case 0:

                // Mode 0 sets a stroke shape instead of a fill style, and a mode value outside 0
                // to 4 leaves the node unstyled.
                node.setShape(new StrokeStyle(MonoImageFactory.createImage(strokePattern, fillColor, strokeColor), lineScale));
                break;
        }

    }

    public final void setStrokePattern(byte[] pattern)
    {
        strokePattern = pattern;
    }

    public final void setFillPattern(byte[] pattern)
    {
        fillPattern = pattern;
    }

    public final void setFillColor(Color2 paint)
    {
        fillColor = paint;
    }

    public final void setStrokeColor(Color2 paint)
    {
        strokeColor = paint;
    }

    public final void drawArc(Rect2 region, int startAngle, int sweepAngle, int mode) throws Exception
    {
        final Rect2 bounds = region;

        if (bounds.isEmpty())
        {
            region = lastRect;
        }

        this.lastRect = region;

        if (lastRect.isEmpty())
        {
            return;
        }

        // The start angle is shifted by -90, so startAngle 0 becomes -90.
        PropertyStore shape = new PropertyStore(lastRect, startAngle - 90, sweepAngle);

        PathNode node = new PathNode();
        Path2 path = new Path2();

        path.addShape(shape);
        node.addChild(path);

        // Filled modes close the arc into a shape, and mode 0 leaves it open as a stroke.
        if (mode != 0) path.setClosed(true);

        applyPaint(node, mode);
        currentContext().addChild(node);
    }

    public final void setFontStyle(int n)
    {
        fontStyle = n;
    }

    public final void setFontSize(int font_size)
    {
        fontSize = font_size;
    }

    public final void registerName(int key, String fontKey)
    {
        fontKeys.put(key, fontKey);
    }

    public final void applyFontKey(int id)
    {
        // An unregistered id keeps the current font name.
        if (fontKeys.get(id) != null) fontName = fontKeys.get(id);
    }

    public final void emitComment(int key, String text)
    {
        Listener listener = this.listener;
        // Comments are forwarded as event type 10, and only when a listener is set.
        if (listener != null) listener.onEvent(key, 10, text);
    }

    public final long getLastTextPos()
    {
        return lastTextPos;
    }

    public final Rect2 getPicFrame()
    {
        return picFrame;
    }

    public final GraphicsState6 currentContext()
    {
        return contextStack.peek();
    }
}

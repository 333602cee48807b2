package app.layout;

/**
 * Converts lengths using the ratio of the base size to the drawn size set by setRange.
 */
public final class FrameBox implements ClockSource {
    public DrawingShape2 owner;
    public Element2 style;
    public RenderState frame;
    public NumericLookup context;
    public boolean fixed;
    public double drawWidth, drawHeight;
    public double baseWidth, baseHeight;
    public double scaleX, scaleY;
    public long timestamp = 0;

    /**
     * Initializes the box with the given parameters
     *
     * @param width   The width of the element
     * @param height  The height of the element
     * @param owner   The owner of the element
     * @param style   The style element
     * @param frame   The frame of the element
     * @param context The context of the element
     */
    public FrameBox(double width, double height, DrawingShape2 owner, Element2 style, RenderState frame, NumericLookup context) {
        baseWidth = width;
        baseHeight = height;
        this.owner = owner;
        this.style = style;
        this.frame = frame;
        this.context = context;
    }

    @Override
    public final void setRange(double width, double height) {
        // A value of -1 keeps the base size for that axis.
        if (width == -1) width = baseWidth;
        drawWidth = width;
        if (height == -1) height = baseHeight;
        drawHeight = height;
        // Scale is base over drawn size, and 0 for a non-positive drawn size. Example: base 200
        // drawn at 100 gives 2.
        scaleX = width > 0 ? baseWidth / width : 0;
        scaleY = height > 0 ? baseHeight / height : 0;
        timestamp = 0;
    }

    @Override
    public final void seek(long pts) {
        timestamp = pts;
    }

    /**
     * Converts the length pair to packed floats
     *
     * @param length The point to convert
     * @return The converted point
     */
    @Override
    public final long measure(LengthPair length) {
        long pt = app.core.PointPacker.packFloats((float) convert(length.getFirst(), true), (float) convert(length.getSecond(), false));
        // For the xl, xr, xt and xb names, a point inside the base rectangle is replaced by the
        // timestamp set by seek.
        if (("xl".equals(length.getFirst().getText()) || "xr".equals(length.getFirst().getText()) || "xt".equals(length.getFirst().getText()) || "xb".equals(length.getFirst().getText())) && new app.core.Rect2(
            0, 0, (float) baseWidth, (float) baseHeight).containsPacked(pt)) {
            pt = timestamp;
        }
        return pt;
    }

    /**
     * Gets the base width of the element
     *
     * @return The base width of the element
     */
    @Override
    public final double getScale() {
        // getScale returns the base width and getRate returns the base height.
        return baseWidth;
    }

    /**
     * Converts a NumericValue
     *
     * @param value  The value to convert
     * @param scaleX if we should scale X
     * @return The converted value
     */
    @Override
    public final double convert(DecimalValue value, boolean scaleX) {
        // X values use scaleX and Y values use scaleY, rounded half to even.
        return app.core.MathUtils.roundHalfEven(value.parseValue(context) * (scaleX ? this.scaleX : scaleY));
    }

    /**
     * Gets the state of the element
     *
     * @return The state of the element
     */
    @Override
    public final NumericLookup getState() {
        return context;
    }

    public final void markFixed() {
        fixed = true;
    }

    @Override
    public final boolean isRunning() {
        return fixed;
    }

    /**
     * Gets the frame of the element
     *
     * @return The frame of the element
     */
    public final RenderState getFrame() {
        return frame;
    }

    @Override
    public final long getTime() {
        return timestamp;
    }

    @Override
    public final double getRate() {
        return baseHeight;
    }

    /**
     * Extracts and creates the result
     *
     * @return The result
     */
    public final app.core.StrokeStyle createResult() throws Exception {
        app.core.StrokeStyle result = owner.buildShapeSpec(frame, false);
        // The cap is set only after markFixed.
        if (fixed && result != null) {
            result.setCap(2);
        }
        return result;
    }

    /**
     * Replaces the styles on the frame, creates a result and then restores the styles on the frame
     *
     * @param fillNode The fill node to use
     * @param context  The context to build the styles on
     * @return The result
     */
    @Override
    public final app.core.GraphicsObject createSession(app.layout.RenderContext4 context, app.core.PathNode fillNode) throws Exception {
        //Store the styles
        app.layout.RenderContext4 savedStyle = frame.getStyle();
        app.core.PathNode savedFill = frame.getFill();
        app.core.Rect2 savedBounds = frame.getBounds();

        try {
            //Assign the style
            frame.setStyle(context);
            frame.setFill(fillNode);
            // Moves the bounds to the origin with the same size. The finally block restores style,
            // fill and bounds even if processing throws.
            frame.setBounds(new app.core.Rect2(0, 0, savedBounds.getWidth(), savedBounds.getHeight()));
            return style.process(frame);
        } finally {
            frame.setStyle(savedStyle);
            frame.setFill(savedFill);
            frame.setBounds(savedBounds);
        }
    }

    @Override
    public final app.core.StrokeStyle openStream() throws Exception {
        if (frame == null) {
            return createResult();
        } else {
            app.core.Rect2 bounds = frame.getBounds();
            try {
                frame.setBounds(new app.core.Rect2(0, 0, bounds.getWidth(), bounds.getHeight()));
                return createResult();
            } finally {
                frame.setBounds(bounds);
            }
        }
    }
}

/*
 * Holds the drawing state that metafile records change as they play: the objects selected from
 * objectTable, the world transform, the clip history, text and background values and the current
 * position. A ShapeEditor canvas receives the clip edits. The font and strokeStyle are derived on
 * demand from brush and pen by getFont and getPaint, and selectObject clears them when their
 * source changes. saveState and restoreState copy the same set of fields to and from a
 * RenderContext, so a state can be captured and put back later. execute runs the canvas and then
 * drops it.
 */
package app.core;

import android.graphics.Matrix;

public final class RenderState implements ThrowingRunnable {

    public ShapeEditor canvas;

    public ObjectTable2 objectTable;
    public StreamContext context;
    public MetafileReader2 header;

    public boolean scaleToDevice;

    // Active GDI objects
    public IndexedValue    region;
    public FontStyle       brush;
    public PenObject       pen;
    /**
     * Cached Layout built from brush by getFont; selecting another brush clears it.
     */
    public Layout font;

    // Built lazily from the pen; reset when another pen is selected.
    public StrokeStyle strokeStyle;

    public ViewportState worldTransform;

    public EditHistory clipState;

    public Color2 viewportRect;
    public Color2 textColor;

    // Active values
    public int bkMode;
    public int bkColor;
    public int spacing;
    public int textAlignment;
    public int stretchMode;
    public int mode;
    /** The current position, a packed point; MoveToEx and the line and curve records set it. */
    public long timestamp;

    public RenderState(ObjectTable2 objTable, MetafileReader2 reader, boolean scaleToDevice, StreamContext context) {
        this.timestamp = 0;
        this.mode = 1;

        this.objectTable = objTable;
        this.header = reader;
        this.scaleToDevice = scaleToDevice;
        this.context = context;

        canvas    = new ShapeEditor(Rect2.fromIntRect(reader.getFrame()));
        worldTransform = reader.getInfo();
        clipState = new EditHistory(this);

        this.bkMode = 2;
        this.viewportRect = Color2.WHITE;
        textColor = Color2.BLACK;

        this.textAlignment = 0x00;
        this.spacing = 0;
        this.stretchMode = 1;
        this.bkColor = 13;

        brush = new FontStyle(this.scaleToDevice);
        pen = new PenObject();
        // The first stroke comes from the text color, black, not from pen, so getPaint returns it
        // until another pen is selected.
        strokeStyle = new StrokeStyle(textColor);
        strokeStyle.setRenderHint(2);
        strokeStyle.setDashIndex(2);
        strokeStyle.setPhase(2);

        region = new DelegatingValue(Color2.WHITE);
    }

    public void setTextAlignment(int value) {
        this.textAlignment = value;
    }

    public void setBkMode(int value) {
        bkMode = value;
    }

    public GraphicsObject renderObjectRegion(int objectIndex) {
        return ((IndexedValue) objectTable.getObject(objectIndex)).buildElement(this);
    }

    public void selectObject(int objectIndex) {
        final GdiObject gdiObj;
        // An index with no object is ignored, and the selection stays as it was.
        gdiObj = objectTable.getObject(objectIndex);
        if (gdiObj == null)
            return;

        switch (gdiObj.getType()) {
            case 1:
                region = (IndexedValue) gdiObj;
                break;
            case 6:
                brush = (FontStyle) gdiObj;
                // Dropping the cached font makes the next getFont build a Layout from the new
                // brush.
                font = null;
                break;
            case 2:
                pen = (PenObject) gdiObj;
                // Likewise for the stroke: the next getPaint builds it from the new pen.
                strokeStyle = null;
                break;
            case 4:
            // These types are accepted but change nothing here; any other type code throws.
            case 10:
            case 11:
                // No Action
                break;
            default:
                throw new IllegalStateException("Unknown GDI object type.");
        }
    }

    public final void playRecord(ClipRegion region, int clipMode) {
        final ClipRegion clip;
        clip = region;
        this.canvas.applyEdit(clip, clipMode);
    }

    public AffineTransform buildTransform(long offset, int stretchMode, float bitmapW, float bitmapH, int ch) throws Exception {
        final AffineTransform matrix;
        matrix = new AffineTransform();

        final float stretchFactor = brush.computeScale(font);
        matrix.applyScale(stretchFactor, 1.0f);

        // Stretch mode 1: scale by the aspect ratio, keeping the signs unless flipped.
        if (stretchMode == 1) {
            // Example: bitmapW -4 and bitmapH 2 give s0 = 0.5; when not flipped, s1 = 0.5 × -1 =
            // -0.5 and s3 = 1, so x is mirrored and halved.
            final float s0 = Math.abs(bitmapH / bitmapW);
            final float s1 = s0 * (isFlipped() ? 1.0f : MathUtils.signum(bitmapW));
            final float s3 = isFlipped() ? 1.0f : MathUtils.signum(bitmapH);
            matrix.scaleWith(s1, s3, 1);
        }

        // Vertical text: rotate CJK characters and move them back into the line.
        if (brush.isVertical() && ScriptChecks.isCjk((char) ch)) {
            matrix.rotateWith(-90.0f, 1);
            matrix.translateWith(getFont().getFullHeight() - getFont().getDescent(), getFont().getDescent(), 1);
        }

        // A packed point keeps x as float bits in its low 32 bits, which the int cast and
        // Float.intBitsToFloat read; y comes from PointPacker.unpackY.
        matrix.translateWith(Float.intBitsToFloat((int) offset), PointPacker.unpackY(offset), 1);

        return matrix;
    }

    /// <summary>
    /// Builds the transformation that places output at <paramref name="destPoint"/>, shifted by the
    /// text alignment flags and rotated, flipped and scaled about the transformed destination point.
    /// </summary>
    public AffineTransform buildBitmapTransform(
            long destPoint,
            long destSize,
            int stretchMode,
            float bitmapW,
            float bitmapH) throws Exception {
        float offsetX = 0.0f;
        float offsetY = 0.0f;

        // Horizontal alignment
        switch (this.textAlignment & 0x06) {
            case 0x02:
                offsetX = -Float.intBitsToFloat((int) destSize);
                break;

            case 0x06:
                offsetX = -Float.intBitsToFloat((int) destSize) / 2.0f;
                break;

            default:
                break;
        }

        // Vertical alignment
        switch (this.textAlignment & 0x18) {
            case 0x00:
                offsetY = getFont().getAscent();
                break;

            case 0x08:
                offsetY = -getFont().getDescent();
                break;

            default:
                break;
        }

        final long offset = FloatBits.packFloats(offsetX, offsetY); // In logical unit

        final AffineTransform outMatrix = new AffineTransform();
        outMatrix.translateWith(
                Float.intBitsToFloat((int) offset),
                FloatBits.unpackHighFloat(offset), 1);
        outMatrix.translateWith(
                Float.intBitsToFloat((int) destPoint),
                PointPacker.unpackY(destPoint), 1);
        outMatrix.concatenate(worldTransform.getMatrix(), 1);

        // Rotate, flip and scale about the transformed destination point.
        final long origin = worldTransform.getMatrix().transformPoint(destPoint);
        outMatrix.translateWith(
                -Float.intBitsToFloat((int) origin),
                -PointPacker.unpackY(origin), 1);

        outMatrix.rotateWith(-brush.getWidth(), 1);

        if (stretchMode == 1 && isFlipped())
            outMatrix.scaleWith(MathUtils.signum(bitmapW), MathUtils.signum(bitmapH), 1);

        if (!scaleToDevice) {
            final float scale;
            // When not scaling to device, y is scaled by one over the brush's auto scale; for
            // example, a scale of 2 halves heights.
            scale = brush.computeAutoScale(context, header);

            outMatrix.scaleWith(1.0f, 1.0f / scale, 1);
        }

        // Moving back by the origin undoes the earlier shift to it, so the rotation and scales
        // above pivot on that point; dropping either translation would displace the output.
        outMatrix.translateWith(
                Float.intBitsToFloat((int) origin),
                PointPacker.unpackY(origin), 1);
        return outMatrix;
    }

    public void restoreState(RenderContext state) {
        // Reads fields back with the same pairing that saveState writes (bkMode in width, bkColor
        // in index, spacing in height and so on); changing one method without the other mixes
        // values up.
        canvas.restore(state.getMatrix());
        worldTransform.restore((ViewportSnapshot) state.getResources());
        clipState.restoreSnapshot(state.getStyle());

        viewportRect = state.getFillPaint();
        timestamp = state.getStreamLength();
        bkMode = state.getWidth();
        bkColor = state.getIndex();
        spacing = state.getHeight();
        textAlignment = state.getDepth();
        textColor = state.getTextPaint();
        stretchMode = state.getCount();
        region = state.getFontSet();
        brush = state.getFont();
        font = state.getLines();
        pen = state.getLayerValue();
        strokeStyle = state.getClip();
    }

    public void playBitmapRecord(PathNode bitmapPath, int clipMode) throws Exception {
        final PathRecorder recorder;

        recorder = new PathRecorder();
        try {
            // Records the path's children into a RecordingPath, which becomes the clip shape.
            bitmapPath.visitChildren(recorder);
            final RecordingPath srcBitmapOL = recorder.toPath();
            try {
                final ClipRegion clip = new ClipRegion(srcBitmapOL);
                try {
                    // If the path has its own transform, it is converted to an Android Matrix and
                    // applied before the clip reaches the canvas.
                    if (bitmapPath.getTransform() != null) {
                        final Matrix nativeTransform;
                        nativeTransform = MatrixUtils.toAndroidMatrix(bitmapPath.getTransform());
                        clip.transform(nativeTransform);
                    }

                    canvas.applyEdit(clip, clipMode);
                } finally {
                    clip.dispose();
                }
            } finally {
                if (srcBitmapOL != null)
                    srcBitmapOL.reset();
            }
        } finally {
            recorder.dispose();
        }
    }

    public Layout getFont() throws Exception {
        // Built once from brush, context and header, then reused until selectObject or
        // restoreState replaces it.
        if (font == null) {
            font = brush.createFont(context, header);
        }
        return font;
    }

    public int getStretchMode() {
        return stretchMode;
    }

    public GraphicsObject renderRegion() {
        return region.buildElement(this);
    }

    public StrokeStyle getPaint() {
        if (strokeStyle != null)
            return strokeStyle;

        // The stroke takes its color from getEffectiveViewport when it is created and is then
        // cached. A later bkMode or viewport change has no effect until the pen is reselected or a
        // state is restored.
        return strokeStyle = pen.createStroke(getEffectiveViewport());
    }

    public long measureText(String txt) throws Exception {
        final int l;
        final long size;
        final float w;

        size = getFont().getStringSize(txt);
        // Counts code points, not chars, so a surrogate pair adds spacing only once. Example: a
        // string 50 wide, "abc" and spacing 2 give a width of 56; the height is kept.
        l = CodePointIterator.countCodePoints(txt);
        w = Float.intBitsToFloat((int) size) + l * spacing;
        return FloatBits.packFloats(w, FloatBits.unpackHighFloat(size));
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setCurrentPosition(long value) {
        // Repacks the point from FloatBits layout into PointPacker layout before mapping it
        // through the world matrix; the timestamp field is not changed here.
        value = worldTransform.getMatrix().transformPoint(PointPacker.packFloats(Float.intBitsToFloat((int) value), FloatBits.unpackHighFloat(value)));
        canvas.applyFloatEdit(value);
    }

    public void drawImage(Rect2 rectangle) {
        final ClipRegion clip;

        // The rectangle is mapped by the world matrix before it reaches the canvas, and the clip
        // is disposed even if the edit throws.
        clip = new ClipRegion(rectangle);
        try {
            final Matrix m1;

            m1 = MatrixUtils.toAndroidMatrix(this.worldTransform.getMatrix());
            clip.transform(m1);

            // Uses clip mode 4, where drawImageSimple uses 1; otherwise the two methods take the
            // same steps.
            this.canvas.applyEdit(clip, 4);
        } finally {
            clip.dispose();
        }
    }

    public void drawImageSimple(Rect2 rectangle) {
        final ClipRegion clip;

        clip = new ClipRegion(rectangle);
        try {
            final Matrix m1;

            m1 = MatrixUtils.toAndroidMatrix(worldTransform.getMatrix());
            clip.transform(m1);

            canvas.applyEdit(clip, 1);
        } finally {
            clip.dispose();
        }
    }

    public void setStretchMode(int stretchMode) {
        this.stretchMode = stretchMode;
    }

    public void setTextColor(Color2 textColor) {
        this.textColor = textColor;
    }

    public PenObject getPen() {
        return pen;
    }

    public final int getRenderMode() {
        // Returns 2 whenever not scaling to device; otherwise 0 for mode 2 and 1 for any other
        // mode, and 1 is the default because mode starts at 1.
        if (!scaleToDevice)
            return 2;

        return mode == 2 ? 0 : 1;
    }

    public final EditHistory getClipState() {
        return clipState;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final ShapeEditor getCanvas() {
        return canvas;
    }

    public void flush() {
        canvas.reset();
    }

    @Override
    public void execute() {
        canvas.execute();
        // The canvas is dropped after it runs, so any later call that uses it throws
        // NullPointerException.
        canvas = null;
    }

    public void endFrame() {
        canvas.merge();
    }

    public int getBkColor() {
        return bkColor;
    }

    public int getTextAlignment() {
        return textAlignment;
    }

    public Color2 getTextColor() {
        return textColor;
    }

    public int getBkMode() {
        return bkMode;
    }

    public FontStyle getBrush() {
        return this.brush;
    }

    public float getScaleX() {
        return MathUtils.signum(this.worldTransform.getMatrix().getScaleY());
    }

    public float getScaleY() {
        return MathUtils.signum(this.worldTransform.getMatrix().getScaleX());
    }

    public void setViewport(Color2 viewportRect) {
        this.viewportRect = viewportRect;
    }

    public ViewportState getWorldTransform()
    {
        return worldTransform;
    }

    /// <summary>
    /// Gets the inverted world transformation scaled by the header size over 96.
    /// </summary>
    public AffineTransform getScaledTransform() {
        final AffineTransform outMatrix;
        outMatrix = worldTransform.getMatrix().invert();
        // Example: a header 192 wide and 96 high scales x by 2 and y by 1.
        outMatrix.applyScale(header.getWidth() / 96.0f, header.getHeight() / 96.0f);
        return outMatrix;
    }

    public boolean isFlipped() {
        return worldTransform.getMatrix().getScaleX() < 0.0f ||
                worldTransform.getMatrix().getScaleY() < 0.0f;
    }

    public Color2 getEffectiveViewport() {
        // bkMode 1 gives a new Color2 built from 0 and the viewport color; any other mode returns
        // the field itself.
        if (bkMode == 1)
            return new Color2(0, viewportRect);
        return viewportRect;
    }

    public RenderContext saveState() {
        final RenderContext state;

        // mode, scaleToDevice, objectTable, context and header are not part of the snapshot, so
        // restoreState leaves them as they are.
        state = new RenderContext();
        state.setMatrix(canvas.snapshot());
        state.setResources(this.worldTransform.snapshot());
        state.setStyle(this.clipState.snapshot());

        state.setFillPaint(this.viewportRect);
        state.setStreamLength(this.timestamp);
        state.setWidth(this.bkMode);
        state.setIndex(this.bkColor);
        state.setHeight(this.spacing);
        state.setDepth(this.textAlignment);
        state.setTextPaint(this.textColor);
        state.setCount(this.stretchMode);
        state.setFontSet(this.region);
        state.setFont(this.brush);
        state.setLines(this.font);
        state.setLayer(this.pen);
        state.setClip(this.strokeStyle);

        return state;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public void setBkColor(int paletteIndex) {
        this.bkColor = paletteIndex;
    }
}

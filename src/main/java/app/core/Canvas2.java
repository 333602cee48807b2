package app.core;

import java.util.ArrayDeque;

/**
 * The graphics state of the page being written, kept on the writer's side so that operators are
 * written only when they change something: the current transformation matrix, the fill and
 * stroke colours, the line width and the text font and render mode, saved with q and restored
 * with Q.
 */
public final class Canvas2 {
    /** One level of the state: the matrix from user space to the page, and the colours set. */
    public static final class State {
        public AffineTransform transform = new AffineTransform();
        public Color2 fill;
        public Color2 stroke;
        public SubsetFont font;
        public float fontSize;
        public float lineWidth = 1f;
        public int renderMode;

        public final AffineTransform getTransform() {
            return transform;
        }

        public final State copy() {
            State copy = new State();
            copy.transform = transform.copy();
            copy.fill = fill;
            copy.stroke = stroke;
            copy.font = font;
            copy.fontSize = fontSize;
            copy.lineWidth = lineWidth;
            copy.renderMode = renderMode;
            return copy;
        }
    }

    public State state = new State();
    public final ArrayDeque<State> saved = new ArrayDeque<>();

    /** Starts a new page: the identity matrix, no colours, nothing saved. */
    public final void clear() {
        state = new State();
        saved.clear();
    }

    public final State getState() {
        return state;
    }

    /**
     * Writes "a b c d e f cm" and applies the matrix before the current one; a null or identity
     * matrix writes nothing.
     */
    public final void registerTransform(AffineTransform transform, PdfStreamObject stream) throws Exception {
        if (AffineTransform.isNullOrIdentity(transform)) {
            return;
        }
        stream.writeEntry(transform, "cm");
        AffineTransform combined = transform.copy();
        combined.concatenate(state.transform, 1);
        state.transform = combined;
    }

    public final void saveState(PdfStreamObject stream) throws Exception {
        stream.writeName("q");
        saved.push(state.copy());
    }

    /** Writes Q and returns to the saved state; without one, only the operator is written. */
    public final void restoreState(PdfStreamObject stream) throws Exception {
        stream.writeName("Q");
        if (!saved.isEmpty()) {
            state = saved.pop();
        }
    }

    public final boolean isPaintSet(Color2 color, boolean stroke) {
        return Color2.sameColor(stroke ? state.stroke : state.fill, color);
    }

    /**
     * Writes the colour operator and, for a colour that is not opaque, an extended graphics state
     * with its alpha, then records the colour as set.
     */
    public final void registerPaint(Color2 color, boolean stroke, PdfStreamObject stream, PageResources resources) throws Exception {
        stream.writeName(WidgetAnnotation.colorOperator(color, stroke));
        Color2 other = stroke ? state.fill : state.stroke;
        float alpha = color.alpha() / 255f;
        float otherAlpha = other == null ? 1f : other.alpha() / 255f;
        if (alpha < 1f || otherAlpha < 1f) {
            GraphicsState5 gs = stroke ? resources.createExtGState(alpha, otherAlpha) : resources.createExtGState(otherAlpha, alpha);
            stream.writeName("/" + gs.getValue() + " gs");
        }
        if (stroke) {
            state.stroke = color;
        } else {
            state.fill = color;
        }
    }

    /** A packed point of user space, mapped onto the page. */
    public final long getReference(long point) {
        return state.transform.transformPoint(point);
    }

    /** A rectangle of user space, as the bounds of its image on the page. */
    public final Rect2 getObjectRef(Rect2 rect) {
        return state.transform.transformBounds(rect);
    }

    public final boolean isFontRegistered(SubsetFont font, float size) {
        return state.font == font && state.fontSize == size;
    }

    /** Writes "/name size Tf". */
    public final void registerFont(SubsetFont font, float size, PdfStreamObject stream) throws Exception {
        stream.writeName("/" + font.getValue() + " " + PdfWriter.formatFloat(size) + " Tf");
        state.font = font;
        state.fontSize = size;
    }

    public final boolean isLineWidthSet(float width) {
        return state.lineWidth == width;
    }

    /** Writes "width w". */
    public final void registerLineWidth(float width, PdfStreamObject stream) throws Exception {
        stream.writeName(PdfWriter.formatFloat(width) + " w");
        state.lineWidth = width;
    }

    public final boolean isRenderModeSet(int mode) {
        return state.renderMode == mode;
    }

    /** Writes "mode Tr", the text render mode (0 fill, 1 stroke, 2 fill and stroke, ...). */
    public final void registerRenderMode(int mode, PdfStreamObject stream) throws Exception {
        stream.writeName(mode + " Tr");
        state.renderMode = mode;
    }
}

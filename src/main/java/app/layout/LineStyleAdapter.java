/*
 * Presents a drawing shape's line formatting through one LineFormat, which is created lazily from
 * the owner and cached in renderer. Every accessor delegates to that LineFormat. buildStroke turns
 * the arrowheads, end cap and weight into a Spacing, checking each code against its allowed range,
 * and caches the result.
 */
package app.layout;

import app.core.Color2;
import app.core.LineEnd;
import app.core.Spacing;

public class LineStyleAdapter {
    public LineStyleAdapter(DrawingShape owner) {
        this.owner = owner;
    }

    public DrawingShape owner;
    /**
     * Set by the first buildStroke call and returned unchanged by every later call.
     */
    public Spacing cachedStroke;
    /**
     * Filled by getRenderer on first use; all accessors go through that method rather than reading
     * this field.
     */
    public LineFormat renderer;

    public final Color2 getStrokeGeometry() {
        return getRenderer().getDashType();
    }

    public final int getStrokeFlags() {
        return getRenderer().getFillType();
    }

    public final Spacing buildStroke() {
        if (cachedStroke == null) {
            LineEnd lineEndBegin = new LineEnd();
            lineEndBegin.setType(LineStyleAdapter.toTypeCode(getRenderer().getStartArrowType()));
            lineEndBegin.setLength(LineStyleAdapter.toLengthCode(getStartArrowLength()));
            lineEndBegin.setWidth(LineStyleAdapter.toWidthCode(getStartArrowWidth()));

            LineEnd lineEndEnd = new LineEnd();
            lineEndEnd.setType(LineStyleAdapter.toTypeCode(getEndArrowType()));
            // The end arrowhead takes its length from getArrowLength, which reads the renderer's
            // end arrow length.
            lineEndEnd.setLength(LineStyleAdapter.toLengthCode(getArrowLength()));
            lineEndEnd.setWidth(LineStyleAdapter.toWidthCode(getEndArrowWidth()));

            int lineCap;
            // End cap codes are remapped: 0 becomes 2, 1 becomes 0 and 2 becomes 1. Any other code
            // throws before anything is cached, and so does an arrow code the static converters
            // reject.
            switch (getEndCap()) {
                case 0:
                    lineCap = 2;
                    break;
                case 1:
                    lineCap = 0;
                    break;
                case 2:
                    lineCap = 1;
                    break;
                default:
                    throw new IllegalArgumentException("Parameter name: endCap");
            }

            // The thickness is the renderer's weight narrowed to float.
            float thickness = (float) getWeight2();
            cachedStroke = new Spacing(lineEndBegin, lineEndEnd, lineCap, thickness);
        }

        return cachedStroke;
    }

    public final Color2 getGeometry() {
        return getRenderer().getLineType();
    }

    public final void setGeometry(Color2 value) {
        getRenderer().setLineType(value);
    }

    /**
     * Backed by the renderer's dash style, which setLineWidth writes and getDashStyle also reads.
     */
    public int getLineWidth() {
        return getRenderer().getDashStyle();
    }

    public void setLineWidth(int value) {
        getRenderer().setDashStyle(value);
    }

    public int getArrowLength() {
        return getRenderer().getEndArrowLength();
    }

    public void setArrowLength(int value) {
        getRenderer().setEndArrowLength(value);
    }

    public int getEndArrowType() {
        return getRenderer().getEndArrowType();
    }

    public int getEndArrowWidth() {
        return getRenderer().getEndArrowWidth();
    }

    public int getEndCap() {
        return getRenderer().getCapStyle();
    }

    public void setEndCap(int value) {
        getRenderer().setCapStyle(value);
    }

    public byte[] getDashBytes() throws Exception {
        return getRenderer().toBytes();
    }

    public int getJoinStyle() {
        return getRenderer().getJoinStyle();
    }

    public int getMiterLimit() {
        return getRenderer().getStyle();
    }

    /**
     * Backed by the renderer's visible flag, which setDashed writes.
     */
    public boolean isDashed() {
        return getRenderer().isVisible();
    }

    public void setDashed(boolean value) {
        getRenderer().setVisible(value);
    }

    public double getScale() {
        return getRenderer().getWeight();
    }

    public void setScale(double value) {
        getRenderer().setWeight(value);
    }

    public int getStartArrowLength() {
        return getRenderer().getStartArrowLength();
    }

    public int getCapStyle() {
        return getRenderer().getCapStyle();
    }

    public int getStartArrowWidth() {
        return getRenderer().getStartArrowWidth();
    }

    public int getDashStyle() {
        return getRenderer().getDashStyle();
    }

    public double getWeight2() {
        return getRenderer().getWeight();
    }

    public final LineFormat getRenderer() {
        LineFormat result = renderer;
        if (result == null) {
            // Owners of kind 1 get a PropertyAdapter over the owner. Any other owner uses the
            // layout of its container, which must be a ContentSource2 or the cast throws.
            boolean isImage = owner.getKind() == 1;
            if (isImage) {
                renderer = new PropertyAdapter(owner);
            } else {
                ContentSource2 stroke = (ContentSource2) owner.getContainer();
                DrawingShape2 dashInterface = stroke.getLayout();
                // The layout's source is bound to the owner only when the container has a
                // getStyle6 value. Its geometry style is pointed at the owner in either case.
                if (stroke.getStyle6() != null) {
                    dashInterface.setSource(owner);
                }

                dashInterface.getGeometry().setStyle(owner);
                renderer = dashInterface;
            }

            result = renderer;
        }

        return result;
    }

    /**
     * Passes 0, 1 and 2 through unchanged and throws IllegalArgumentException for anything else,
     * so it validates rather than translates.
     */
    public static int toWidthCode(int width) {
        switch (width) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
        }

        throw new IllegalArgumentException("Parameter name: width");
    }

    /**
     * Accepts 0 to 5 unchanged; any other type throws IllegalArgumentException.
     */
    public static int toTypeCode(int type) {
        switch (type) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
        }

        throw new IllegalArgumentException("Parameter name: type");
    }

    /**
     * Same check as toWidthCode, applied to lengths: 0 to 2 pass and all other values throw.
     */
    public static int toLengthCode(int length) {
        switch (length) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
        }

        throw new IllegalArgumentException("Parameter name: length");
    }
}

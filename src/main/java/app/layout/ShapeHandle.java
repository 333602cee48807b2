/*
 * Bundles a shape's DocumentContext with its anchor rectangle, integer scale, graphics state and
 * dirty flag, all set in the constructor and held in public fields. The count, part, settings and
 * key getters ask the context again on each call rather than caching a result, and logStatus
 * passes its message to the context's props through onEvent with the codes 2 and 2.
 */
package app.layout;

import app.core.*;
import app.core.Rect2;

public final class ShapeHandle {
    public ShapeHandle(DocumentContext shape, Rect2 rect, int defaultScale, GraphicsState g, boolean isD6) {
        shapePart = shape;
        anchor = rect;
        scale = defaultScale;
        layoutSettings = g;
        // The isD6 argument becomes the initial dirty flag.
        dirty = isD6;
    }


    public DocumentContext shapePart;
    public final int getShapeCount() {
        return shapePart.getStyles().getId();
    }

    public final Document3 getFirstPart() throws Exception {
        return shapePart.getRange();
    }

    /**
     * The int scale is divided as a float, so a scale of 4 gives 0.25 and a scale of 0 gives
     * Infinity rather than throwing.
     */
    public final float getInverseScale() {
        return 1f / scale;

    }
    public Rect2 anchor;

    public final void markDirty() {
        dirty = true;
    }

    public boolean dirty;

    public GraphicsState layoutSettings;

    public final GraphicsState getLayoutSettings() {
        return layoutSettings;
    }
    public int scale;

    public final int getScale() {
        return scale;
    }

    public final Rect2 getAnchor() {
        return anchor;
    }

    /**
     * Width and height are each truncated to int, converted by emuToPoints and truncated again; if
     * either result is 0 the bounds count as empty.
     */
    public final boolean isEmptyBounds() {
        return (int)(UnitConverter2.emuToPoints((int)(anchor.getWidth()))) == 0 || (int)(UnitConverter2.emuToPoints((int)(anchor.getHeight()))) == 0;
    }

    public final boolean isDirty() {
        return dirty;
    }

    public final DocumentContext getShapePart() {
        return shapePart;
    }

    public final FilterStream getFirstPartSettings() throws Exception {
        return shapePart.getRange().getSettings();
    }

    public final TableLookup getPartKey() throws Exception {
        return shapePart.getCurrentNode();
    }

    public final void logStatus(String s2) {

        shapePart.getProps().onEvent(2, 2, s2);

    }
}

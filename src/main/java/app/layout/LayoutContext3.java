package app.layout;

import java.util.ArrayList;

/**
 * One path of a custom geometry (a:path): its drawing commands, its fill mode (5 normal, 4 none),
 * whether it is stroked and may be extruded, and an optional coordinate space given by width and
 * height (-1 when not set).
 */
public final class LayoutContext3 implements Cloneable {
    public ArrayList<ContentWriter2> segments = new ArrayList<ContentWriter2>();
    public int fillMode = 5;
    public boolean stroke = true;
    public boolean extrusionOk = true;
    public long width = -1;
    public long height = -1;

    public final void addSegment(ContentWriter2 segment) {
        this.segments.add(segment);
    }

    public final ArrayList<ContentWriter2> getSegments() {
        return this.segments;
    }

    public final ArrayList<ContentWriter2> getCommands() {
        return this.segments;
    }

    public final int getFillMode() {
        return this.fillMode;
    }

    public final void setFillMode(int fillMode) {
        this.fillMode = fillMode;
    }

    public final void setPathType(int fillMode) {
        this.setFillMode(fillMode);
    }

    public final boolean isStroke() {
        return this.stroke;
    }

    public final void setStroke(boolean stroke) {
        this.stroke = stroke;
    }

    // An unclosed outline is not stroked.
    public final void setClosed(boolean closed) {
        this.setStroke(closed);
    }

    public final boolean isExtrusionOk() {
        return this.extrusionOk;
    }

    public final void setExtrusionOk(boolean extrusionOk) {
        this.extrusionOk = extrusionOk;
    }

    public final boolean hasWidth() {
        return this.width >= 0;
    }

    public final long getWidth() {
        return this.width;
    }

    public final void setWidth(long width) {
        this.width = width;
    }

    public final boolean hasHeight() {
        return this.height >= 0;
    }

    public final long getHeight() {
        return this.height;
    }

    public final void setHeight(long height) {
        this.height = height;
    }

    /**
     * A copy whose command list holds copies of this path's commands.
     */
    public final LayoutContext3 copy() {
        LayoutContext3 copy;
        try {
            copy = (LayoutContext3) this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
        copy.segments = new ArrayList<ContentWriter2>(this.segments.size());
        for (ContentWriter2 segment : this.segments) {
            copy.segments.add(segment.copy());
        }
        return copy;
    }
}

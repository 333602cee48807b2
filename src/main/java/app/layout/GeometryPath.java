/*
 * Holds one element with its geometry property list, the border set derived from that geometry, an
 * owning group, an ordered list of segments and a running last value. The border set is computed
 * once in the constructor and this class never recomputes it, so later changes to geometry do not
 * reach boundingBox. Segments are appended with addSegment and then read or replaced by index.
 */
package app.layout;

import app.core.ListUtils;

public final class GeometryPath {
    public GeometryPath(HtmlElement2 xmlNode, PropertyList geometry, HeaderFooterGroup owner) {
        this.xmlNode = xmlNode;
        this.owner = owner;
        boundingBox = BorderSet.fromStyle(geometry);
        // Starts at the lowest finite double, so any real value compares greater than it on the
        // first update.
        lastValue = -Double.MAX_VALUE;
        this.geometry = geometry;
        segments = new java.util.ArrayList<TableNode>();
    }

    /**
     * Appends at the end of the list; the index that addAndGetIndex returns is ignored.
     */
    public final void addSegment(TableNode e) {
        ListUtils.addAndGetIndex(segments, e);
    }

    public final HeaderFooterGroup getOwner() {
        return owner;
    }

    public final double getLastValue() {
        return lastValue;
    }

    public final void setLastValue(double value) {
        lastValue = value;
    }

    public final HtmlElement2 getElement() {
        return xmlNode;
    }

    public final PropertyList getGeometry() {
        return geometry;
    }

    public final BorderSet getBorders() {
        return boundingBox;
    }

    /**
     * segmentIx must lie in 0..segmentCount()-1, or ArrayList throws IndexOutOfBoundsException;
     * the same bound holds for setSegment.
     */
    public final TableNode getSegment(int segmentIx) {
        return segments.get(segmentIx);
    }

    public final void setSegment(int segmentIx, TableNode e) {
        segments.set(segmentIx, e);
    }

    public final int segmentCount() {
        return segments.size();
    }

    public java.util.ArrayList<TableNode> segments;
    public double lastValue;
    public BorderSet boundingBox;
    public PropertyList geometry;
    public HeaderFooterGroup owner;
    public HtmlElement2 xmlNode;
}

/*
 * Holds a linear direction, node alignments, a fallback value and a frame, all read from a
 * string-keyed map. parseOptions changes a field only when its key is present, so absent keys keep
 * the initialiser values. frame alone is rebuilt from the whole map on every call, and it stays
 * null until parseOptions runs.
 */
package app.layout;

import app.core.IndexedMap;

public final class GradientOptions {

    /**
     * Kept as is when the map has no linDir key.
     */
    public LinearDirection linearDirection = new OffsetRectTransform();
    public CellAlignment frame;

    public int nodeHorizontalAlign = 0;
    public int nodeVerticalAlign = 1;

    public int fallback = 0;

    public final void parseOptions(final IndexedMap<String> source) {
        if (source.containsKey("linDir"))
            linearDirection = LinearDirection.forDirection(source.get("linDir"));

        if (source.containsKey("nodeHorzAlign"))
            nodeHorizontalAlign = AttrValues.parseHorizontalAlign(source.get("nodeHorzAlign"));

        if (source.containsKey("nodeVertAlign"))
            nodeVerticalAlign = AttrValues.parseVerticalAlign(source.get("nodeVertAlign"));

        if (source.containsKey("fallback"))
            fallback = AttrValues.parseDimension(source.get("fallback"));

        frame = CellAlignment.fromProperties(source);
    }

    public final CellAlignment getFrame() {
        return frame;
    }

    public final int getNodeVerticalAlign() {
        return nodeVerticalAlign;
    }

    public final int getNodeHorizontalAlign() {
        return nodeHorizontalAlign;
    }

    public final LinearDirection getLinearDirection() {
        return linearDirection;
    }
}

/*
 * Holds break, offset, content-direction, grid and flow direction, node alignment and frame
 * settings read from a string-keyed map. parseOptions overwrites each optional field only when its
 * key is present, so absent keys keep the initialiser values. The getters only return the fields.
 */
package app.layout;

import app.core.IndexedMap;

public final class LayoutOptions2 {

    public int breakStyle = 1;
    public int breakFixedValue = 2;

    public CellAlignment frame;

    public int offset = 1;
    public int contentDirection = 1;

    public GrowDirection gridDirection = new IdentityRectTransform();
    public FlowDirection flowDirection = new IdentityMapper();

    public int nodeHorizontalAlign = 0;
    public int nodeVerticalAlign = 1;

    public final int getOffset() {
        return offset;
    }

    public final void parseOptions(final IndexedMap<String> source) {
        if (source.containsKey("bkpt"))
            breakStyle = AttrValues.parseSpacingMode(source.get("bkpt"));

        // Unlike the optional fields, this one is reassigned on every call through
        // SettingReader.readInt with 0x7ffe as the last argument, so its initial 2 never survives
        // parseOptions.
        breakFixedValue = SettingReader.readInt(source, "bkPtFixedVal", 0x7ffe);

        if (source.containsKey("off"))
            offset = AttrValues.parseCentering(source.get("off"));

        if (source.containsKey("contDir"))
            contentDirection = AttrValues.parseFlowDirection(source.get("contDir"));

        if (source.containsKey("grDir"))
            gridDirection = GrowDirection.parseGrowDirection(source.get("grDir"));

        if (source.containsKey("flowDir"))
            flowDirection = FlowDirection.fromName(source.get("flowDir"));

        if (source.containsKey("nodeHorzAlign"))
            nodeHorizontalAlign = AttrValues.parseHorizontalAlign(source.get("nodeHorzAlign"));

        if (source.containsKey("nodeVertAlign"))
            nodeVerticalAlign = AttrValues.parseVerticalAlign(source.get("nodeVertAlign"));

        // Rebuilt from the whole map on each call, not only when some key is present; it stays
        // null until parseOptions runs.
        frame = CellAlignment.fromProperties(source);
    }

    public final FlowDirection getFlowDirection() {
        return flowDirection;
    }

    public final GrowDirection getGridDirection() {
        return gridDirection;
    }

    public final int getBreakFixedValue() {
        return breakFixedValue;
    }

    public final int getBreakStyle() {
        return breakStyle;
    }

    public final CellAlignment getFrame() {
        return frame;
    }

    public final int getContentDirection() {
        return contentDirection;
    }

    public final int getNodeVerticalAlign() {
        return nodeVerticalAlign;
    }

    public final int getNodeHorizontalAlign() {
        return nodeHorizontalAlign;
    }
}

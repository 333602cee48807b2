/*
 * Node with children that finds its first child's ordinal position among the nodes that a fixed
 * two-column metrics query selects.
 */
package app.layout;

import java.util.ArrayList;

public abstract class OrderedNode extends ShapeWithChildren {

    public OrderedNode(PointModel probeStyle, StyledNode owner, CellMetrics2 parent) {
        super(probeStyle, owner, parent);
    }

    /**
     * Returns the first child's 1-based position in the result of childBuilder.selectNodes, or its
     * position counted from the end when reverse is set. No children, an empty selection or a
     * child missing from it all give 0. Example: a child at index 1 of 4 nodes gives 2 forward and
     * 3 reversed.
     */
    public final int getPosition(boolean reverse) {
        ArrayList<StyledNode> children = getChildren();
        if (children.size() == 0)
            return 0;
        StyledNode child = children.get(0);
        CellMetrics2 m = new CellMetrics2();
        m.setColumnWidths(new int[]{8, 2});
        m.setMergeFlags(new boolean[]{false, false});
        // Map the point type of the first child to its row kind
        int rowKind;
        switch (child.getType()) {
            case 0:
                rowKind = 1;
                break;
            case 1:
                rowKind = 2;
                break;
            case 2:
                rowKind = 3;
                break;
            case 3:
                rowKind = 7;
                break;
            case 4:
                rowKind = 8;
                break;
            case 5:
                rowKind = 9;
                break;
            default:
                throw new IllegalStateException("Unexpected point type.");
        }
        // Only the second row height varies, carrying the mapped row kind; every other metric is
        // fixed.
        m.setRowHeights(new int[]{0, rowKind});
        m.setCellSpans(new int[]{1, 1});
        m.setCellIndices(new int[]{1, 1});
        m.setCellOffsets(new int[]{0, 0});
        ArrayList<StyledNode> nodes = childBuilder.selectNodes(m, child);
        if (nodes.size() == 0)
            return 0;
        // Matching is by reference, and the first occurrence decides the position.
        for (int i = 0; i < nodes.size(); i++) {
            if (nodes.get(i) == child)
                return reverse ? nodes.size() - i : i + 1;
        }
        return 0;
    }
}

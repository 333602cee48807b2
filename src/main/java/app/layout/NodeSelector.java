/*
 * Evaluates a path of steps against a context node. selectNodes starts from a set holding only the
 * context node. For each step it walks every node in the set with a ChainWalker, keeps found nodes
 * whose type matches, slices them, and merges the slices into the next set. Step parameters come
 * from parallel arrays in CellMetrics2, indexed by step: getColumnWidths sets the number of steps,
 * and a shorter array gives a default for its missing entries. With no steps, the context set
 * itself is returned.
 */
package app.layout;

import app.core.ListUtils;
import java.util.ArrayList;
import java.util.Iterator;

/** Selects nodes by applying a sequence of iterator steps to a context node. */
public final class NodeSelector {
    public PointModel tree;

    public NodeSelector(PointModel treeNode) {
        this.tree = treeNode;
    }

    /**
     * Picks up to limit nodes from all, starting at a 1-based offset and moving by step. An offset
     * of 0 or 1 starts at the first node, and a negative offset counts from the end, so -1 is the
     * last node. An offset below -size, or one above size, yields nothing. A step of 0 means 1,
     * and a negative step jumps by the whole size, so one node is taken. A limit of 0 means all
     * nodes, and a negative limit throws. Example: with 5 nodes, offset 2, step 2 and limit 0 give
     * indices 1 and 3.
     */
    public static ArrayList<StyledNode> sliceNodes(ArrayList<StyledNode> all, int offset, int step, int limit) {
        int startIndex = 0;
        int resultStep = 1;
        int maxCount;
        if (limit >= 0) {
            if (limit == 0) {
                limit = all.size();
            }
            if (offset == 0) {
                startIndex = 0;
            } else if (offset < 0 && offset >= -all.size()) {
                startIndex = all.size() + offset;
            } else if (offset < -all.size()) {
                startIndex = all.size() + 1;
            } else {
                startIndex = offset - 1;
            }
            if (step == 0) {
                resultStep = 1;
            } else if (step < 0) {
                resultStep = all.size();
            } else {
                resultStep = step;
            }
            maxCount = limit;
        } else {
            throw new IllegalStateException("Invalid 'cnt' value in iterator attributes.");
        }
        int count = 0;
        ArrayList<StyledNode> result = new ArrayList<StyledNode>();
        for (int i = startIndex; i < all.size(); i += resultStep) {
            if (count >= maxCount) {
                break;
            }
            ListUtils.addAndGetIndex(result, all.get(i));
            ++count;
        }
        return result;
    }

    public final ArrayList<StyledNode> selectNodes(CellMetrics2 criteria, StyledNode context) {
        NodeRegistry predicateSet;
        NodeRegistry current = new NodeRegistry();
        current.addNode(context);
        int columnIndex = 0;
        while (columnIndex < criteria.getColumnWidths().length) {
            int width;
            predicateSet = current;
            width = criteria.getColumnWidths()[columnIndex];
            boolean merge;
            // Missing per-step entries default to merge true, rowHeight 0, cellSpan 1, position 1
            // and step 0.
            if (columnIndex >= criteria.getMergeFlags().length) {
                merge = true;
            } else {
                merge = criteria.getMergeFlags()[columnIndex];
            }
            int rowHeight;
            if (columnIndex >= criteria.getRowHeights().length) {
                rowHeight = 0;
            } else {
                rowHeight = criteria.getRowHeights()[columnIndex];
            }
            int cellSpan;
            if (columnIndex >= criteria.getCellSpans().length) {
                cellSpan = 1;
            } else {
                cellSpan = criteria.getCellSpans()[columnIndex];
            }
            int position;
            if (columnIndex >= criteria.getCellIndices().length) {
                position = 1;
            } else {
                position = criteria.getCellIndices()[columnIndex];
            }
            int step;
            if (columnIndex >= criteria.getCellOffsets().length) {
                step = 0;
            } else {
                step = criteria.getCellOffsets()[columnIndex];
            }
            NodeRegistry updated = new NodeRegistry();
            Iterator<StyledNode> it = predicateSet.getNodes().iterator();
            while (it.hasNext()) {
                StyledNode node = it.next();
                // A new walker is made for each node from the step's width and merge flag.
                ChainWalker walker = ChainWalker.create(this.tree, width, merge);
                ArrayList<StyledNode> found = walker.computeSegments(node);
                ArrayList<StyledNode> candidates = new ArrayList<StyledNode>();
                Iterator<StyledNode> filter = found.iterator();
                while (filter.hasNext()) {
                    StyledNode entry = filter.next();
                    // Only entries that PointModel.isCompatible accepts for rowHeight become
                    // candidates, so slicing counts positions among the filtered nodes only.
                    if (PointModel.isCompatible(rowHeight, entry.getType())) {
                        ListUtils.addAndGetIndex(candidates, entry);
                    }
                }
                // The arguments map as offset = cellSpan, step = position, and limit = the
                // cellOffsets entry, which defaults to 0 and so means no limit.
                ArrayList<StyledNode> chosen = NodeSelector.sliceNodes(candidates, cellSpan, position, step);
                updated.addAll(chosen);
            }
            ++columnIndex;
            // The next step starts from this step's results, so an empty set stays empty through
            // the remaining steps.
            current = updated;
        }
        return current.getNodes();
    }
}

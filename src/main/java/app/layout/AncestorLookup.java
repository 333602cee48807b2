/*
 * Given a node, returns the later entries of the chain that holds it, or an empty list when it has
 * no chain or its type is not handled. It finds the chain's start with the inherited firstResult,
 * gathers the chain with collect(3, start), and picks the slice start from the node's type.
 */
package app.layout;

import app.core.ListUtils;
import java.util.ArrayList;

/**
 * Collects the nodes of a chain that follow a given node.
 */
public final class AncestorLookup extends ChainWalker {

    public AncestorLookup(PointModel chart, boolean ordered) {
        super(chart, ordered);
    }

    @Override
    public ArrayList<StyledNode> computeSegments(StyledNode line) {
        ArrayList<StyledNode> result;

        StyledNode start;

        start = firstResult(line);
        if (start == null) {
            result = new ArrayList<StyledNode>();
        } else {
            ArrayList<StyledNode> marks;

            marks = collect(3, start);

            // If the chain does not contain line, the result is an empty list, so the index
            // lookups below only run when line is present.
            if (!marks.contains(line)) {
                result = new ArrayList<StyledNode>();
            } else {
                int index;
                switch (line.getType()) {
                    // For type 2 the slice starts at the point keyed by the root record of line's
                    // parent style, and that point is kept in the result.
                    case 2: {
                        StyleRef col;
                        ItemRecord column;

                        col = line.getParentStyle();
                        column = getContext().findRootByKey(col);
                        index = marks.indexOf(
                                getContext().findPointByKey(column.getPointH()));

                        result = ListUtils.sublistCopy(marks, index, marks.size() - index);
                        break;
                    }

                    case 3:
                    case 5: {
                        // Adding 1 leaves line out. With marks [a, line, b, c] the index is 2 and
                        // the copy length is 4 - 2 = 2, giving [b, c].
                        index = marks.indexOf(line) + 1;
                        result = ListUtils.sublistCopy(marks, index, marks.size() - index);
                        break;
                    }

                    default: {
                        result = new ArrayList<StyledNode>();
                    }
                }
            }

        }

        return result;
    }

}

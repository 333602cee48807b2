package app.layout;

import app.core.ListUtils;
import java.util.ArrayList;
import java.util.Collections;

public final class ChainCollector extends ChainWalker {
    public ChainCollector(PointModel manager, boolean down) {
        super(manager, down);
    }

    /**
     * The start node is not included. Each node's parent (firstResult) is gathered until it yields null,
     * then reversed so the last node reached comes first.
     */
    @Override
    public final ArrayList<StyledNode> computeSegments(StyledNode start) {
        ArrayList<StyledNode> result = new ArrayList<>();
        StyledNode current = start;
        while ((current = this.firstResult(current)) != null) {
            ListUtils.addAndGetIndex(result, current);
        }
        Collections.reverse(result);
        return result;
    }
}

package app.layout;

import java.util.ArrayList;

/**
 * Walker of kind 8: the parent of a node, as firstResult expects. The parent is the source point
 * (E) of the link that leads to the node, found the same way PointModel.depthOf finds it. The
 * document point has no parent, so it gives an empty list.
 */
public final class ChainTargetCollector extends ChainWalker {

    public ChainTargetCollector(PointModel model, boolean enabled) {
        super(model, enabled);
    }

    @Override
    public final ArrayList<StyledNode> computeSegments(StyledNode node) {
        ArrayList<StyledNode> result = new ArrayList<StyledNode>();
        ItemRecord link;
        switch (node.getType()) {
            case 2:
                link = getContext().findRootByKey(node.getParentStyle());
                break;
            case 3:
            case 5:
                link = getContext().findLinkByKey(node.getStyle());
                break;
            default:
                link = null;
                break;
        }

        if (link != null) {
            StyledNode parent = getContext().findPointByKey(link.getPointE());
            if (parent != null) {
                result.add(parent);
            }
        }
        return result;
    }
}

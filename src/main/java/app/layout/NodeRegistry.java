/*
 * Keeps one StyledNode per parent style, in insertion order. The first node seen for a style is
 * kept, later nodes with an equal style are ignored, and the map and the list are updated
 * together.
 */
package app.layout;

import java.util.ArrayList;
import java.util.HashMap;
import app.core.DictionaryUtil;
import app.core.ListUtils;

public final class NodeRegistry {
    public HashMap<StyleRef, StyledNode> nodeMap;
    public ArrayList<StyledNode> nodes;

    public NodeRegistry() {
        nodeMap = new HashMap<StyleRef, StyledNode>();
        nodes = new ArrayList<StyledNode>();
    }

    public final ArrayList<StyledNode> getNodes() {
        return nodes;
    }

    public final void addNode(StyledNode node) {
        if (!nodeMap.containsKey(node.getParentStyle())) {
            DictionaryUtil.addUnique(nodeMap, node.getParentStyle(), node);
            ListUtils.addAndGetIndex(nodes, node);
        }
    }

    /**
     * The parameter shadows the nodes field, so the loop walks the argument while addNode appends
     * to the field.
     */
    public final void addAll(ArrayList<StyledNode> nodes) {
        for (StyledNode effectNode : nodes) {
            addNode(effectNode);
        }
    }
}

/*
 * Keeps TypedNode entries in insertion order; addNode appends its argument and returns it for
 * chaining.
 */
package app.layout;

import app.core.ListUtils;
import java.util.ArrayList;

public class NodeList2
{
    public ArrayList<TypedNode> nodes;
    
    public NodeList2() {
        this.nodes = new ArrayList<TypedNode>();
    }
    
    public final TypedNode addNode(final TypedNode typedNode) {
        ListUtils.addAndGetIndex(this.nodes, typedNode);
        return typedNode;
    }
}

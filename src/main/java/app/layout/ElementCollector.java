/*
 * Collects target nodes during node-pair visits and processes them when a range pair arrives. A
 * target is kept only when the first node's type is listed in types, and the list is created on
 * the first match. The range overload then hands each stored node to handleElement in insertion
 * order and calls finish; if nothing matched, it does neither.
 */
package app.layout;

import app.core.ArrayUtils2;
import app.core.ListUtils;
import java.util.ArrayList;

public abstract class ElementCollector implements PairVisitor {
    public int[] types;
    public ArrayList<Node5> elements;

    public void addElement(Node5 node, Node5 target) {
        if (!this.hasElements()) {
            this.elements = new ArrayList<>();
        }
        // Duplicates are kept, and nothing clears the list after a range visit.
        ListUtils.addAndGetIndex(this.elements, target);
    }

    public final boolean hasElements() {
        return this.elements != null;
    }

    @Override
    public final void visitPair(Node5 node, Node5 target) {
        if (ArrayUtils2.indexOfInt(this.types, node.getNodeType(), this.types.length) == -1) {
            return;
        }
        this.addElement(node, target);
    }

    @Override
    public final void visitPair(NodeRange3 start, NodeRange3 end) throws Exception {
        if (!this.hasElements()) {
            return;
        }
        for (Node5 e : this.elements) {
            this.handleElement(e);
        }
        this.finish();
    }

    public void finish() throws Exception {
    }

    public abstract void handleElement(Node5 node) throws Exception;

    public ElementCollector(int... types) {
        this.types = types;
    }
}

/*
 * Lets a node's FormField children be walked with for-each. A composite node supplies a collection
 * from createIterator(25, true), and any other node uses the shared SharedDefaults.defaultSettings
 * collection. Each iterator() call wraps that same collection in a new NodeIterator.
 */
package app.layout;

import java.util.Iterator;

public class ItemList3 implements Iterable<FormField> {

    // ============================================================
    // Fields
    // ============================================================

    public NodeCollection items;

    // ============================================================
    // Constructor
    // ============================================================

    public ItemList3(Node5 node) {
        if (node.isComposite()) {
            // The cast relies on isComposite: a node that reports true but is not a ParentNode
            // throws ClassCastException.
            items = ((ParentNode) node).createIterator(25,true);
        }
        else {
            items = SharedDefaults.defaultSettings;
        }
    }

    // ============================================================
    // Public methods
    // ============================================================

    @Override
    public Iterator<FormField> iterator() {
        return new NodeIterator<FormField>(items);
    }
}

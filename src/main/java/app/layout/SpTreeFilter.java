/*
 * Widens the inherited selectability test to also accept type 33 nodes, read as MathNode, whose
 * style kind is 24 or 25; reports kind 26.
 */
package app.layout;

public final class SpTreeFilter extends PropertyDefaults {
    @Override
    public boolean isSelectable(Node5 node) {
        if (super.isSelectable(node)) {
            return true;
        } else if (node.getNodeType() == 33) {
            int type = ((MathNode) node).getStyle().getKind();
            return type == 24 || type == 25;
        } else {
            return false;
        }
    }

    @Override
    public int getKind() {
        return 26;
    }
}

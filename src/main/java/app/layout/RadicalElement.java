/*
 * Property defaults that report kind 23 and, besides the base rule, accept a node of type 33 whose
 * MathNode style kind is 7.
 */
package app.layout;

final public class RadicalElement extends PropertyDefaults {
    public RadicalElement() {
        super();
    }
    @Override
    final public boolean isSelectable(Node5 node) {
        if(super.isSelectable(node)) {
            return true;
        }
        // The cast to MathNode happens only after the node-type test has passed.
        if(node.getNodeType() == 33 && (((MathNode)node).getStyle().getKind() == 7)) {
            return true;
        }
        return false;
    }
    @Override
    final public int getKind() {
        return 23;
    }
    final public void setFlagEnabled(boolean enabled) {
        setOrRemove(15540,enabled,enabled);
    }
}

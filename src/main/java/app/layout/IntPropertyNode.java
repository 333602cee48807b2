/*
 * Property node of kind 1 whose level is stored under key 15010; only nodes of type 33 whose
 * MathNode style has kind 0 are selectable.
 */
package app.layout;

public class IntPropertyNode extends PropertyDefaults {
    public IntPropertyNode(){
    }
    
    @Override
    public final boolean isSelectable(Node5 node) {
        return node.getNodeType() != 33 ? false : ((MathNode) node).getStyle().getKind() == 0;
    }

    public final int getLevel() {
        return ((Integer) getValue(15010)).intValue();
    }

    public final void setLevel(int level) {
        setOrRemove(15010, level, level != 1);
    }

    @Override
    public final int getKind() {
        return 1;
    }
}

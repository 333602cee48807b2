package app.layout;

/**
 * The properties of a math fraction (f), kind 10: its type (key 15460), 0 bar, 1 noBar, 2 skw
 * and 3 lin. The fraction accepts its numerator (style kind 12) and denominator (style kind 11).
 */
public final class ListLevelProperty extends PropertyDefaults {
    @Override
    public final int getKind() {
        return 10;
    }

    /**
     * Also accepts type-33 nodes whose style kind is 11 or 12.
     */
    @Override
    public final boolean isSelectable(Node5 node) {
        if (super.isSelectable(node))
            return true;
        if (node.getNodeType() == 33) {
            int kind = ((MathNode) node).getStyle().getKind();
            return kind == 11 || kind == 12;
        }
        return false;
    }

    /**
     * The default type 0 (bar) is not stored.
     */
    public final void setFractionType(int type) {
        this.setOrRemove(15460, type, type != 0);
    }

    public final int getFractionType() {
        return ((Integer) this.getOrDefault(15460)).intValue();
    }
}

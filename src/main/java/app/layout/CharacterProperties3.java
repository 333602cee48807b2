package app.layout;

/**
 * The properties of a math n-ary operator (nary), kind 21: its character (key 15045, an integral
 * by default), where its limits sit (15510; -1 leaves it to the operator), whether it grows with
 * its argument (15210) and whether the lower and upper limits are hidden (15520, 15530). Like the
 * script objects it also accepts its lower (style kind 24) and upper (style kind 25) limits.
 */
public final class CharacterProperties3 extends PropertyDefaults {
    @Override
    public final int getKind() {
        return 21;
    }

    @Override
    public final boolean isSelectable(Node5 node) {
        if (super.isSelectable(node)) {
            return true;
        }
        if (node.getNodeType() == 33) {
            int kind = ((MathNode) node).getStyle().getKind();
            return kind == 24 || kind == 25;
        }
        return false;
    }

    /** The default integral sign is not stored. */
    public final void setCharacter(char value) {
        this.setOrRemove(15045, value, value != '\u222b');
    }

    public final void setChar(char value) {
        setCharacter(value);
    }

    public final char getCharacter() {
        return ((Character) this.getOrDefault(15045)).charValue();
    }

    public final void setLimitLocation(int value) {
        this.setOrRemove(15510, value, value != -1);
    }

    public final void setGrow(boolean value) {
        this.setOrRemove(15210, value, value);
    }

    public final void setSubscriptHidden(boolean value) {
        this.setOrRemove(15520, value, value);
    }

    public final void setSuperscriptHidden(boolean value) {
        this.setOrRemove(15530, value, value);
    }
}

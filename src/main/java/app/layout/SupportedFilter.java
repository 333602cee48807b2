package app.layout;

/**
 * The properties of a math sub-superscript object (sSubSup), kind 28: whether the subscript and
 * superscript are aligned with each other (alnScr). Like the other script objects it also accepts
 * its subscript (style kind 24) and superscript (style kind 25) arguments.
 */
public final class SupportedFilter extends PropertyDefaults {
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

    public final void setAlignScripts(boolean value) {
        this.setOrRemove(15550, value, value);
    }

    @Override
    public final int getKind() {
        return 28;
    }
}

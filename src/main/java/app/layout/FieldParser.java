package app.layout;

import app.core.PathUtils;
import app.core.ReverseStack;

/**
 * Tracks field begin, separator and end characters and reports them to subclasses.
 * <p>
 * Characters of eligible hyperlink fields are reported through {@link #onFieldBegin} and
 * {@link #onFieldEnd}; all other field characters are reported through {@link #onFieldText}.
 */
public abstract class FieldParser {
    /**
     * Open field characters; a separator replaces the begin it belongs to.
     */
    public ReverseStack<AbstractElement> stack = new ReverseStack<>();

    /**
     * Number of open fields whose separator has not been seen yet.
     */
    public int depth = 0;

    /**
     * Reports the start of a hyperlink.
     *
     * @param address address without fragment
     * @param anchor  fragment of the address
     * @param target  target
     * @param tooltip tooltip
     * @throws Exception propagated to caller
     */
    public abstract void onFieldBegin(String address, String anchor, String target, String tooltip) throws Exception;

    /**
     * Reports the end of a hyperlink.
     */
    public abstract void onFieldEnd();

    /**
     * Reports a field character that is not handled as a hyperlink.
     *
     * @param element source element
     * @param text    "begin", "separate" or "end"
     * @throws Exception propagated to caller
     */
    public abstract void onFieldText(AbstractElement element, String text) throws Exception;

    /**
     * Returns whether any field character is on the stack.
     *
     * @return {@code true} when at least one field is open
     */
    public final boolean hasOpenFields() {
        return this.stack.size() > 0;
    }

    /**
     * Returns whether any open field has not reached its separator.
     *
     * @return {@code true} when the depth is not zero
     */
    public final boolean isNested() {
        return this.depth != 0;
    }

    /**
     * Returns the innermost open field character, or {@code null} when none is open.
     *
     * @return current field character
     */
    public final AbstractElement peekField() {
        return this.stack.size() == 0 ? null : this.stack.peek();
    }

    /**
     * Returns whether a field is nested and the innermost open field is an eligible hyperlink.
     */
    public final boolean isInResult() {
        // After a separator, the top of the stack is the separator itself, so it is the separator
        // that is tested here.
        return this.isNested() && FieldParser.isHyperlinkCode(this.peekField()) && this.isEligible(this.peekField());
    }

    /**
     * Returns whether the element belongs to a hyperlink field (level 88).
     *
     * @param el element
     * @return {@code true} when hyperlink code
     */
    public static boolean isHyperlinkCode(AbstractElement el) {
        return el.getLevel() == 88;
    }

    /**
     * Returns whether the field's begin, separator and end share a paragraph, its start is not hidden
     * and its address is not only a fragment.
     *
     * @param field element
     * @return {@code true} when the field is reported as a hyperlink
     */
    public boolean isEligible(AbstractElement field) {
        field.getLevel();
        ContentNode2 docField = field.computeBounds();
        // The begin, separator and end must all lie in one paragraph. A hidden start, or an
        // address that is only a fragment, also rules the field out.
        if (docField.getStart().getEnclosingTable() == docField.getPosition().getEnclosingTable()
                && docField.getStart().getEnclosingTable() == docField.getEndMarker().getEnclosingTable()) {
            return docField.getStart().getRunProperties().getBackground().booleanValue() ? false
                    : !PathUtils.isFragment(Hyperlink.parseField(docField.getPlainText()).getAddress());
        } else {
            return false;
        }
    }

    /**
     * Reports the hyperlink of a drawing shape as a field begin.
     */
    public final void processField(DrawingShape child) throws Exception {
        // Splits the href into an address without fragment and the fragment itself. This method
        // never calls onFieldEnd.
        this.onFieldBegin(PathUtils.removeFragment(child.getLabel()), PathUtils.getFragment(child.getLabel()),
                child.getLinkTarget(), child.getDescription());
    }

    /**
     * Updates the stack and depth for a begin (22), separator (23) or end (24) character, then
     * reports it. Any other node type throws IllegalStateException.
     */
    public final void handleFieldChar(AbstractElement child) throws Exception {
        String detail = null;
        switch (child.getNodeType()) {
            case 22:
                this.stack.push(child);
                ++this.depth;
                detail = "begin";
                break;
            case 23:
                // The separator replaces its begin on the stack, so the matching end pops the
                // separator and does not lower depth a second time.
                this.stack.pop();
                this.stack.push(child);
                --this.depth;
                detail = "separate";
                break;
            case 24:
                // Depth drops here only for a field with no separator, so a begin followed
                // directly by an end still balances.
                if (this.stack.pop().getNodeType() == 22) {
                    --this.depth;
                }
                detail = "end";
                break;
            default:
                throw new IllegalStateException("Field delimiter expected.");
        }

        // Non-hyperlink or ineligible fields report every character type as text, including the
        // separator.
        if (!FieldParser.isHyperlinkCode(child) || !this.isEligible(child)) {
            this.onFieldText(child, detail);
        } else {
            switch (child.getNodeType()) {
                case 22:
                    Hyperlink hyperlink = Hyperlink.parseField(child.computeBounds().getPlainText());
                    // Begin and end apply the same drawing-parent test, so they are either both
                    // reported or both suppressed.
                    if (!(child.computeBounds().getEndMarker().getParent() instanceof DrawingElement)) {
                        this.onFieldBegin(hyperlink.getAddress(), hyperlink.getAnchor(), hyperlink.getTarget(), hyperlink.getTooltip());
                    }
                    return;
                case 23:
                    // The separator of an eligible hyperlink produces no callback.
                    return;
                case 24:
                    if (!(child.computeBounds().getEndMarker().getParent() instanceof DrawingElement)) {
                        this.onFieldEnd();
                    }
                    return;
                default:
                    throw new IllegalStateException("Unknown field char occurred.");
            }
        }
    }
}

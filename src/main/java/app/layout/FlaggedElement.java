/*
 * Wraps a Settings element under that element's type and carries a flag that markFlagged sets and
 * nothing here clears.
 */
package app.layout;

public final class FlaggedElement extends LayoutNode12
{
    public boolean flagged;
    public Settings element;

    public FlaggedElement(final Settings element) {
        super(element.getType());
        this.element = element;
    }

    public final void markFlagged() {
        this.flagged = true;
    }

    public final boolean isFlagged() {
        return this.flagged;
    }

    public final Settings getElement() {
        return this.element;
    }
}

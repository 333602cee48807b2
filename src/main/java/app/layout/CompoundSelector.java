/*
 * Joins a head and a tail selector part into one selector. Text and key are built from both parts,
 * specificity adds both, and matching needs both parts to accept the same element and index.
 */
package app.layout;

public class CompoundSelector extends ChildSelector {

    public AbstractChartStyle head;

    public ChildSelector tail;

    public CompoundSelector(AbstractChartStyle head, ChildSelector tail)
    {
        this.head = head;
        this.tail = tail;
    }

    @Override
    public final String toText(boolean angle) {
        return head.toText(angle) + tail.toText(angle);
    }

    @Override
    public final int getType() {
        // The pseudo-element comes from the tail alone, while specificity below adds both parts.
        return tail.getType();
    }

    @Override
    public final VersionTriple getSpecificity() {
        return head.getSpecificity().add(tail.getSpecificity());
    }

    @Override
    public final String getSelectorKey() {
        // Keys are joined with an underscore, so a head key "a" and a tail key "b" give "a_b".
        return head.getSelectorKey() + "_" + tail.getSelectorKey();
    }

    @Override
    public final boolean acceptsChild(LocaleInfo element, int sourceIndex)
    {
        // The head runs first, and the tail is not asked once the head rejects the element.
        return this.head.acceptsChild(element, sourceIndex)
                && tail.acceptsChild(element, sourceIndex);
    }

    @Override
    public final boolean allowsNesting()
    {
        // Only the tail decides nesting, as it does for the type.
        return tail.allowsNesting();
    }

    public final ChildSelector getTail()
    {
        return tail;
    }

    public final AbstractChartStyle getHead()
    {
        return head;
    }
}

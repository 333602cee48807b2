/*
 * Measures one layout node against the remaining vertical space and keeps the outcome in two
 * fields: the node that was measured and a state code, read back with getResult and getState. Part
 * type 32 nodes are resolved through a LineBreaker2 chain and classified by FieldClassifier. Other
 * nodes are handled as LayoutBox5 and classified by NumberingCalculator.
 */
package app.layout;

public final class NodeResolver2
{
    public LayoutNode7 element;
    public int           value;
    public LineBreaker2 layoutConverter;

    public NodeResolver2()
    {
    }

    public final void measure(LayoutNode7 node, int remainingY, boolean dummy) throws Exception
    {
        // Any node whose part type is not 32 is cast to LayoutBox5, so callers must pass only
        // these two kinds.
        if (node.getPartType() == 32)
        {
            LayoutBox ch = (LayoutBox) node;
            // Created on first use and reused across later calls on this instance.
            if (this.layoutConverter == null)
            {
                this.layoutConverter = new LineBreaker2();
            }

            this.element = this.layoutConverter.resolveChain(ch, remainingY);
            // An unflagged box gives state 0, but the resolved element is still stored.
            if (!ch.isFlagged())
            {
                this.value = 0;
                return;
            }

            // The space passed on is remainingY minus the resolved element's preferred height. For
            // example, 500 and 120 give 380; the result can be negative.
            this.value = FieldClassifier.classifyField((LayoutBox) this.element, remainingY - this.element.getPreferredHeight(), dummy);

        }
        else
        {
            LayoutBox5 table = (LayoutBox5) node;
            this.element = table;

            boolean needsLayout = LayoutUtils2.performLayout(table);

            // When performLayout returns true, the state is 9 and numbering is not computed.
            if (needsLayout)
            {
                this.value = 9;
                return;
            }

            this.value = NumberingCalculator.computeNumberingType(table, remainingY - this.element.getPreferredHeight(), dummy);

            // State 5 is also applied to the table as action 5.
            if (this.value == 5)
            {
                table.applyAction(5);
            }

        }
    }

    public final int getState()
    {
        return this.value;
    }

    public final LayoutNode7 getResult()
    {
        return this.element;
    }
}

package app.layout;

public final class ParagraphNode extends NodeList4
{
    public Parent first2;
    public Parent last2;

    public boolean dirty3;

    public final ParagraphProperties3 getParagraphProperties()
    {
        return (ParagraphProperties3) super.getShading();
    }

    public final LayoutBox5 getLastNode()
    {
        return (LayoutBox5) last2;
    }

    public final LayoutBox5 getFirstNode()
    {
        return (LayoutBox5) first2;
    }

    public final BreakElement getBreakElement()
    {
        FormulaNode row = (FormulaNode) getLast();

        return row.getOwnerTable();
    }

    /**
     * The row's first box is followed by a part of another node: the row is laid out in one
     * part, not split across pages or columns.
     */
    public final boolean isNextDifferentContainer()
    {
        return getFirstNode() == null || getFirstNode().isNextDifferentContainer();
    }

    /** True when the row's table is right-to-left (visual bidi), so the row box is reversed. */
    public final boolean isSectionBreak()
    {
        return ((DocObject)getParentNode()).isHiddenByProperties();
    }

    @Override
    public final LayoutNode9 resolveContainer(Parent part) throws Exception
    {
        getParentNode();
        part.getOwnerNode();
        // Part type 8, the same value this class returns from getNodeType, is resolved by the
        // layout node.
        if (8 == part.getPartType())
            return ((DocObject)getParentNode()).resolveContainer(part);

        // With no children, a new LayoutBox5 is inserted and becomes the result.
        if (first2 == null)
        {
            insertNode(null, null, new LayoutBox5(), true);
            return (LayoutNode9) first2;
        }

        if (first2 == last2)
            return (LayoutNode9) first2;

        Parent lastRow = part.getOwnerNode().findNextChild(part);
        if (part.nextPart != null && lastRow != null)
            return lastRow.getParentContainer();

        part.getOwnerNode().getParentNode();
        return (LayoutNode9) first2;
    }

    @Override
    public final void setFirstChild(Parent value)
    {
        last2 = value;
    }

    @Override
    public final void setLastChild(Parent value)
    {
        first2 = value;
    }

    @Override
    public final LayoutNode4 createFirstChild() throws Exception
    {
        LayoutNode4 result = new ParagraphNode();
        result.setShading(getShading());
        return result;
    }

    @Override
    public final Parent getFirstChild()
    {
        return first2;
    }


    @Override
    public final Parent getLastChild()
    {
        return last2;
    }

    /**
     * Subtracts the paragraph spacing, then each run's margin, and returns the run that drives the
     * offset below zero. Example: spacing 10, margins 30 and 30, offset 50 gives 40, then 10, then
     * -20, so the second run is returned. The row end (the run with no following run) is never
     * returned; runs follow one another through getPrevSibling (see NodeList4).
     */
    public final FormulaNode findRunAt(int offset)
    {
        offset -= ((ParagraphProperties3) super.getShading()).getSpacing();

        if (offset < 0)
            return null;

        FormulaNode run = (FormulaNode) getFirst();
        while (run != null && (FormulaNode) run.getPrevSibling() != null)
        {
            offset -= ((TextBoxSettings) run.getShading()).getMargin();

            if (offset < 0)
                return run;

            run = (FormulaNode) run.getPrevSibling();
        }

        return null;
    }

    public final void markDirty()
    {
        dirty3 = true;
    }

    public final boolean isDirty3()
    {
        return dirty3;
    }

    /**
     * Sums measureSize starting at first2 and following previousPart links. With no children the
     * sum is 0.
     */
    public final int computeLength() throws Exception
    {
        LayoutBox5 fragment = (LayoutBox5) first2;
        int size = 0;

        while (fragment != null)
        {
            size = size + fragment.measureSize();
            fragment = (LayoutBox5) fragment.previousPart;
        }
        return size;
    }


    @Override
    public final int getNodeType()
    {
        return 8;
    }
}

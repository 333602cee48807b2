/*
 * Lays out an n-ary operator. The constructor reads the operator's properties from the node and
 * arranges four MathBoxes. The sub and sup scripts share a row box either beside the operator or
 * with the operator between them. addChild sends incoming children to the sub, sup or content box
 * by style kind. prepareChildren then lays out the content first, then the operator glyph, then
 * the shrunken scripts, and sets the row's axis before handing over to the base layout.
 */
package app.layout;

import app.core.UnitConverter2;

/** Layout of an n-ary operator with its sub and sup scripts and the remaining content. */
public final class MathNaryLayout extends MathBox 
{
    //#region Fields

    public CharacterProperties3 operator;
    /**
     * True when the node reports a blank field; it makes the operator count as limit style.
     */
    public boolean stretchy;
    public ColumnLayout boxRow;
    public MathBox subBox;
    public MathBox supBox;
    public MathBox baseBox;
    public MathBox scriptBox;
    //#endregion Fields

    //#region Constructors

    public MathNaryLayout(ContextHolder context, MathNode node) 
    {
        super(context, node);
        this.operator = (CharacterProperties3)node.getStyle();
        this.stretchy = node.hasBlankField();

        this.boxRow = new ColumnLayout(context, node);
        this.subBox = new MathBox(context, node);
        this.supBox = new MathBox(context, node);
        this.baseBox = new MathBox(context, node);
        this.scriptBox = new MathBox(context, node);

        // With side scripts, sub and sup share boxRow and the operator box comes before it.
        // Otherwise boxRow holds sub, operator and sup in that order. In both cases the content
        // box comes last.
        if (hasSideScripts())
        {
            this.boxRow.addChild(this.subBox);
            this.boxRow.addChild(this.supBox);
            super.addChild(this.baseBox);
            super.addChild(this.boxRow);
            super.addChild(this.scriptBox);            
        }
        else
        {
            this.boxRow.addChild(this.subBox);
            this.boxRow.addChild(this.baseBox);
            this.boxRow.addChild(this.supBox);            
            super.addChild(this.boxRow);
            super.addChild(this.scriptBox);
        }
    }

    //#endregion Constructors

    //#region Properties

    public final boolean isIntegral()
    {
        // U+222B is the integral sign. It switches the default script placement and keeps the
        // operator's own axis.
        return this.operator.getCharacter() == '\u222b';
    }

    public final boolean isLimitStyle()
    {
        return this.stretchy || this.hasNodeOfType(12, 11);
    }

    public final boolean hasSideScripts()
    {
        // Property 15510 chooses the placement. -1 puts the scripts beside integrals and
        // limit-style operators, 0 always puts them beside, and any other value does so only for
        // limit style.
        int verticalAlignMode = (Integer) this.operator.getOrDefault(15510);

        switch (verticalAlignMode)
        {
            case -1:
                return this.isIntegral() || isLimitStyle();

            case 0:
                return true;

            default:
                return isLimitStyle();
        }
    }    
    //#endregion Properties

    //#region Methods

    @Override
    public final void prepareChildren() throws Exception
    {
        // Set the indent and layout the scripts first.
        this.scriptBox.layoutOnce();

        TextProperties2 props = this.getMathFont();
        int firstLineIndent;

        // When property 15210 is set, the indent is the content height passed through toHalves.
        // Otherwise the math font's indent is kept for limit style and doubled for all other
        // operators.
        boolean temp = ((Boolean) this.operator.getOrDefault(15210)).booleanValue();
        if (temp)
        {
            firstLineIndent = UnitConverter2.toHalves(this.scriptBox.bounds.getHeight());
        }
        else
        {
            if (this.isLimitStyle())
            {
                firstLineIndent = props.getFirstLineIndent();
            }
            else
            {
                firstLineIndent = props.getFirstLineIndent() * 2;
            }
        }

        props.setFirstLineIndent(firstLineIndent);

        // Next lay out the operator. Scale the font for the operator.
        this.baseBox.addChild(new TextRun(
                                        this.getContext(), 
                                        Character.toString(this.operator.getCharacter()), 
                                        props));

        this.baseBox.layoutOnce();
        // Non-integral operators take their axis at half the glyph height, so a 20-unit glyph gets
        // axis 10. Integrals keep the axis that their layout produced.
        this.baseBox.setAxis(this.isIntegral() ? this.baseBox.getAxis() : (this.baseBox.bounds.getHeight() / 2));

        // Layout the script style for the sub and sup scripts.
        for (MathBox child : this.subBox.getChildren())
        {
            child.layoutOnce();
            // Each script child is laid out and then shrunk to 72 percent, rounded by roundToUnit,
            // before its parent box is laid out on the scaled sizes.
            child.scaleUniform(roundToUnit((float).72));
        }

        for (MathBox child : this.supBox.getChildren())
        {
            child.layoutOnce();
            child.scaleUniform(roundToUnit((float).72));
        }

        // Lay out the sub and sup scripts.
        this.subBox.layoutOnce();
        this.supBox.layoutOnce();

        if (this.hasSideScripts())
        {
            // Example: sub height 8, sub axis 3 and sup axis 4 give a span of 9. Against an
            // operator 14 high the gap of 5 becomes boxRow's offset; a gap of zero or less leaves
            // the offset unchanged.
            float bottomSideScriptSpan = this.subBox.bounds.getHeight() - this.subBox.getAxis() + this.supBox.getAxis();

            float gap = this.baseBox.bounds.getHeight() - bottomSideScriptSpan;
            if (gap > 0)
            {
                this.boxRow.setOffset(gap);
            }

            for(MathBox child : this.boxRow.getChildren())
            {
                ((RowBox)child).setAlignment(2);
            }

            this.boxRow.layoutOnce();
            // The side row's axis sits half an operator height above the sub axis, so sub axis 3
            // and operator height 14 give 10.
            this.boxRow.setAxis(this.subBox.getAxis() + (this.baseBox.bounds.getHeight() / 2));
        }
        else
        {
            this.boxRow.layoutOnce();
            // Without side scripts the row's axis is the sub height plus the operator axis, for
            // example 6 + 10 = 16.
            this.boxRow.setAxis(this.subBox.bounds.getHeight() + this.baseBox.getAxis());
        }

        super.prepareChildren();
    }

    /**
     * @param child Child to add.
     */
    @Override
    public final void addChild(MathBox child) {

        // Style kind 25 goes to subBox and kind 24 to supBox. Everything else goes to scriptBox,
        // which holds the operator's content.
        switch(child.getNode().getStyle().getKind()) {

        case 25:
            subBox.addChild(child);
            break;

        case 24:
            supBox.addChild(child);
            break;

        default:
            this.scriptBox.addChild(child);
            break;
        }
    }

    //#endregion Methods
}

/*
 * A combiner that adds two extra lengths to the range it inherits. transform turns a value into a
 * negated offset that includes both extra lengths. apply adds the value, the transform and the
 * second inherited length. In skip-first mode it also adds heightFormula and refuses indented
 * cells, and in the other mode it refuses a zero transform.
 */
package app.layout;

import app.core.MathUtil;

public final class ScaledRangeFormula extends Combiner2
{
    public Length widthFormula;
    public Length heightFormula;

    public ScaledRangeFormula(DocumentElement owner, Length minExpr, Length widthFormula,
            Length heightFormula, Length maxExpr, boolean isVertical, boolean hasDepthClipping)
    {
        super(owner, minExpr, maxExpr, isVertical, hasDepthClipping);
        this.widthFormula = widthFormula;
        this.heightFormula = heightFormula;
    }

    @Override
    public final Length transform(Length value)
    {
        Length margins = Length.add(this.heightFormula, this.widthFormula);
        Length offset = Length.subtract(value, this.getFirst());
        // Example: width 2, height 3, value 10 and first 4 give -(5 + 6) = -11.
        return Length.negate(Length.add(margins, offset));
    }

    @Override
    public final Length apply(Length value, Length transform, ParagraphProperties6 cell)
    {
        Length adjusted;
        if (this.isSkipFirst())
        {
            // In skip-first mode, any cell with a nonzero left indent yields null.
            if (cell.getIndentLeft() != 0)
            {
                return null;
            }

            // Example: value 10, transform 2, height 3 and second 5 give 20.
            Length padded = Length.add(Length.add(value, transform), this.heightFormula);
            adjusted = Length.add(padded, this.getSecond());
        }
        else
        {
            // Outside skip-first mode, a transform that MathUtil counts as zero yields null.
            if (MathUtil.isZero(transform.getValue()))
            {
                return null;
            }

            // Example: value 10, transform 2 and second 5 give 17.
            adjusted = Length.add(Length.add(value, transform), this.getSecond());
        }

        return adjusted;
    }
}

/*
 * Extends Combiner2 with an outer and an inner spacing length, added on top of merged border
 * lengths. mergeWith adds them when not ascending and apply adds them when ascending, so each mode
 * adds them exactly once.
 */
package app.layout;

public final class SpacedBorderLayout extends Combiner2
{
    public Length outerSpacing;
    public Length innerSpacing;

    public SpacedBorderLayout(DocumentElement owner, Length borderTop, Length outerSpacing, Length innerSpacing, Length borderBottom,
                boolean ascending, boolean inheritAll)
    {
        super(owner, borderTop, borderBottom, ascending, inheritAll);
        this.outerSpacing = outerSpacing;
        this.innerSpacing = innerSpacing;
    }

    @Override
    public final Length mergeWith(Length outerLength, Length innerLength)
    {
        Length result = super.mergeWith(outerLength, innerLength);
        if (!isAscending())
            result = Length.add(Length.add(Length.add(result, innerLength), this.innerSpacing), this.outerSpacing);
        return result;
    }

    @Override
    public final Length transform(Length second)
    {
        // With spacings 2 and 3, second 10 and first 4, this gives -(5 + 6) = -11.
        return Length.negate(Length.add(Length.add(this.innerSpacing, this.outerSpacing), Length.subtract(second, getFirst())));
    }

    @Override
    public final Length apply(Length inherited, Length value, ParagraphProperties6 paraProperties)
    {
        Length result = mergeWith(inherited, value);
        if (isAscending())
            return Length.add(Length.add(Length.add(result, value), this.innerSpacing), this.outerSpacing);
        // Only the ascending case produces a length here. Otherwise the result is null.
        return null;
    }
}

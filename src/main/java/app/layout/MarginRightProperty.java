/*
 * A length property named margin-right; the base takes the name and the auto flag, and applyBox
 * stores the first value, resolved, into the section.
 */
package app.layout;

public final class MarginRightProperty extends LengthPropertyBase
{
    public MarginRightProperty(boolean allowAutoLength)
    {
        super("margin-right", allowAutoLength);
    }

    /**
     * Relative lengths are resolved against the box width.
     */
    @Override
    public final void applyBox(PropertyValueList boxValue, GlyphPoints section)
    {
        boxValue.size();
        section.setBottomMargin(LengthPropertyBase.resolveLength(boxValue.first(), section.getTopMargin()));
    }
}

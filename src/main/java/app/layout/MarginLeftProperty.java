/*
 * Sets the left margin: the list's first value is resolved by LengthPropertyBase.resolveLength
 * against section.getTopMargin, and the result is passed to setHeaderMargin.
 */
package app.layout;

public final class MarginLeftProperty extends LengthPropertyBase
{
    public MarginLeftProperty(boolean allowAutoLength)
    {
        super("margin-left", allowAutoLength);
    }

    @Override
    public final void applyBox(PropertyValueList boxValue, GlyphPoints section)
    {
        boxValue.size();
        section.setHeaderMargin(LengthPropertyBase.resolveLength(boxValue.first(), section.getTopMargin()));
    }
}

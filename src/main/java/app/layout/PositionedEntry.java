/*
 * Pairs a TextCursor3 with an integer position, both set at construction.
 */
package app.layout;

public final class PositionedEntry
{
    public TextCursor3 owner;
    public int position;

    public PositionedEntry(TextCursor3 owner, int position)
    {
        this.owner = owner;
        this.position = position;
    }

    public final int getPosition()
    {
        return position;
    }
}

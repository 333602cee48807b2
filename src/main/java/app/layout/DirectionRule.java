/*
 * Moves the underlying iterator one column per advance: backward when the parser index is 2,
 * forward when it is 3. Any other index goes to the unknown-direction handler.
 */
package app.layout;

public final class DirectionRule extends CellIterator
{
    public int direction;

    public DirectionRule(FunctionParser parser)
    {
        super(parser);

        switch (parser.getIndex())
        {
            case 2:

                direction = -1;
                break;
            case 3:

                direction = 1;
                break;
            default:

                CellIterator.throwUnknownDirection();
                return;
        }

    }

    @Override
    public final boolean advance()
    {
        return iter.moveColumnBy(direction);
    }
}

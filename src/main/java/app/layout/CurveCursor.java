package app.layout;

/**
 * Walks the cells of a table column away from the formula's cell: upwards for ABOVE (direction
 * index 0), downwards for BELOW (index 1).
 */
public final class CurveCursor extends CellIterator
{
    public int direction;

    public CurveCursor(FunctionParser parser)
    {
        super(parser);

        switch (parser.getIndex())
        {
            case 0:
                direction = -1;
                break;
            case 1:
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
        return iter.moveRowBy(direction);
    }
}

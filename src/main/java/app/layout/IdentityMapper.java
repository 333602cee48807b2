/*
 * A flow direction that changes nothing: row and column indexes and rectangles are returned as
 * given.
 */
package app.layout;

import app.core.Rect2;

/**
 * Identity mapper. This just returns the given coordinates.
 */
public final class IdentityMapper extends FlowDirection
{
    /**
     * {@inheritDoc}
     */
    @Override
    public final long toRowIndex(long encoded)
    {
        return encoded;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final long toColIndex(long encoded)
    {
        return encoded;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Rect2 transform(Rect2 rect)
    {
        return rect;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Scaler createGrid(int authoringWidth, int destinationHeight)
    {
        // The scaler is chosen by destinationHeight alone: 0 is identity, 1 is left-aligned and 2
        // is centred. Any other value throws.
        switch (destinationHeight)
        {
            case 0:
                return new IdentityScaler();
            case 1:
                return new LeftAlignedLayoutStrategy();
            case 2:
                return new CenteredLayoutStrategy();
            default:
                throw new IllegalStateException("Unexpected node alignment.");
        }
    }
}

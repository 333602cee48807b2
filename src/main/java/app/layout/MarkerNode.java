/*
 * A Prototype subclass whose only behaviour is reporting type code 15.
 */
package app.layout;

public final class MarkerNode extends Prototype
{
    /**
     * {@inheritDoc}
     */
    @Override
    public final int getType()
    {
        return 15;
    }
}

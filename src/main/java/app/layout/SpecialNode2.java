/*
 * Copyable node that always reports a child count of five.
 */
package app.layout;

public final class SpecialNode2 extends CopyableNode
{

    public SpecialNode2()
    {
    }

    @Override
    public final int getChildCount()
    {
        return 5;
    }
}

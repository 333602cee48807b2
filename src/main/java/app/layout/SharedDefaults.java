/*
 * Exposes one static child collection, taken from a ConstantNode when the class loads.
 */
package app.layout;

public final class SharedDefaults
{
    public static NodeCollection defaultSettings = new ConstantNode()
            .getChildIterator();
}

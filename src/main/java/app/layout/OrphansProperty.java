/*
 * Defines the orphans property with a default of 2.0 and accepts only values whose type is 3.
 */
package app.layout;

public final class OrphansProperty extends SimpleProperty
{
    public OrphansProperty()
    {
        super("orphans", true, new NumberValue3(2.0));
    }

    @Override
    public final boolean matches(DecorationKind value)
    {
        return (value.getType() == 3);
    }
}

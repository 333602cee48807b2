/*
 * Resolves switch names and field results by delegating both to FieldCodes, passing itself for
 * results.
 */
package app.layout;

public class TextKeyedBase extends ContentNode2 implements NameLookup
{
    @Override
    @Deprecated
    public int indexOf(String name)
    {
        return FieldCodes.getSwitchKind(name);
    }

    @Override
    public final RangeHolder createResult()
    {
        return FieldCodes.resolveField(this);
    }
}

/*
 * Combines exactly two arguments into a BooleanLiteral that holds the AND of their boolean values,
 * and reports itself as not strict.
 */
package app.layout;

public final class AndFunction extends GroupMatcher
{
    @Override
    public AbstractValue combine(final ResultAccumulator arguments) {
        return new BooleanLiteral(arguments.get(0).getBoolean() && arguments.get(1).getBoolean());
    }
    
    @Override
    public boolean isStrict() {
        return false;
    }
    
    @Override
    public int minCount() {
        return 2;
    }
    
    @Override
    public int maxCount() {
        return 2;
    }
}

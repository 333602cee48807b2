/*
 * Combines exactly two arguments with a logical OR into a BooleanLiteral, reading the second only
 * when the first is false.
 */
package app.layout;

public final class OrFunction extends GroupMatcher {
    @Override
    public final AbstractValue combine(ResultAccumulator arguments) {
        boolean result = (arguments.get(0).getBoolean() || arguments.get(1).getBoolean());
        return new BooleanLiteral(result);
    }

    @Override
    public final int minCount() { return 2; }

    @Override
    public final int maxCount() { return 2; }

    @Override
    public final boolean isStrict() { return false; }
}

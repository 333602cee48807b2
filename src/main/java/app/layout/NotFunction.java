/*
 * Logical NOT of exactly one argument: combine wraps the inverse of the argument's boolean in a
 * new literal, and isStrict is true.
 */
package app.layout;

public final class NotFunction extends GroupMatcher {
    @Override
    public final AbstractValue combine(ResultAccumulator arguments) {
        return new BooleanLiteral(!arguments.getArgument(0).getBoolean());
    }

    @Override
    public final boolean isStrict() {
        return true;
    }

    @Override
    public final int maxCount() {
        return 1;
    }

    @Override
    public final int minCount() {
        return 1;
    }
}

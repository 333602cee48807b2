/*
 * Function of exactly one argument that returns the sign of its operand's number, wrapped in a
 * NumericValue2 built from that operand with accounting turned off.
 */
package app.layout;

public final class SignumFunction extends GroupMatcher {
    @Override
    public final AbstractValue combine(ResultAccumulator list) {
        NumericValue2 result = NumericValue2.of(list.get(0), Math.signum(list.get(0).getNumber()));
        result.setAccounting(false);
        return result;
    }

    @Override
    public final boolean isStrict() {
        return false;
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

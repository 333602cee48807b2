/*
 * Value node with type code 2 that holds two ints. The one-argument constructor stores zero as the
 * second value and sets oneArg, so a missing second value can be told apart from an explicit zero.
 */
package app.layout;

public final class IntPairNode extends AbstractValue
{
    public int first;
    public int second;
    public boolean oneArg;

    public IntPairNode(final int first, final int second) {
        this.first = first;
        this.second = second;
        this.oneArg = false;
    }

    public final int getSecond() {
        return this.second;
    }

    public final int getFirst() {
        return this.first;
    }

    public IntPairNode(final int first) {
        this.first = first;
        this.second = 0;
        this.oneArg = true;
    }

    @Override
    public final int getType() {
        return 2;
    }
}

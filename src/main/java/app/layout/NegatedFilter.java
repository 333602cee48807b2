/*
 * Inverts another filter operand: evaluate returns the opposite of the wrapped operand's result,
 * and toString prefixes its description with "!".
 */
package app.layout;

public final class NegatedFilter extends Operand {

	/**
	 * The operand.
	 */
	public Operand operand;

	public NegatedFilter(Operand op) {
		super();
		this.operand = op;
	}

	@Override
	public final boolean evaluate(NamedEntryTable t) {
		return !operand.evaluate(t);
	}

	@Override
	public final String toString() {
		return "!" + operand.describe();
	}
}

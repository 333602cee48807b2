/*
 * Combines two operands so evaluate is true when either is; the right operand is evaluated only
 * when the left is false.
 */
package app.layout;

public final class OrSelector extends Operand {

	public Operand left;
	public Operand right;
	
	public OrSelector(Operand left, Operand right) {
		this.left = left;
		this.right = right;
	}

	@Override
	public final boolean evaluate(NamedEntryTable source) {
		return left.evaluate(source) || right.evaluate(source);
	}

	@Override
	public final String toString() {
		return left.describe() + " | " + right.describe();
	}
}

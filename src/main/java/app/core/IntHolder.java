package app.core;

/**
 * A mutable box, so a callee can hand an int back to its caller.
 */
public final class IntHolder {

	public int value;

	public IntHolder(int defaultValue) { this.value = defaultValue; }

	public int get() { return value; }

	public void set(int value) { this.value = value; }

	/** Sets the value and returns it, so a caller can step an index inside an expression. */
	public int advance(int value) { this.value = value; return value; }
}

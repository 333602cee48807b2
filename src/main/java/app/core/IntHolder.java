package app.core;

/**
 * A mutable box, so a callee can hand an int back to its caller.
 */
public final class IntHolder {

	public int value;

	public IntHolder(int defaultValue) { this.value = defaultValue; }
}

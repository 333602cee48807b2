package app.core;

/**
 * A mutable box, so a callee can hand an int back to its caller.
 */
public final class IntHolder {

	public int value;

	public IntHolder(int defaultValue) { this.value = defaultValue; }

	public int get() { return value; }

	public void set(int value) { this.value = value; }
}

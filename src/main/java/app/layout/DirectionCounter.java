/*
 * Counts steps in one direction: step is +1 forward and -1 backward. For example, going forward
 * from 0, stepForward reaches 1 and returns true, and a following stepBackward reaches 0 and also
 * returns true.
 */
package app.layout;

public final class DirectionCounter {

	public boolean forward;

	public int counter;

	public final int step() {
		return forward ? 1 : -1;
	}

	public final boolean isAtTarget() {
		return counter == step();
	}

	public final boolean stepBackward() {
		return (--counter) == (forward ? 0 : -1);
	}

	public final boolean stepForward() {
		return (++counter) == (forward ? 1 : 0);
	}

	public DirectionCounter(boolean forward, boolean setToEnd) {
		this.forward = forward;
		counter = setToEnd ? step() : 0;
	}
}

/*
 * Holds a value together with its start and end positions and a depth, all set by the constructor
 * and exposed through getters and public fields.
 */
package app.layout;

public final class Token3 {
	public Token3(int start, int end, int depth, Object value) {
		this.start = start;
		this.end = end;
		this.depth = depth;
		this.value = value;
	}

	public final Object getValue() {
		return value;
	}

	public final int getDepth() {
		return depth;
	}

	public final int getEnd() {
		return end;
	}

	public final int getStart() {
		return start;
	}

	public int start;
	public int end;
	public int depth;
	public Object value;
}

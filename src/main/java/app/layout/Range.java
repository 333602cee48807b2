package app.layout;

/**
 * Half-open: start is inside and end is not, so start == end is empty. length() is negative when
 * end precedes start.
 */
public class Range {
	public int start;
	public int end;

	public final int getEnd() {
		return this.end;
	}

	public final int length() {
		return this.end - this.start;
	}

	public final int getStart() {
		return this.start;
	}

	public final boolean isEmpty() {
		return this.start == this.end;
	}

	public final boolean contains(int index) {
		return index >= this.start && index < this.end;
	}

	public final void setEnd(int end) {
		this.end = end;
	}

	public Range(int start, int end) {
		this.start = start;
		this.end = end;
	}
}

/*
 * Half-open integer interval [start, end): contains accepts start but not end, and nothing checks
 * that start is at most end.
 */
package app.layout;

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

	/**
	 * The parts of this range that none of the given ranges cover, in order. Cuts may overlap and
	 * come in any order.
	 */
	public final java.util.ArrayList<Range> subtract(java.util.ArrayList<Range> cuts) {
		// Each cut is applied to every surviving piece in turn. For example, [0,10) minus [2,4)
		// gives [0,2) and [4,10), and then minus [3,6) leaves [0,2) and [6,10).
		java.util.ArrayList<Range> pieces = new java.util.ArrayList<Range>();
		pieces.add(new Range(this.start, this.end));
		for (Range cut : cuts) {
			java.util.ArrayList<Range> next = new java.util.ArrayList<Range>();
			for (Range piece : pieces) {
				// Touching counts as no overlap, so a cut that ends exactly at a piece's start
				// leaves that piece whole.
				if (cut.end <= piece.start || cut.start >= piece.end) {
					next.add(piece);
					continue;
				}
				// The strict comparisons mean no empty pieces are produced at the cut edges.
				if (cut.start > piece.start) {
					next.add(new Range(piece.start, cut.start));
				}
				if (cut.end < piece.end) {
					next.add(new Range(cut.end, piece.end));
				}
			}
			pieces = next;
		}
		return pieces;
	}
}

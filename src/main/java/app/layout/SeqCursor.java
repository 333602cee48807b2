/*
 * Points at one character position inside a Span2. A wrapping span counts getWeight positions, and
 * any other span counts exactly one. The no-argument constructor leaves a null cursor with index
 * Integer.MIN_VALUE, and length, value and charAtIndex need a non-null source.
 */
package app.layout;

import app.core.ComponentLocator;

public final class SeqCursor {

	public Span2 source;

	public int index;

	public final char charAtIndex() throws Exception {
		return source.getText().charAt(index);
	}

	public final int getIndex() {
		return index;
	}

	public final void reset() {
		source = null;
		index = Integer.MIN_VALUE;
	}

	public final void startAt(Span2 source) {
		this.source = source;
		index = 0;
	}

	public final void endAt(Span2 source) {
		this.source = source;
		index = Math.max(0, length() - 1);
	}

	public final boolean equals(Object o) {
		if (this == o)
			return true;

		SeqCursor other = ComponentLocator.tryCast(o, SeqCursor.class);
		if (other == null)
			return false;

		return (source == other.source) && (index == other.index);
	}

	public final void set(Span2 source, int index) {
		this.source = source;
		this.index = index;
	}

	public final int value() throws Exception {
		// A span of length 1 or less yields its own char code instead of reading its text at the
		// index.
		if (length() <= 1)
			return source.getCharCode();
		else
			return charAtIndex();
	}

	public final int length() {
		Span2 source = this.source;
		if (source.isWrapping())
			return source.getWeight();
		else
			return 1;
	}

	public final int hashCode() {
		// Uses the span's identity hash, which matches equals comparing sources by reference.
		return System.identityHashCode(source) * 31 + index;
	}

	public final boolean isAtEnd() {
		return (!isNull()) && (index >= (length() - 1));
	}

	public final boolean isNull() {
		return source == null;
	}

	public final Span2 getSource() {
		return source;
	}

	public SeqCursor() {
		reset();
	}

	public SeqCursor(Span2 source, int index) {
		set(source, index);
	}
}

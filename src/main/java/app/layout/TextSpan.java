/*
 * Holds a text string with a start and end position. copy makes a shallow field-by-field copy
 * through Object.clone, and duplicate returns that copy typed as TextSpan.
 */
package app.layout;

public final class TextSpan implements Cloneable {
	public String text;
	public double start;
	public double end;

	public final Object copy() {
		try {
			// The shallow copy shares the same String, which cannot change.
			return this.clone();
		} catch (CloneNotSupportedException ex) {
			// Implementing Cloneable means clone should not throw here; the checked exception is
			// rethrown unchecked.
			throw new IllegalStateException(ex);
		}
	}

	public final void setText(String value) {
		this.text = value;
	}

	public final void setEnd(double value) {
		this.end = value;
	}

	public final void setStart(double value) {
		this.start = value;
	}

	public final double getStart() {
		return this.start;
	}

	public final String getText() {
		return this.text;
	}

	public final TextSpan duplicate() {
		return (TextSpan) this.copy();
	}

	public final double getEnd() {
		return this.end;
	}
}

/*
 * Adds an array of strings to IntWrapper. copy gives the clone its own array holding the same
 * string references, while setValues stores the given array as is.
 */
package app.layout;

public final class TextLines extends IntWrapper {

	public String values[];

	@Override
	public final Decoration copy() {
		final TextLines clone = (TextLines) super.copy();
		if (this.values != null) {
			clone.values = new String[this
					.values.length];
			for (int i = 0; i < this
					.values.length; i++) {
				clone.values[i] = this
						.values[i];
			}
		}
		return clone;
	}

	public final void setValues(final String _values[]) {
		this.values = _values;
	}

	public final String[] getValues() {
		return this.values;
	}

}

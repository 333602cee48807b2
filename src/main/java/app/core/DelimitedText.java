/*
 * A SourceException that also keeps one delimiter character, fixed at construction.
 */
package app.core;

public final class DelimitedText extends SourceException {
	public final char delimiter;

	public DelimitedText(String string, NamedValue2 anchor, char delimiter) {
		super(string, anchor);
		this.delimiter = delimiter;
	}

}

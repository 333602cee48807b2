/*
 * Holds one text value that both the setter and the naming constructor reject when null. The
 * no-argument constructor leaves it null until setText is called.
 */
package app.layout;

import app.core.ArgChecks;

public final class NamedText {
	public String text;

	public NamedText() {
	}

	public final String getText() {
		return text;
	}

	public final void setText(String text) {
		ArgChecks.checkNotNull(text, "value");
		this.text = text;
	}

	public NamedText(String name) {
		super();
		ArgChecks.checkNotNull(name, "name");
		this.text = name;
	}
}

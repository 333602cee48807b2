package app.layout;

import app.core.Preconditions;

public final class NamedText {
	public String text;

	public NamedText() {
	}

	public final String getText() {
		return text;
	}

	/**
	 * Null is rejected. The no-argument constructor leaves text null until this is called.
	 */
	public final void setText(String text) {
		Preconditions.checkNotNull(text, "value");
		this.text = text;
	}

	public NamedText(String name) {
		super();
		Preconditions.checkNotNull(name, "name");
		this.text = name;
	}
}

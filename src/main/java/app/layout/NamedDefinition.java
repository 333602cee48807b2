package app.layout;

import app.core.StringUtils;

/**
 * A named definition with optional defaults.
 */
public final class NamedDefinition {

	/** The name. */
	public String name;
	/** The definition. */
	public TextProperties2 definition;
	/** The defaults. */
	public ListCursor defaults;

	/**
	 * This constructor leaves defaults null.
	 */
	public NamedDefinition(String nm, TextProperties2 def) {
		name=nm;
		definition=def;
	}

	public NamedDefinition(String name, TextProperties2 definition, ListCursor defaults) {
		this(name, definition);
		// Stores the result of copy(), not the passed context itself. A null defaults throws
		// NullPointerException.
		this.defaults=defaults.copy();
	}

	/** Returns the name. */
	public final String getName() {
		return name;
	}

	/** True if this element has a non-empty name. */
	public boolean hasName() {
		return StringUtils.hasText(name);
	}

	/** Returns TRUE, if this element has a definition. */
	public boolean hasDefinition() {
		return definition!=null;
	}

	/** Returns the definition (may be null). */
	public TextProperties2 getDefinition() {
		return definition;
	}

	/** Returns the defaults. */
	public ListCursor getDefaults() {
		return defaults;
	}
}

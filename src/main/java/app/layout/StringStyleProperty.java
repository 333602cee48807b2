package app.layout;

import app.core.StringUtils;
import app.core.Text2;

/**
 * A style property stored together with its name.
 */
public class StringStyleProperty extends StyledRunKey {
	/** The name of the style */
	public String name;
	
	public StringStyleProperty(String name, DecorationKind value) {
		this(name, new PropertyValueList(value), false);
	}
	
	/** Creates a style property with the given name and value. */
	public StringStyleProperty(String name, PropertyValueList value, boolean writeAlways) {
		// writeAlways is passed straight to the base class. The overloads without it pass false.
		super(value, writeAlways);
		StringUtils.hasText(name);
		
		Text2.equalsNullSafe(name, Text2.toUpperCaseChars(name));
		this.name = name;
	}

	public StringStyleProperty(String name, PropertyValueList value) {
		this(name, value, false);
	}

	/**
	 * The byte parameter is never read. It only selects this overload.
	 */
	public StringStyleProperty(String name, DecorationKind value, byte ignored) {
		this(name, value);
	}

	/** Returns the CSS name of this style. */
	@Override
	public final String getName() {
		return name;
	}
}

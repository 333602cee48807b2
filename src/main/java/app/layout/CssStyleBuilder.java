package app.layout;

import app.core.CharUtil;
import app.core.SortedArrayMap;
import app.core.Formatter;
import app.core.StringUtils;
import java.util.Map;

/**
 * Helps to build declaration block.
 */
public final class CssStyleBuilder {

	/** Map of property names to values. */
	public SortedArrayMap<String, String> properties;

	/**
	 * Creates new empty instance.
	 */
	public CssStyleBuilder() {
		super();
		// Entries are kept in PropertyOrder order, so the output of build does not follow
		// insertion order.
		this.properties = new SortedArrayMap<>(new PropertyOrder());
	}

	/**
	 * Adds property to the set.
	 * 
	 * @param name
	 *              the property name.
	 * @param val
	 *              the new value.
	 */
	public final void putInt(String name, int val) {
		String strValue = CharUtil.intToString(val);
		put(name, strValue);
	}

	/**
	 * Adds property to the set.
	 * 
	 * @param name
	 *              the property name.
	 * @param val
	 *              the new value.
	 */
	public final void put(String name, String val) {
		// Values without text are ignored, so no declaration with an empty value is written.
		if (!StringUtils.hasText(val)) {
			return;
		}
		properties.addUnique(name, val);
	}

	public final void putFontFamily(String value) {
		// Names that CssFontNames does not accept unquoted are wrapped in single quotes.
		put("font-family", !CssFontNames.isUnquotedName(value) ? "'" + value + "'" : value);
	}

	/**
	 * Gets string representation.
	 * 
	 * @return string representation.
	 *
	 */
	public final String build() {
		StringBuilder buf = new StringBuilder();
		for (Map.Entry<String, String> entry : properties) {
			// Declarations are joined by ';' with no trailing separator, e.g.
			// "color:red;font-size:12pt".
			if (buf.length() > 0) {
				Formatter.appendNonNull(buf, ";");
			}
			Formatter.appendNonNull(buf, (entry.getKey() + (":" + entry.getValue())));
		}
		return buf.toString();
	}
}

/*
 * Wraps an XmlTextReader built by XmlUtils2 and offers attribute lookups, typed reads of the
 * current text and element skipping. The named attribute readers go through findAttribute and then
 * either parse the text it finds or fall back to a default. skipElement and hasMatchingChild treat
 * event type 1 as a start event and type 2 as an end event. The stream constructor writes a zero
 * long to the stream before building a cursor over it, and calls moveToContent only when advance
 * is true.
 */
package app.core;

import java.util.Map;

public class XmlReader {
	public XmlTextReader reader;

	public XmlReader(String source, Map<String, String> options) {
		reader = XmlUtils2.createElement(source, options);
		reader.moveToContent();
	}

	public XmlReader(OutputPosition stream) throws Exception {
		this(stream, true);
	}

	public final boolean hasValue() {
		return reader.isAtEnd();
	}

	public final String readTextContent() {
		return readString(null, null);
	}

	/**
	 * Only the exact tokens "1", "true" and "t" count as true, and case matters, so "True" or null
	 * gives false.
	 */
	public static boolean parseBoolean(String token) {
		return ("1".equals(token)) || ("true".equals(token)) || ("t".equals(token));
	}

	public final boolean readBooleanLocal() {
		return CharUtil.isTrueText(reader.getElementText());
	}

	public final int readIntLocal() {
		return CharUtil.parseUnsignedInt(reader.getElementText());
	}

	public final String readEscapedText() {
		// Both the lowercase and uppercase forms of each token are replaced: the first pair
		// becomes a carriage return and the second a vertical tab (octal 013).
		return reader.getElementText().replace("_x000d_", "\r").replace("_x000D_", "\r").replace("_x000b_", "\013")
				.replace("_x000B_", "\013");
	}

	public final boolean hasDeclaredAttributes() {
		return hasAttributes(true);
	}

	public final boolean hasNextToken() {
		return reader.isInAttributes();
	}

	/**
	 * Returns at once if isAtEnd reports true after isInAttributes. Otherwise it steps until the
	 * end event (type 2) with the same local name.
	 */
	public void skipElement() {
		reader.isInAttributes();
		if (reader.isAtEnd()) {
			return;
		}
		String name = reader.getLocalName();
		while (true) {
			// The end check runs before each advance, so the loop stops on the first end event
			// that carries the starting local name.
			if (isNamed(name)) break;
			reader.advance();
			if (reader.getEventType() == 1) {
				XmlTextReader xmlTextReader = reader;
				xmlTextReader.isInAttributes();
				if ((xmlTextReader.getEventType() == 1) && (!xmlTextReader.isAtEnd())) {
					// Keeps advancing while advance succeeds and getAttributeCount stays above the
					// value taken here, then steps past an end event if one is current.
					int snapshot = xmlTextReader.getAttributeCount();
					while ((xmlTextReader.advance())
							&& (snapshot < xmlTextReader.getAttributeCount())) {
					}
					if (xmlTextReader.getEventType() == 2) {
						xmlTextReader.advance();
					}
				} else {
					xmlTextReader.advance();
				}
			}
		}
	}

	public final String getText() {
		return reader.getLocalName();
	}

	public final String getName() {
		return reader.getQualifiedName();
	}

	public final String getValue() {
		return reader.getNamespaceUri();
	}

	public final int getEventType() {
		return reader.getEventType();
	}

	public final String getNamespace() {
		return reader.getAttributePrefix();
	}

	public final String getPrefix() {
		return reader.getText();
	}

	public final String getLocalName() {
		return reader.getElementText();
	}

	public final String getAttribute(String name) {
		String result = reader.lookupNamespace(name);
		return result;
	}

	public final int readInt(String name) {
		// A missing attribute gives 0, and present text goes through parseInt, whereas readIntOr
		// uses parseUnsignedInt.
		String text = findAttribute(name, null);
		if (text != null) {
			return CharUtil.parseInt(text);
		}
		return 0;
	}

	public final boolean isNamed(String name) {
		return (reader.getEventType() == 2)
				&& (Text2.equalsNullSafe(reader.getLocalName(), name));
	}

	public final boolean containsChild(String name) {
		return hasMatchingChild(name, 0);
	}

	public final boolean hasAttributes(boolean flag) {
		while (reader.moveToNextAttribute()) {
			// Returns true at the first attribute whose prefix is not xmlns, and with flag false
			// an xmlns-prefixed attribute also returns true. No isInAttributes call follows, so
			// the reader stays on the attribute it returned on.
			if (!"xmlns".equals(reader.getAttributePrefix())) {
				return true;
			}
			if (!flag) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Stops at the first attribute with this local name, and returns def if there is none.
	 * isInAttributes runs afterwards either way.
	 */
	public final String findAttribute(String name, String def) {
		while (reader.moveToNextAttribute()) {
			if (Text2.equalsNullSafe(reader.getLocalName(), name)) {
				// def is reused to hold the result, so a missing attribute returns the caller's
				// default unchanged.
				def = reader.getText();
				break;
			}
		}
		reader.isInAttributes();
		return def;
	}

	public final int readIntOr(String name, int def) {
		String text = findAttribute(name, null);
		if (text != null) {
			return CharUtil.parseUnsignedInt(text);
		}
		return def;
	}

	// The mask selects which other event types also count as a match.
	public final boolean hasMatchingChild(String name, int kindMask) {
		// Returns false at once when isAtEnd reports true for an element with this name.
		// Otherwise a start event (type 1) returns true and the matching end element returns
		// false. Mask bits: 0x1 covers types 4 and 12, 0x2 type 24, 0x4 type 6, 0x8 type 3, 0x10
		// type 9.
		reader.isInAttributes();
		if (reader.isAtEnd() && Text2.equalsNullSafe(reader.getLocalName(), name)) {
			return false;
		}
		// Unlisted and masked-out events keep the loop going, and it returns false once advance
		// reports no more events.
		while (reader.advance()) {
			switch (reader.getEventType()) {
			case 1:
				return true;
			case 4:
			case 12:
				if ((kindMask & 0x1) != 0) {
					return true;
				} else {
					break;
				}
			case 2:
				if (isNamed(name)) {
					return false;
				}
				break;
			case 3:
				if ((kindMask & 0x8) != 0) {
					return true;
				} else {
					break;
				}
			case 6:
				if ((kindMask & 0x4) != 0) {
					return true;
				} else {
					break;
				}
			case 9:
				if ((kindMask & 0x10) != 0) {
					return true;
				} else {
					break;
				}
			case 24:
				if ((kindMask & 0x2) != 0) {
					return true;
				} else {
					break;
				}
			}
		}
		return false;
	}

	public final boolean readBooleanOr(String name, boolean def) {
		String text = findAttribute(name, null);
		return text == null ? def : parseBoolean(text);
	}

	public final double readDoubleOr(String name, double def) {
		String text = findAttribute(name, null);
		if (text != null) {
			return CharUtil.parseDouble(text);
		}
		return def;
	}

	public final ClassId readLinkOr(String name, ClassId def) {
		String text = findAttribute(name, null);
		// Empty or missing text, as judged by StringUtils.hasText, gives def.
		return StringUtils.hasText(text) ? new ClassId(text) : def;
	}

	public final String readString(StringTransform transform, ScopeChain context) {
		String result = XmlUtils2.toXmlString(reader, transform, context);
		// After the text is built, events of types 6, 4, 5 and 24 are skipped so that the reader
		// rests on the next event of another type.
		while ((reader.getEventType() == 6) || (reader.getEventType() == 4)
				|| (reader.getEventType() == 5) || (reader.getEventType() == 24)) {
			reader.advance();
		}
		return result;
	}

	public final XmlTextReader getReader() {
		return reader;
	}

	public final int readUnsignedInt() {
		// The text is parsed as an unsigned long and cut to its low 32 bits, so "4294967295"
		// becomes -1 as an int.
		return (int) (0xFFFFFFFFL & CharUtil.parseUnsignedLong(reader.getText()));
	}

	public boolean readBoolean() {
		return parseBoolean(reader.getText());
	}

	public final double readDouble() {
		return CharUtil.parseDouble(reader.getText());
	}

	public final int readIntValue() {
		return CharUtil.parseInt(reader.getText());
	}

	public final int readUnsignedValue() {
		return CharUtil.parseUnsignedInt(reader.getText());
	}

	public XmlReader(OutputPosition stream, boolean advance) throws Exception {
		stream.writeLong(0L);
		reader = XmlUtils2.createCursor(stream);
		if (advance) {
			reader.moveToContent();
		}
	}

}

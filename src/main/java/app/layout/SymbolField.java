/*
 * Builds the single run a symbol field displays. getTextRange takes its run and table formatting
 * from the first StructuredNode in range 0. It parses the code argument as hex (0x or 0X prefix)
 * or decimal, turns it into one character, and applies the \f font and \s size switches. indexOf
 * sorts switches into three groups.
 */
package app.layout;

import app.core.CharUtil;
import app.core.ComponentLocator;
import app.core.StringEncoder;
import app.core.StringIndexMap;
import app.core.StringUtils;

/**
 Field that displays a single character, optionally in a given font and size.
 */
public class SymbolField extends ContentNode2 implements NameLookup {
	public static StringEncoder WINDOWS_1252 = StringEncoder
			.forCodePage(1252);
	public static final StringIndexMap SWITCHES = new StringIndexMap("\\a",
			"\\h", "\\j", "\\u", "\\f", "\\s");

	@Override
	@Deprecated
	public int indexOf(String switchName) {
		int switchIndex = SWITCHES.indexOf(switchName);
		return switchIndex == 0 || switchIndex == 1 || switchIndex == 2
			|| switchIndex == 3
			? 1 : switchIndex != 4 && switchIndex != 5 ? 0 : 2;
	}

	public String getCodeValue() {
		return getResultPart().lookupName(0);
	}

	public String getFontSwitch() {
		return getResultPart().getSwitchText("\\f");
	}

	public String getSizeSwitch() {
		return getResultPart().getSwitchText("\\s");
	}

	public boolean hasUnicodeSwitch() {
		return getResultPart().isKnown("\\u");
	}

	public final double getPointSize() {
		return getResultPart().getSwitchDouble("\\s");
	}

	@Override
	public final NodeRange3 getTextRange() {
		StructuredNode fontReference = null;
		for (Node5 cell : getRange(0)) {
			StructuredNode candidate = ComponentLocator.find(cell,
					StructuredNode.class);
			if (candidate != null) {
				fontReference = candidate;
				break;
			}
		}

		// Both stay null when range 0 has no StructuredNode, leaving the new run and container
		// without copied formatting.
		TextProperties2 textProperties = fontReference != null
			? (TextProperties2) fontReference.getRunProperties2()
			.cloneDetached() : null;
		StyleProperties2 prepared = fontReference != null
			&& fontReference.getEnclosingTable() != null
			? (StyleProperties2) fontReference
			.getEnclosingTable().getAttributes().cloneDetached()
			: null;
		Document3 doc = getStart().getDocument2();
		String value = "###";
		if (getResultPart().isValidIndex(0)) {
			boolean isHex = getCodeValue()
				.startsWith("0x")
				|| getCodeValue().startsWith("0X");
			int codeValue = isHex
				? CharUtil.parseHex(getCodeValue().substring(2))
				: CharUtil.parseInt(getCodeValue());
			if (codeValue > 0) {
				if (!hasUnicodeSwitch()) {
					if (codeValue <= 255) {
						char[] replacement = WINDOWS_1252
								.decodeToChars(new byte[]{(byte) codeValue});
						value = new String(replacement);
					}
				} else {
					value = Character.toString((char) codeValue);
				}
			}
		}

		StructuredNode attributes = new TextRun6(doc, value,
				textProperties);
		Document3 doc2 = getStart().getDocument2();
		TextProperties2 properties = new TextProperties2();
		DocumentElement container = new DocumentElement(doc2, prepared,
				properties);
		container.appendChild(attributes);
		if (StringUtils.hasText(getFontSwitch())) {
			attributes.getRunProperties().setFontName(getFontSwitch());
		}
		if (getPointSize() > 0.0) {
			// Stored as twice the point size, truncated: \s 10.5 gives 21 and 10.3 gives 20.
			attributes.getRunProperties().setHeight((int) (getPointSize() * 2));
		}
		// The range starts and ends on the same run, which sits inside the new container.
		return new NodeRange3(attributes, attributes);
	}
}

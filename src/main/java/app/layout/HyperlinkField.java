/*
 * Holds the parts of a LINK field: the url, bookmark and display text from the first three
 * arguments, the \a flag, a \f format id and an escape code from the insert-as switches. parse
 * reads these from field code text, and fromReader reads them from a field's start, separator and
 * end markers. toFieldCode writes a field code back from a ShapeWrapper2. The setters and the
 * constructor store an empty string in place of null.
 */
package app.layout;

import app.core.CharUtil;
import app.core.Formatter;
import app.core.StringIndexMap;
import app.core.SymbolTable3;
import java.util.Collection;

public final class HyperlinkField {

	public static SymbolTable3 ESCAPES;

	public static final StringIndexMap ESCAPE_KEYS;

	public boolean flagged;

	public String url;

	public String bookmark;

	public String display;

	public int formatId;

	public int escapeFlags;

	public final boolean isFlagged() {
		return flagged;
	}

	public final String getUrl() {
		return url;
	}

	public final String getBookmark() {
		return bookmark;
	}

	public final String getDisplay() {
		return display;
	}

	public final void setUrl(String value) {
		url = ((value == null) ? "" : value);
	}

	public final void setBookmark(String value) {
		bookmark = ((value == null) ? "" : value);
	}

	public final void setDisplay(String value) {
		display = ((value == null) ? "" : value);
	}

	public final int getEscapeFlags() {
		return escapeFlags;
	}

	public final int getFormatId() {
		return formatId;
	}

	// The last recognized insert-as switch wins.
	public static int escapeFlagsOf(Collection<StyledText> switches) {
		int flags = 0;
		String str;

		for (StyledText item : switches) {
			// Lowercasing lets a switch such as \B match. A switch not in ESCAPE_KEYS leaves flags
			// unchanged, and if nothing matches the result is 0, the code of \p.
			str = item.getText().toLowerCase();
			switch (ESCAPE_KEYS.indexOf(str)) {
			case 5:
				flags = HyperlinkField.ESCAPES.lookupCode("\\u", 0);
				break;

			case 4:
				flags = HyperlinkField.ESCAPES.lookupCode("\\t", 0);
				break;

			case 3:
				flags = HyperlinkField.ESCAPES.lookupCode("\\r", 0);
				break;

			case 2:
				flags = HyperlinkField.ESCAPES.lookupCode("\\p", 0);
				break;

			case 1:
				flags = HyperlinkField.ESCAPES.lookupCode("\\h", 0);
				break;

			case 0:
				flags = HyperlinkField.ESCAPES.lookupCode("\\b", 0);
				break;
			}
		}
		return flags;
	}

	public static HyperlinkField parse(String fieldCode) {
		HyperlinkField field = new HyperlinkField();

		FieldInstruction p = new FieldInstruction(fieldCode, new CommandNode());

		field.setUrl(p.getArgumentValue(0, true, true));
		field.setBookmark(p.getArgumentValue(1, true, true));
		field.setDisplay(p.getArgumentValue(2, true, true));
		field.flagged = p.isKnown("\\a");

		int result = CharUtil.tryParseInt(p.getSwitchValue("\\f", true));
		// Integer.MIN_VALUE marks a failed parse here, so a missing or non-numeric \f value leaves
		// formatId at 0.
		if (result != Integer.MIN_VALUE)
			field.formatId = result;

		field.escapeFlags = escapeFlagsOf(p.getSwitches());
		return field;
	}

	public static HyperlinkField fromReader(FieldStructure structure) {
		// syncFlags must run before start, separator and end are read.
		structure.syncFlags();
		CommandNode command = (CommandNode) ElementFactory4.createElement(structure.getStartMarker(),
				structure.getMiddleMarker(), structure.getEndMarker());

		HyperlinkField field = new HyperlinkField();
		field.setUrl(command.getFirstArg());
		field.setBookmark(command.getSecondArg());
		field.setDisplay(command.getThirdArg());
		field.flagged = command.hasAlignment();

		int result = CharUtil.tryParseInt(command.getFontName());
		if (result != Integer.MIN_VALUE)
			field.formatId = result;

		field.escapeFlags = escapeFlagsOf(command.getResultPart().getSwitches());
		return field;
	}

	public static String toFieldCode(ShapeWrapper2 link) throws Exception {
		StringBuilder workBuffer = new StringBuilder();

		// The name is written bare while title and description pass through Parse.quote, giving "
		// LINK name <quoted title> <quoted description> " before any switches.
		Formatter.appendFormat(workBuffer, " LINK {0} {1} {2} ", link.getName(),
				Parse.quote((link.getTitle())), Parse.quote((link.getDescription())));

		if (link.isLocked())
			Formatter.appendFormat(workBuffer, "{0} ", "\\a");

		if (link.getHeight() != 0)
			Formatter.appendFormat(workBuffer, "{0} {1} ", "\\f", link.getHeight());

		int heightScale = link.getWidth();
		// The width is looked up as an escape code and written as its switch name, falling back to
		// \p. For example, a width of 2 makes the code end in \h.
		String escapesStr = HyperlinkField.ESCAPES.getNameOrDefault(heightScale, "\\p");

		Formatter.appendNonNull(workBuffer, escapesStr);
		return workBuffer.toString();
	}

	public HyperlinkField() {
		url = "";
		bookmark = "";
		display = "";
	}

	static {
		ESCAPES = new SymbolTable3();
		ESCAPES.put("\\p", 0);
		ESCAPES.put("\\b", 1);
		ESCAPES.put("\\h", 2);
		ESCAPES.put("\\r", 3);
		ESCAPES.put("\\t", 4);
		ESCAPES.put("\\u", 5);
		// ESCAPE_KEYS is in alphabetical order, so its indexes differ from the ESCAPES codes:
		// index 0 is \b with code 1, and index 2 is \p with code 0.
		ESCAPE_KEYS = new StringIndexMap("\\b", "\\h", "\\p", "\\r", "\\t", "\\u");
	}
}

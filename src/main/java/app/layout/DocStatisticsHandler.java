/*
 * Reads the document information group into the document settings. Statistics control words inside
 * type 6 groups are written straight to settings. Groups of types 8 to 17 supply text fields, and
 * types 112 and 113 supply encoded data. Date groups of types 18, 19 and 20 follow a fixed cycle:
 * prepare zeroes six shared date fields, beforeItem fills them, and finish combines them into the
 * created, printed or revised time. resolveChild keeps this handler for every group type it
 * handles, so each of these hooks sees the group's type.
 */
package app.layout;

import app.core.DateTimes;
import app.core.DateTimeValue;
import app.core.StringIndexMap;

//Handles the information block to determine the document properties.
public final class DocStatisticsHandler extends CommandProcessor {

	/**
	 * Positions in this list are the case labels used in beforeItem: 0 to 5 are statistics words
	 * and 6 to 11 are date parts.
	 */
	public static final StringIndexMap DOC_STAT_KEYWORDS=new StringIndexMap(
	    "\\version",
        "\\edmins",
        "\\nofpages",
        "\\nofwords",
        "\\nofchars",
        "\\nofcharsws",
        "\\yr",
        "\\mo",
        "\\dy",
        "\\hr",
        "\\min",
        "\\sec"
    );

	/**
	 * Shared by all three date groups; any part a group leaves out stays 0 from prepare.
	 */
	public int year, month, day, hour, minute, second;

	public DocStatisticsHandler(final ParagraphLog owner) {
		super(owner);
	}
	@Override
	public final void beforeItem(final ByteTokenScanner scanner) throws Exception {
		final TypedValue2 tag= getCurrentType();
		switch (tag.getType()) {
		case 6:
			// Date-part words found in a type 6 group reach the default branch and are reported as
			// unsupported through readValue.
			switch (DOC_STAT_KEYWORDS.indexOf(scanner.readText())) {
			case 0: getDocument().getSettings2().setVersion(scanner.readNumber()); break;
			case 1: getDocument().getSettings2().setEditingMinutes(scanner.readNumber()); break;
			case 2: getDocument().getSettings2().setPageCount(scanner.readNumber()); break;
			case 3: getDocument().getSettings2().setWordCount(scanner.readNumber()); break;
			case 4: getDocument().getSettings2().setCharCount(scanner.readNumber()); break;
			case 5: getDocument().getSettings2().setCharCountWithSpaces(scanner.readNumber()); break;
			default: readValue(scanner);
			}
			break;
		case 18:
		case 19:
		case 20:
			// Statistics words found inside a date group are reported as unsupported instead of
			// being stored.
			switch (DOC_STAT_KEYWORDS.indexOf(scanner.readText())) {
			case 6: year = scanner.readNumber(); break;
			case 7: month = scanner.readNumber(); break;
			case 8: day = scanner.readNumber(); break;
			case 9: hour = scanner.readNumber(); break;
			case 10: minute = scanner.readNumber(); break;
			case 11: second = scanner.readNumber(); break;
			default: owner.reportUnsupported(scanner.readText());
			}
			break;
		default:
			readValue(scanner);
		}
	}
	@Override
	public final void afterItem(final ByteTokenScanner scanner) {
		final TypedValue2 tag= getCurrentType();
		switch (tag.getType()) {
		case 12:	getDocument().getSettings2().setTitle(scanner.getBuffer()); break;
		case 11:	getDocument().getSettings2().setSubject(scanner.getBuffer()); break;
		case 13:	getDocument().getSettings2().setAuthor(scanner.getBuffer()); break;
		case 14:	getDocument().getSettings2().setManager(scanner.getBuffer()); break;
		case 15:	getDocument().getSettings2().setCompany(scanner.getBuffer()); break;
		case 16:	getDocument().getSettings2().setOperator(scanner.getBuffer()); break;
		case 17:	getDocument().getSettings2().setCategory(scanner.getBuffer()); break;
		case 10:	getDocument().getSettings2().setKeywords(scanner.getBuffer()); break;
		case 9:	getDocument().getSettings2().setComment(scanner.getBuffer()); break;
		case 8:	getDocument().getSettings2().setDocComment(scanner.getBuffer()); break;
		// These two types carry data rather than plain text: 113 is parsed into the border
		// settings' key spec, and 112's buffer goes through HexReader into an int password hash.
		case 113:	FontInfoParser.parseFontInfo(scanner.getBuffer(), getDocument().getLists().borderSettings.getKeySpec()); break;
		case 112:	final HexReader reader=new HexReader(scanner.getBuffer());
		getDocument().getLists().borderSettings.setPasswordHash(reader.readInt());
		break;
		}
	}
	@Override
	public final CommandProcessor resolveChild(final TypedValue2 tag) {
		switch (tag.getType()) {
		case 12:
        case 11:
        case 13:
        case 14:
        case 15:
        case 16:
        case 17:
        case 10:
        case 9:
        case 8:
        case 113:
        case 112:
        case 18:
        case 20:
        // Any other group type gets null from the switch below.
        case 19: return this;
		}
		return null;
	}
	@Override
	public final void prepare(final ByteTokenScanner scanner) {
		switch (getCurrentType().getType()) {
		case 18:
		case 20:
		// Clearing here stops parts of an earlier date group from leaking into this one, e.g. a
		// revised date without \sec would otherwise keep the created date's seconds.
		case 19: year = month = day = hour = minute = second = 0;
		}
	}
	@Override
	public final void finish() {
		final TypedValue2 tag= getCurrentType();
		switch (tag.getType()) {
		case 18:
			getDocument().getSettings2().setCreated(buildDateTime());
			break;
		case 19:
			getDocument().getSettings2().setPrinted(buildDateTime());
			break;
		case 20:
			getDocument().getSettings2().setRevised(buildDateTime());
			break;
		}
	}

	public final DateTimeValue buildDateTime() {
		// Parts are passed exactly as read, with no range check; a group that sets none gives all
		// six as 0.
		return DateTimes.createUtc(year, month, day, hour, minute, second);
	}

	/**
	 * A control word the info group does not know is reported as unsupported and skipped.
	 */
	public final void readValue(final ByteTokenScanner scanner) throws Exception {
		owner.reportUnsupported(scanner.readText());
	}
}

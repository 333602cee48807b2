/*
 * Collects one custom document property at a time from the control stream and stores it in the
 * document's built-in property settings. Groups of types 22, 23 and 24 supply the key, value and
 * suffix text, and \proptype chooses the kind of value. flush stores the pending property and
 * clears the fields. It runs when a type 21 group starts, when a type 23 group finishes and just
 * before a new key is taken, so the previous key is stored before the next one replaces it.
 */
package app.layout;

import app.core.CharUtil;
import app.core.DateTimeValue;
import app.core.StringUtils;
import app.core.TimeOfDay;

public final class DocPropertyHandler extends CommandProcessor {

	public int propType;
	public String key;
	public String value;
	public String suffix;

	public DocPropertyHandler(final ParagraphLog owner) {
		super(owner);
	}

	@Override
	public final void beforeItem(final ByteTokenScanner scanner) throws Exception {
		if("\\proptype".equals(scanner.readText())) {
			// The number is turned back into text for alignmentCode, and a result of
			// Integer.MIN_VALUE is ignored so the earlier kind stays.
			final int val = BorderAndHeaderTables.alignmentCode(Integer.toString(scanner.readNumber()));
			if(val != Integer.MIN_VALUE) propType = val;
		}
	}
	@Override
	public final void afterItem(final ByteTokenScanner scanner) {
		final TypedValue2 tag=getCurrentType();
		switch (tag.getType()) {
		case 22:
			// Store whatever was gathered for the previous key before the new key overwrites it.
			flush();
			key = scanner.getBuffer();
			break;
		case 23:
			value = scanner.getBuffer();
			break;
		case 24:
			suffix = scanner.getBuffer();
			break;
		}
	}
	@Override
	public final CommandProcessor resolveChild(final TypedValue2 tag) {
		switch (tag.getType()) {
		case 22:
		case 23:
		case 24:
			return this;
		default:
			return null;
		}
	}

	@Override
	public final void initialize() {
		final TypedValue2 tag=getCurrentType();
		if (tag.getType() == 21) flush();
	}

	@Override
	public final void finish() {
		final TypedValue2 tag=getCurrentType();
		if (tag.getType() == 23) flush();
	}

	public final void flush() {
		// Without a key nothing is stored and the fields are not reset either.
		if(!StringUtils.hasText(key)) return;
		final BuiltInProperties attrs = owner.getContext().getSettings2();
		switch (propType) {
			case 0:	//Boolean
				// Any value other than exactly "0", including a null value, is stored as true.
				attrs.getOrPutAttribute(key, !"0".equals(value));
				break;
			case 1:
				final DateTimeValue date=CharUtil.parseDateTime(value);
				// A date that does not parse comes back as MIN_VALUE and is dropped; any other
				// date gets the default time of day added.
				if(!DateTimeValue.areEqual(date, DateTimeValue.MIN_VALUE)) {
					final DateTimeValue dt=DateTimeValue.add(date, TimeOfDay.getDefault());
					attrs.getOrPutAttribute(key, dt);
				}
				break;
			case 2:
				final double dbl=CharUtil.parseDouble(value);
				if(!Double.isNaN(dbl)) attrs.getOrPutAttribute(key, dbl);
				break;
			case 3:
				final int i = CharUtil.parseInt(value);
				if(i != Integer.MIN_VALUE) attrs.getOrPutAttribute(key, i);
				break;
			case 4:	//String
				// A missing value is stored as an empty string, and a non-blank suffix becomes the
				// property's description.
				final DocumentProperty ap=attrs.getOrPutAttribute(key, !(value == null)? value : "");
				if(StringUtils.hasText(suffix)) ap.setDescription(suffix);
				break;
		}
		key = null;
		value = null;
		suffix = null;
		// 8 matches no case above, so a later key arriving without a fresh \proptype is cleared
		// without being stored.
		propType = 8;
	}

}

package app.layout;

import app.core.StringIndexMap;
import app.core.NodeCursor;

/** Field switch processing. */
public final class FieldCodes {

	public static final StringIndexMap SWITCHES = new StringIndexMap("\\o", "\\d");

	/** Detect the switch kind from a string code. */
	public static int getSwitchKind(String kind) {
		int index = SWITCHES.indexOf(kind);
		switch (index) {
		case 0:
			return 1;
		case 1:
			return 2;
		}
		return 0;
	}

	/** Create a field handler for the given value. */
	public static RangeHolder createField(ContentNode2 field, String val) {
		if (val == null) {
			return new NoOpHandler(field);
		}
		switch (field.getType()) {
		case 38:
			return new PathLoader(field, ((NamedNode2) field).getLabel(), val);
		case 39:
			return new ImageCommand(field, val);
		}
		throw unsupportedFieldType();
	}

	public static IllegalStateException unsupportedFieldType() {
		return new IllegalStateException("Wrong field type for this operation.");
	}

	public static String getSequenceSwitch(ContentNode2 refField) {
		return refField.getResultPart().getSwitchText("\\d");
	}

	public static boolean hasHeadingSwitch(ContentNode2 refField) {
		return refField.getResultPart().isKnown("\\o");
	}

	/**
	 * Returns the index of the argument to read: 1 for field type 38, 0 for
	 * field type 39.
	 */
	public static int getFieldKind(ContentNode2 refField) {
		switch (refField.getType()) {
		case 38:
			return 1;
		case 39:
			return 0;
		}
		throw unsupportedFieldType();
	}

	public static String getSwitchValue(ContentNode2 refField) {
		return refField.getResultPart().lookupName(getFieldKind(refField));
	}

	/**
	 * Resolves the value of a field, using the section cache when the
	 * \o switch is present and the cache is available.
	 */
	public static RangeHolder resolveField(ContentNode2 refField) {
		boolean allowShowRanges;
		Document2 doc = refField.getStart().requireMainDocument();
		StringResolver resolver = doc.getSpellingCache().getMode();
		if (resolver == null) {
			return new NoOpHandler(refField);

		}

		allowShowRanges = hasHeadingSwitch(refField) && doc.getSectionFormat().hasCache();

		String s = null;
		if (allowShowRanges) {
			NodeCursor holder = new NodeCursor<>(null);
			boolean found = doc.getSectionFormat().tryGetCustomName(refField.getStart(), holder);
			s = (String) holder.getValue();
			if (found) {
				return createField(refField, s);
			}
		}

		s = resolver.resolveName(getSwitchValue(refField), FieldCodes.getSequenceSwitch(refField));
		if (allowShowRanges) {
			doc.getSectionFormat().putCustomName(refField.getStart(), s);
		}

		return FieldCodes.createField(refField, s);
	}
}

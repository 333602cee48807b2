/*
 * Applies default styles to thead, tbody and tfoot elements: middle vertical alignment, inherited
 * border colors, the matching display value, collapse when hidden, then alignment, vertical
 * alignment and background. When the parent is a table whose rules attribute is groups, it also
 * adds solid top and bottom borders.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.Text2;

/**
 * Styles table sections (thead, tbody, tfoot).
 */
public final class TableSectionStyler extends ElementAttributes {
	/**
	 * The order of names fixes the switch cases below: thead 0, tbody 1, tfoot 2.
	 */
	public static final StringIndexMap SECTION_NAMES = new StringIndexMap("thead", "tbody", "tfoot");

	@Override
	public final boolean allowsHidden() {
		return false;
	}

	@Override
	public final void applyStyles(SourceNode element, StyleSink styles) {
		// section elements (tbody, thead, tfoot)

		styles.put(new StringStyleProperty("vertical-align", DecorationKind.middle, (byte) 0));

		styles.put(new StringStyleProperty("border-top-color", DecorationKind.inherit, (byte) 0));
		styles.put(new StringStyleProperty("border-right-color", DecorationKind.inherit, (byte) 0));
		styles.put(new StringStyleProperty("border-bottom-color", DecorationKind.inherit, (byte) 0));
		styles.put(new StringStyleProperty("border-left-color", DecorationKind.inherit, (byte) 0));

		// A name outside these three cases gets no display property from this switch.
		int sectionIndex = SECTION_NAMES.indexOf(element.getName());
		switch (sectionIndex) {
		case 0: // thead
			styles.put(new StringStyleProperty("display", DecorationKind.tableHeaderGroup, (byte) 0));
			break;
		case 1: // tbody
			styles.put(new StringStyleProperty("display", DecorationKind.tableRowGroup, (byte) 0));
			break;
		case 2: // tfoot
			styles.put(new StringStyleProperty("display", DecorationKind.tableFooterGroup, (byte) 0));
			break;
		}

		// Any non-null result for hidden adds visibility collapse, whatever its value.
		if (element.translate("hidden") != null) {
			// hidden affects table sections
			styles.put(new StringStyleProperty("visibility", DecorationKind.collapse, (byte) 0));

		}

		addAlignment(element, styles, true);
		StyleApplier.applyVerticalAlign(element, styles);
		StyleApplier.applyBackgroundColor(element, styles);

		LocaleInfo parent = element.getParent();

		// The rules value is lowercased before the comparison, so GROUPS matches too; a missing
		// attribute is looked up as the empty string and does not match.
		if (parent != null &&
			"table".equals(parent.getName()) &&
			"groups".equals(Text2.toLowerCaseChars(parent.lookup("rules", "")))) {

			// One width object, built with 1.0 and 6, is shared by both the top and bottom border
			// widths.
			AbsoluteLength width = new AbsoluteLength(1.0, 6);
			styles.put(new StringStyleProperty("border-top-width", width, (byte) 0));
			styles.put(new StringStyleProperty("border-bottom-width", width, (byte) 0));

			styles.put(new StringStyleProperty("border-top-style", DecorationKind.solid, (byte) 0));
			styles.put(new StringStyleProperty("border-bottom-style", DecorationKind.solid, (byte) 0));
		}
	}
}

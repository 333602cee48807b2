/*
 * Resolves a table cell's style from HTML presentational attributes. applyStyles first adds the
 * shared default properties. It then climbs from the cell through an optional row and row group to
 * a table element and applies the table's background, border, rules, bordercolor, cellpadding and
 * nowrap settings. Next come the direct parent row's vertical alignment, background and alignment,
 * and last the cell's own. Because each level is put after the one above it, cell values are
 * written last. The static values are shared by every instance; wrapMode affects only how nowrap
 * is handled.
 */
package app.layout;

import app.core.Color2;
import app.core.StringIndexMap;
import app.core.Text2;
import app.core.NumberUtils;

/**
 * Cell style resolver - sets the style attributes of a table cell
 * from the presentational attributes of the cell, its row and its table.
 */
public final class HtmlTableStyler extends ElementAttributes {
	/**
	 * Shared color written to all four border-color properties when the table's border attribute
	 * is nonzero.
	 */
	public static DecorationKind borderColor = new ColorValue(Color2.BLACK);
	/**
	 * cellDefaults uses this as the padding on every side; applyStyles builds its own equal length
	 * for border widths.
	 */
	public static DecorationKind borderWidth = new AbsoluteLength(1.0, 6);

	/**
	 * Default cell style.
	 */
	public static PropertyList cellDefaults = new PropertyList(
		new StringStyleProperty("display", DecorationKind.tableCell, (byte) 0),
		new StringStyleProperty("padding-top", borderWidth, (byte) 0),
		new StringStyleProperty("padding-right", borderWidth, (byte) 0),
		new StringStyleProperty("padding-bottom", borderWidth, (byte) 0),
		new StringStyleProperty("padding-left", borderWidth, (byte) 0),
		new StringStyleProperty("vertical-align", DecorationKind.inherit, (byte) 0));

	/**
	 * Index order must match the switch cases in applyStyles: 0 none, 1 groups, 2 rows, 3 cols, 4
	 * all.
	 */
	public final static StringIndexMap borderRules = new StringIndexMap(
		"none", "groups", "rows", "cols", "all");
	/**
	 * Read only in the cell-level nowrap branch, where the value 2 together with a width of type 4
	 * turns nowrap into normal wrapping.
	 */
	public int wrapMode;

	public HtmlTableStyler(int wrapMode) {
		this.wrapMode = wrapMode;
	}

	@Override
	public final boolean allowsHidden() {
		// Unconditionally false for this resolver.
		return false;
	}

	/**
	 * Populates styles specified for a node in an HTML document.
	 *
	 * @param element The node for which to populate styles.
	 * @param style On return, contains the populated style.
	 *
	 */
	@Override
	public final void applyStyles(SourceNode element, StyleSink style) {
		// Defaults go in first, so the padding and display set later are written after them.
		style.addAll(cellDefaults);

		// Only the attribute's presence is checked, so hidden with any value, even empty,
		// collapses visibility.
		if ((element.translate("hidden") != null)) {
			style.put(new StringStyleProperty("visibility", DecorationKind.collapse, (byte) 0));
		}

		// The name match is exact, so only a cell named th is made bold.
		if ("th".equals(element.getName())) {
			style.put(new StringStyleProperty("font-weight", DecorationKind.bold, (byte) 0));
		}

		// find parent table element
		LocaleInfo info = element.getParent();

		// if the nearest parent is a TR then go up one more level
		if (info != null && "tr".equals(info.getName())) {
			// A cell's row is skipped to reach its table; for example td → tr → tbody → table ends
			// at the table. A cell whose parent is not a row keeps that parent, which still counts
			// if it is the table itself.
			info = info.getParent();
			if (info != null
				&& ("thead".equals(info.getName())
					|| "tbody".equals(info.getName())
					|| "tfoot".equals(info.getName()))) {
				// Steps over at most one thead, tbody or tfoot wrapper.
				info = info.getParent();
			}
		}

		// determine whether the previous step found a table
		info = info != null && "table".equals(info.getName()) ? info : null;

		// All table-level settings are skipped when no table ancestor was found this way.
		if (info != null) {
			StyleApplier.applyBackgroundColor(info, style);

			// One fresh length per call, used for every border width set below.
			AbsoluteLength lineWidth = new AbsoluteLength(1.0, 6);

			String border = info.translate("border");

			// border="0" leaves borders unset. A value that parses to a nonzero number gives all
			// four sides the 1-unit width, black color and inset style.
			if ((border != null)
				&& NumberUtils.parseIntOrMin(border) != 0) {
				style.put(new StringStyleProperty("border-top-width", lineWidth, (byte) 0));
				style.put(new StringStyleProperty("border-right-width", lineWidth, (byte) 0));
				style.put(new StringStyleProperty("border-bottom-width", lineWidth, (byte) 0));
				style.put(new StringStyleProperty("border-left-width", lineWidth, (byte) 0));

				style.put(new StringStyleProperty("border-top-color", HtmlTableStyler.borderColor, (byte) 0));
				style.put(new StringStyleProperty("border-right-color", HtmlTableStyler.borderColor, (byte) 0));
				style.put(new StringStyleProperty("border-bottom-color", HtmlTableStyler.borderColor, (byte) 0));
				style.put(new StringStyleProperty("border-left-color", HtmlTableStyler.borderColor, (byte) 0));

				style.put(new StringStyleProperty("border-top-style", DecorationKind.inset, (byte) 0));
				style.put(new StringStyleProperty("border-right-style", DecorationKind.inset, (byte) 0));
				style.put(new StringStyleProperty("border-bottom-style", DecorationKind.inset, (byte) 0));
				style.put(new StringStyleProperty("border-left-style", DecorationKind.inset, (byte) 0));
			}

			// rules="none|groups|rows|cols|all"
			String rules = Text2.toLowerCaseChars(info.lookup("rules", ""));

			// The value is lowercased and defaults to empty. none, groups and rows all give every
			// side style none; cols draws only left and right as solid; all draws every side
			// solid. These puts come after the border-attribute styles, so a rules value is
			// written last.
			switch (HtmlTableStyler.borderRules.indexOf(rules)) {
				case 0:
					style.put(new StringStyleProperty("border-top-width", lineWidth, (byte) 0));
					style.put(new StringStyleProperty("border-right-width", lineWidth, (byte) 0));
					style.put(new StringStyleProperty("border-bottom-width", lineWidth, (byte) 0));
					style.put(new StringStyleProperty("border-left-width", lineWidth, (byte) 0));

					style.put(new StringStyleProperty("border-top-style", DecorationKind.none, (byte) 0));
					style.put(new StringStyleProperty("border-right-style", DecorationKind.none, (byte) 0));
					style.put(new StringStyleProperty("border-bottom-style", DecorationKind.none, (byte) 0));
					style.put(new StringStyleProperty("border-left-style", DecorationKind.none, (byte) 0));

					break;

				case 1:
				case 2:
					style.put(new StringStyleProperty("border-top-width", lineWidth, (byte) 0));
					style.put(new StringStyleProperty("border-right-width", lineWidth, (byte) 0));
					style.put(new StringStyleProperty("border-bottom-width", lineWidth, (byte) 0));
					style.put(new StringStyleProperty("border-left-width", lineWidth, (byte) 0));

					style.put(new StringStyleProperty("border-top-style", DecorationKind.none, (byte) 0));
					style.put(new StringStyleProperty("border-right-style", DecorationKind.none, (byte) 0));
					style.put(new StringStyleProperty("border-bottom-style", DecorationKind.none, (byte) 0));
					style.put(new StringStyleProperty("border-left-style", DecorationKind.none, (byte) 0));

					break;

				case 3:
					style.put(new StringStyleProperty("border-top-width", lineWidth, (byte) 0));
					style.put(new StringStyleProperty("border-right-width", lineWidth, (byte) 0));
					style.put(new StringStyleProperty("border-bottom-width", lineWidth, (byte) 0));
					style.put(new StringStyleProperty("border-left-width", lineWidth, (byte) 0));

					style.put(new StringStyleProperty("border-top-style", DecorationKind.none, (byte) 0));
					style.put(new StringStyleProperty("border-right-style", DecorationKind.solid, (byte) 0));
					style.put(new StringStyleProperty("border-bottom-style", DecorationKind.none, (byte) 0));
					style.put(new StringStyleProperty("border-left-style", DecorationKind.solid, (byte) 0));
					break;

				case 4:
					style.put(new StringStyleProperty("border-top-width", lineWidth, (byte) 0));
					style.put(new StringStyleProperty("border-right-width", lineWidth, (byte) 0));
					style.put(new StringStyleProperty("border-bottom-width", lineWidth, (byte) 0));
					style.put(new StringStyleProperty("border-left-width", lineWidth, (byte) 0));

					style.put(new StringStyleProperty("border-top-style", DecorationKind.solid, (byte) 0));
					style.put(new StringStyleProperty("border-right-style", DecorationKind.solid, (byte) 0));
					style.put(new StringStyleProperty("border-bottom-style", DecorationKind.solid, (byte) 0));
					style.put(new StringStyleProperty("border-left-style", DecorationKind.solid, (byte) 0));

					break;
			}

			// May be null when bordercolor is missing or does not parse.
			DecorationKind color = CssValueParser.parseColor(info.translate("bordercolor"));

			if (("none".equals(rules))
				|| ("groups".equals(rules))
				|| ("rows".equals(rules))
				|| ("cols".equals(rules))
				|| ("all".equals(rules))) {
				// any known rules value defaults the border color to gray
				if (color == null) {
					// Example: rules="all" with no bordercolor gives gray on all four sides.
					color = new ColorValue(Color2.GRAY);
				}

				style.put(new StringStyleProperty("border-top-color", color, (byte) 0));
				style.put(new StringStyleProperty("border-right-color", color, (byte) 0));
				style.put(new StringStyleProperty("border-bottom-color", color, (byte) 0));
				style.put(new StringStyleProperty("border-left-color", color, (byte) 0));
			} else if (color != null) {
				// Without a known rules value, only a parsed bordercolor changes the colors;
				// otherwise any black set by the border attribute stays.
				style.put(new StringStyleProperty("border-top-color", color, (byte) 0));
				style.put(new StringStyleProperty("border-right-color", color, (byte) 0));
				style.put(new StringStyleProperty("border-bottom-color", color, (byte) 0));
				style.put(new StringStyleProperty("border-left-color", color, (byte) 0));
			}

			// A parsed cellpadding replaces the default padding on all four sides; a missing or
			// unparsable value keeps the defaults.
			DecorationKind padding = CssValueParser.parseInteger(info.translate("cellpadding"));

			if (padding != null) {
				style.put(new StringStyleProperty("padding-top", padding, (byte) 0));
				style.put(new StringStyleProperty("padding-right", padding, (byte) 0));
				style.put(new StringStyleProperty("padding-bottom", padding, (byte) 0));
				style.put(new StringStyleProperty("padding-left", padding, (byte) 0));
			}

			// handle the legacy NOWRAP attribute
			if (element.translate("nowrap") != null) {
				// Checks the cell's own nowrap attribute inside the table block; the cell-level
				// check below writes white-space again.
				style.put(new StringStyleProperty("white-space", DecorationKind.nowrap, (byte) 0));
			}
		}

		// find the parent TR element
		info = element.getParent();
		// Row attributes apply only when the cell's direct parent is a tr.
		info = info != null && "tr".equals(info.getName()) ? info : null;

		if (info != null) {
			// apply row-level attributes
			StyleApplier.applyVerticalAlign(info, style);
			StyleApplier.applyBackgroundColor(info, style);
			ElementAttributes.addAlignment(info, style, true);
		}

		// apply at cell level
		StyleApplier.applyVerticalAlign(element, style);
		// Applied after the row, so the cell's own values are written last.
		StyleApplier.applyBackgroundColor(element, style);
		ElementAttributes.addAlignment(element, style, true);

		ElementAttributes.addHeight(element, style);

		// handle the WIDTH attribute
		DecorationKind width = CssValueParser.parseNumber(element.translate("width"));

		// A width that fails to parse is skipped, and the cell width stays unset.
		if (width != null) {
			style.put(new StringStyleProperty("width", width, (byte) 0));
		}

		if (element.translate("nowrap") != null) {
			// Example: with wrapMode 2, nowrap present and a width of type 4, white-space becomes
			// normal. With any other wrapMode, or no width, it is nowrap.
			if (this.wrapMode == 2 && (width != null && width.getType() == 4)) {
				style.put(new StringStyleProperty("white-space", DecorationKind.normal, (byte) 0));
			} else {
				style.put(new StringStyleProperty("white-space", DecorationKind.nowrap, (byte) 0));
			}
		}
	}
}

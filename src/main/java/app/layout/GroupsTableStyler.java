/*
 * Styles a column group. It always sets display to table-column-group and collapses visibility
 * when a hidden attribute is present. When the parent is a table whose rules attribute equals
 * groups in any letter case, it also adds solid left and right borders of width 1.
 */
package app.layout;

import app.core.Text2;

/**
 * Handles groups table.
 * 
 */

public final class GroupsTableStyler extends ElementAttributes {

	@Override
	public final void applyStyles(SourceNode element, StyleSink sink)
	{
		sink.put(new StringStyleProperty("display", DecorationKind.tableColumnGroup, (byte) 0));
		String hiddenAttr = element.translate("hidden");

		if (hiddenAttr != null) {
			sink.put(new StringStyleProperty("visibility", DecorationKind.collapse, (byte) 0));
		}

		// With no parent element, only the display and visibility styles apply.
		LocaleInfo table = element.getParent();

		if (table == null) {
			return;
		}

		if ("table".equals(table.getName())) {

			// A missing rules attribute defaults to empty, which never matches groups.
			String rulesAttr = table.lookup("rules", "");

			if ("groups".equals(Text2.toLowerCaseChars(rulesAttr))) {
				// add left and right border.
				AbsoluteLength length = new AbsoluteLength(1.0d, 6);
				sink.put(new StringStyleProperty("border-right-width", length, (byte) 0));
				sink.put(new StringStyleProperty("border-left-width", length, (byte) 0));
				sink.put(new StringStyleProperty("border-right-style", DecorationKind.solid, (byte) 0));
				sink.put(new StringStyleProperty("border-left-style", DecorationKind.solid, (byte) 0));
			}
		}
	}

	@Override
	public final boolean allowsHidden()
	{
		return false;
	}
}

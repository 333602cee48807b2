/*
 * Computes the displayed result of a field that references a bookmark by name. createResult looks
 * the bookmark up, takes the first type-20 node in its range as a Footnote, asks the document's
 * parent layout for a handle to it, and emits the handle's text as a run, optionally styled and
 * followed by a position label. Any failure produces an ExportTask carrying an error text instead
 * of an ImageCommand.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.StringUtils;
import java.util.ArrayList;

/**
 Field that refers to a bookmark.
 */
public class RefField2 extends ContentNode2 implements NameLookup {
	public static final StringIndexMap SWITCHES = new StringIndexMap("\\f", "\\h", "\\p");

	/**
	 * \f, \h and \p map to 1; any switch for which indexOf is not 0-2 maps to 0.
	 */
	@Override
	@Deprecated
	public int indexOf(String switchName) {
		int switchIndex = SWITCHES.indexOf(switchName);
		return switchIndex == 0 || switchIndex == 1 || switchIndex == 2 ? 1 : 0;
	}

	public boolean hasHyperlinkSwitch() {
		return getResultPart().isKnown("\\h");
	}

	public boolean hasFormatSwitch() {
		return getResultPart().isKnown("\\f");
	}

	public boolean hasPositionSwitch() {
		return getResultPart().isKnown("\\p");
	}

	@Override
	public final RangeHolder createResult() throws Exception {
		if (!StringUtils.hasText(getBookmarkName())) {
			return new ExportTask(this, "Error! No bookmark name given.");
		}

		BookmarkRange filter = BidiUtil.lookupBookmark(this, getBookmarkName());
		if (filter == null) {
			return new ExportTask(this, "Error! Bookmark not defined.");
		}

		// Only the first type-20 node is used; an empty match reports the same error as a missing
		// bookmark.
		ArrayList<Node5> footnotes = IdFilteredCollector
				.collectMatching(filter.getRawRange(), 20);
		if (footnotes.size() == 0) {
			return new ExportTask(this, "Error! Bookmark not defined.");
		}

		Footnote footnote = (Footnote) footnotes.get(0);
		ParentNode<Node5> result = new DocumentElement(getStart()
				.getDocument2());
		// Without a parent layout no handle is made, text stays null, and the result falls through
		// to the not-defined error at the end.
		ParagraphSpan bookmark = getDocument().hasParentLayout() ? getDocument().getParentLayout().createHandle(footnote) : null;
		TextRun6 pos = null;
		TextRun6 text;

		if (bookmark == null) {
			text = null;
		} else {
			String bookmarkText = bookmark.getText();
			text = new TextRun6(getStart().getDocument2(), bookmarkText);
			// With \f the run takes the character style that ColumnCodes.secondCode derives from
			// the footnote's type.
			if (hasFormatSwitch()) {
				TextProperties2 runProperties = text.getRunProperties();
				text.getLayoutCache().setCharacterStyleById(ColumnCodes
						.secondCode(footnote.getType()));
			}
		}

		NodeRange3 range = null;
		if (text != null) {
			result.appendChild(text);
			// \p adds a separate run holding a space and the bookmark's position label, unless a
			// special mark is present; the returned range then spans both runs, and otherwise it
			// starts and ends on the text run.
			if (hasPositionSwitch() && !hasSpecialMark()) {
				String positionName = " "
						+ BookmarkHelper.getPositionLabel(this, filter);
				pos = new TextRun6(getStart().getDocument2(), positionName);
			}
			if (pos != null) {
				result.appendChild(pos);
			} else {
				pos = text;
			}
			range = new NodeRange3(text, pos);
		}

		return range == null ? new ExportTask(this, "Error! Bookmark not defined.")
			: new ImageCommand(this, new DocumentPartWrapper(range));
	}

	public String getBookmarkName() {
		return getResultPart().lookupName(0);
	}
}

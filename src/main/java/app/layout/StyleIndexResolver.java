/*
 * Works out a numeric index for a paragraph from its style's outline level, falling back to the
 * token source when the level is out of range. Every resolve path ends in lookupIndex, and -1
 * means no index.
 */
package app.layout;

public final class StyleIndexResolver {

	public TokenSource source;

	public StyleIndexResolver(TokenSource source) {
		super();
		this.source = source;
	}

	public static int indexOf(DocumentElement p) {
		return StyleIndexResolver.mapIndex((Integer) p.getPropertyValue(1280, 1));
	}

	/**
	 * Shifts 0 to 8 up by one to 1 to 9; anything else gives -1.
	 */
	public static int mapIndex(int index) {
		switch (index) {
			case 0:
				return 1;
			case 1:
				return 2;
			case 2:
				return 3;
			case 3:
				return 4;
			case 4:
				return 5;
			case 5:
				return 6;
			case 6:
				return 7;
			case 7:
				return 8;
			case 8:
				return 9;
			default:
				return -1;
		}
	}

	public final int lookupIndex(DocumentElement p, Style2 fmt, PageRange2 r) throws Exception {
		if (fmt.getTableInfo() == null) {
			return -1;
		}
		int index = StyleIndexResolver.mapIndex(fmt.getTableInfo().getOutlineLevel());
		if (r.isInRange(index)) {
			return index;
		}
		// An out-of-range level defers to the source's applyItem only at a paragraph end.
		if (!source.isParagraphEnd()) {
			return -1;
		}
		return source.applyItem(p, fmt);
	}

	public final int resolveFromCell(FieldNode2 cell, DocumentElement p) throws Exception {
		PageRange2 action = source.peekNext();
		return resolveFromRange(cell, action, p);
	}

	public final int resolveFromRange(FieldNode2 cell, PageRange2 parent, DocumentElement p) throws Exception {
		TextProperties2 trackView = cell.getRunProperties();
		StyleCollection set = cell.getOwner().getStyleAccess();
		// Uses the style found from the run's justification value and then that style's next
		// style; with no next style the result is -1.
		Style2 fmt = set.getStyleByIstd(trackView.getJustification(), 10);
		Style2 fmt2 = set.findStyleById(fmt.getNextIndex(), false);
		if (fmt2 != null) {
			return lookupIndex(p, fmt2, parent);
		}
		return -1;
	}

	public final int resolveFromElement(DocumentElement p) throws Exception {
		Style2 f = p.resolveStyle(1);
		boolean tableActive = source.isControlWord() || source.hasMore();
		// Returns -1 when the source is not binary but has a control word or more items.
		if (!source.isBinary() && tableActive) {
			return -1;
		}
		PageRange2 action = source.peekNext();
		return lookupIndex(p, f, action);
	}
}

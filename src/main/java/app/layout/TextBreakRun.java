/*
 * Reads a field's result part for its switches (\n, \f, \l) and its first range, and can wrap that
 * range in a pair of named markers. initState must run before the range methods, because it caches
 * whether the first argument has text, the first range and a line count. getSplittable returns
 * that range, normalized, only when there is text and the range is not empty. getPart and
 * getHeader build on it and return null otherwise.
 */
package app.layout;

import app.core.StringIndexMap;

public final class TextBreakRun extends ContentNode2 implements DocumentSource2, NameLookup {
    public static final StringIndexMap breakTokens;
    public int lineCount;
    public NodeRange3 textStore;
    public boolean hasText;

    public static void applyBreakSide(
            Node5 bookmark,
            Node5 target,
            boolean after) {
        // Inserts bookmark as a sibling of target, right after it when after is true and right
        // before it otherwise, so target needs a parent.
        if (after) {
            target.getParent().insertAfter(bookmark, target);
        }
        else {
            target.getParent().insertBefore(bookmark, target);
        }
    }

    @Override
    @Deprecated
    public int indexOf(String key) {
        // Maps the token's position in breakTokens: \n (0) gives 1, \f or \l (1 or 2) give 2, and
        // any other index gives 0.
        int index = TextBreakRun.breakTokens.indexOf(key);
        if (index != 0) {
            if (index != 1 && index != 2) {
                return 0;
            }
            return 2;
        }
        return 1;
    }

    @Override
    @Deprecated
    public String getName() {
        throw new IllegalStateException();
    }

    public String getPageBreakText() {
        return getResultPart().getSwitchText("\\f");
    }

    @Override
    public boolean isOpen() {
        return getResultPart().isKnown("\\n");
    }

    @Override
    @Deprecated
    public DocumentElement getHeader() {
        NodeRange3 r = getSplittable();
        // The paragraph (ancestor of type 8) that holds the range's start node, or null when there
        // is no range.
        return (r == null) ? null : ((DocumentElement)r.getStart().getNode().getAncestorByType(8));
    }

    @Override
    @Deprecated
    public boolean hasMore() {
        return false;
    }

    public int getLineBreakCount() {
        return getResultPart().getSwitchInt("\\l");
    }

    public NodeRange3 getSplittable() {
        // A field with no text or an empty store has no range; otherwise the same store object is
        // normalized in place and returned.
        if (!hasText || textStore.isEmpty()) {
            return null;
        }
        textStore.normalize();
        return textStore;
    }

    public NodeRange3 getTextStore() {
        return textStore;
    }

    @Override
    @Deprecated
    public int getCount() {
        return lineCount;
    }

    @Override
    @Deprecated
    public NodeRange3 getBody() {
        return null;
    }

    @Override
    @Deprecated
    public NodeRange3 getPart(String partId) {
        NodeRange3 splittable = getSplittable();
        if (splittable == null) {
            return null;
        }
        NamedElement start = new NamedElement(getStart().getDocument(), partId);
        // A start at the end of its node puts the start marker after that node. An end not at the start
        // of its node puts the end marker after that node.
        applyBreakSide(start, splittable.getStart().getNode(), splittable.getStart().isAtEnd());
        NamedNode end = new NamedNode(getStart().getDocument(), partId);
        applyBreakSide(end, splittable.getEnd().getNode(), !splittable.getEnd().isAtStart());
        // Both markers are already in the tree, carrying the same partId, when the range between
        // them is computed.
        return BookmarkRange.computeRange(start, end);
    }

    @Override
    public final void initState(DataRecord2 dataRecord, HandleNode tks, SegmentNode nfp) {
        super.initState(dataRecord, tks, nfp);
        MathTextRun part = getResultPart().getArgumentAt(0);
        // True only when argument 0 exists and its plain text is non-empty.
        hasText = (part != null && part.toPlainText().length() > 0);
        textStore = getResultPart().getFirstRange();
        // The \l value is kept only from 1 to 9; 0, negatives or anything over 9 give 1, e.g. \l
        // 12 counts as 1.
        lineCount = ((getLineBreakCount() > 0 && getLineBreakCount() <= 9) ? getLineBreakCount() : 1);
    }

    static {
        // The token order fixes the indices that indexOf maps: \n, then \f, then \l.
        breakTokens = new StringIndexMap("\\n", "\\f", "\\l");
    }
}

/*
 * Orders page layout parts by start page. Ties are broken by putting parts whose owner's comment
 * span disallows cloning before those that allow it, then by page count. A null argument raises
 * NullPointerException, and every exception, including that one and failed casts, is rethrown
 * wrapped in a RuntimeException.
 */
package app.layout;

import app.core.IntCompare;

import java.util.Comparator;

public final class ShapeComparator implements Comparator {
    @Override
    public final int compare(final Object shape1, final Object shape2) {
        return compareShapes((PageLayoutPart) shape1, (PageLayoutPart) shape2);
    }

    public static int compareShapes(final PageLayoutPart shape1, final PageLayoutPart shape2) {
        try {
            if (shape1 == null || shape2 == null) {
                throw new NullPointerException();
            }
            final int page = IntCompare.compare(shape1.getStartPage(), shape2.getStartPage());
            if (page != 0) {
                return page;
            }
            // The owner's part must be a DocumentPart, or the cast fails and is rethrown wrapped.
            final CommentSpan span1 = ((DocumentPart) shape1.getOwner().getPart()).getCommentSpan();
            final CommentSpan span2 = ((DocumentPart) shape2.getOwner().getPart()).getCommentSpan();
            if (!span1.isCloneAllowed() && span2.isCloneAllowed()) {
                return -1;
            }
            if (span1.isCloneAllowed() && !span2.isCloneAllowed()) {
                return 1;
            }
            // When both spans allow cloning or both disallow it, page counts decide, so counts 2
            // and 3 give a negative result.
            return IntCompare.compare(shape1.getPageCount(), shape2.getPageCount());
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
}

/*
 * Field node that refers to a bookmark by the name in its first name entry. The name must pass a
 * name-class check and a regex before the bookmark is looked up. An invalid name yields a no-op
 * result and a value of 0, and a bookmark that is not found yields an error-text result.
 */
package app.layout;

import app.core.RegexUtils;

public class BookmarkRefField extends ContentNode2 implements TextCursor2 {
    /**
     * Accepts one or more word characters that do not start with a digit, so "Chapter_1" matches
     * and "1Chapter" does not.
     */
    public static RegexUtils namePattern = new RegexUtils("^(?!\\d)\\w+$");

    public static boolean matchesFieldSyntax(DataRecord2 record, AbstractElement abstractElement) {
        return isValidBookmark(FieldScanner2.parseToText(record, abstractElement), record.getLevel());
    }

    public static boolean isValidBookmark(String bookmarkName, int bookmarkType) {
        // Type 2 is compared as if it were 0, and any other type must equal the class that
        // classifyName returns.
        if (BidiUtil.classifyName(bookmarkName) != (bookmarkType == 2 ? 0 : bookmarkType)) {
            return false;
        }
        return namePattern.matches(bookmarkName);
    }

    public final boolean hasValidName() {
        return isValidBookmark(getResultPart().lookupName(0), getType());
    }

    @Override
    @Deprecated
    public boolean hasMore() {
        return true;
    }

    @Override
    @Deprecated
    public String readLine() {
        return getResultPart().lookupName(0);
    }

    @Override
    @Deprecated
    public boolean isClosed() {
        return true;
    }

    @Override
    public final RangeHolder createResult() throws Exception {
        if (!hasValidName()) {
            return new NoOpHandler(this);
        }
        // The node is marked dirty only after the name has passed validation and before the
        // bookmark lookup.
        flagDirty();
        BookmarkRange bookmarkRange = BidiUtil.findBookmark(this, getResultPart().lookupName(0));
        if (bookmarkRange == null) {
            return new ExportTask(this, "Error! Bookmark not defined.");
        }
        return BookmarkHelper.createBookmarkField(this, bookmarkRange, BookmarkHelper.getBookmarkTarget(this, bookmarkRange, false));
    }

    @Override
    public final int readValue(Finishable hostReader) throws Exception {
        if (!hasValidName()) {
            return 0;
        }
        return BookmarkHelper.resolveReferenceMode(this, getResultPart().lookupName(0), false);
    }
}

/*
 * Bookmark-reference field. Switches read from the result part (\h, \n, \p, \r, \t, \w, \d) decide
 * what createResult produces for the named bookmark. BidiUtil finds the bookmark and
 * BookmarkHelper resolves its target element. The static helpers then locate a ListCursor for that
 * target (findLayout) and format it through FormulaText as plain, relative or full-context text.
 * trimNumber normalizes every such result. A missing or unknown bookmark name produces an
 * error-text result instead of throwing.
 */
package app.layout;

import app.core.Formatter;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;
import java.util.ArrayList;
import java.util.Iterator;

public class RefField extends ContentNode2 implements TextCursor2, NameLookup {
    /**
     * The position of each entry matters: indexOf treats indices 0 to 6 as flag switches and 7
     * (\d) as a switch that takes an argument.
     */
    public static final StringIndexMap switches = new StringIndexMap("\\f", "\\h", "\\n", "\\p", "\\r", "\\t", "\\w", "\\d");

    /**
     * Character classifier used when the \t switch is set. It matches ( ) : ; , - . / [ \ ] { | }
     * and nothing else. nextIndex returns its input unchanged and seek does nothing, so the filter
     * holds no position.
     */
    public static final class PunctuationFilter implements CharFilter {
        public static PunctuationFilter INSTANCE = new PunctuationFilter();

        @Override
        public final boolean matches(char ch) {
            if (ch == '(' || ch == ')' || ch == ':' || ch == ';') {
                return true;
            }
            switch (ch) {
                case ',':
                case '-':
                case '.':
                case '/':
                    return true;
                default:
                    switch (ch) {
                        case '[':
                        case '\\':
                        case ']':
                            return true;
                        default:
                            switch (ch) {
                                case '{':
                                case '|':
                                case '}':
                                    return true;
                                default:
                                    return false;
                            }
                    }
            }
        }

        @Override
        public final int nextIndex(int index) {
            return index;
        }

        @Override
        public final void seek(int index) {
        }
    }

    /**
     * Passes null through, which lets findLayout chain one fallback after another.
     */
    public static ListCursor asRange(ContentNode2 ref) {
        if (ref == null) {
            return null;
        }
        return FieldResolver.resolveFieldLink(ref);
    }

    /**
     * Returns "0" when leading is disabled. Otherwise it scans the current section's font name for
     * level characters, recording the index of the first and the number of characters after the
     * last. It then cuts those lengths from the front and back of the secondary name. Example: a
     * 5-character font name with one level character at index 2 removes 2 characters from the
     * front and 2 from the end. With no level characters both values stay -1 and the text is
     * unchanged.
     */
    public static String formatResult(DocumentElement content) {
        if (!content.isLeadingEnabled()) {
            return trimNumber("");
        }
        ParagraphProxy tracker = content.getBorderTracker();
        int firstControl = -1;
        int charsAfterLastControl = -1;
        for (int i = 0; i < tracker.getCurrentSection().getFontName().length(); i++) {
            if (ParagraphProperties6.isLevelChar(tracker.getCurrentSection().getFontName().charAt(i))) {
                if (firstControl == -1) {
                    firstControl = i;
                }
                charsAfterLastControl = tracker.getCurrentSection().getFontName().length() - i - 1;
            }
        }
        String text = tracker.getSecondaryName();
        if (firstControl > 0) {
            text = Text2.removeRange(text, 0, firstControl);
        }
        return trimNumber(charsAfterLastControl > 0 ? Text2.left(text, text.length() - charsAfterLastControl) : text);
    }

    /**
     * Any value that StringUtils.hasText rejects becomes "0", which is why callers pass null for
     * "no result". Exactly one trailing '.' is removed: "1.2." becomes "1.2".
     */
    public static String trimNumber(String value) {
        if (!StringUtils.hasText(value)) {
            return "0";
        }
        if (value.charAt(value.length() - 1) == '.') {
            String result2 = value;
            return Text2.removeRange(result2, result2.length() - 1, 1);
        }
        return value;
    }

    public static String getText(DocumentElement target, boolean punctuation) throws Exception {
        return formatSequence(null, target, punctuation, null);
    }

    /**
     * Returns null, meaning no filter, unless punctuation is requested.
     */
    public static CharFilter getCharFilter(boolean punctuation) {
        if (punctuation) {
            return PunctuationFilter.INSTANCE;
        }
        return null;
    }

    public static String getValue(DocumentElement target, boolean punctuation) throws Exception {
        return formatValue(null, target, punctuation);
    }

    /**
     * Tries four sources in turn and moves on only while the result is null. First, the first
     * collected field whose span matches contain the location's start. Second, the root's
     * secondary level. Third, the first field whose start is among the location's raw-range
     * matches. Fourth, the first collected field. With a null location the first and third steps
     * are skipped.
     */
    public static ListCursor findLayout(BookmarkRange location, DocumentElement root) throws Exception {
        ArrayList<ContentNode2> fieldList = AbstractNodeScanner.collectNodes(root, false, 90);
        ContentNode2 refField = null;
        if (fieldList.size() != 0 && location != null) {
            Iterator<ContentNode2> it = fieldList.iterator();
            while (it.hasNext()) {
                ContentNode2 item = it.next();
                if (IdFilteredCollector.collectMatching(item.getSpan(), 9).contains(location.getStart())) {
                    refField = item;
                    break;
                }
            }
        }
        ListCursor result = asRange(refField);
        if (result == null) {
            result = root.getBorderTracker().getSecondaryLevel();
        }
        if (result == null) {
            ContentNode2 startField = null;
            if (fieldList.size() != 0 && location != null) {
                ArrayList<?> starts = IdFilteredCollector.collectMatching(location.getRawRange(), 22);
                Iterator<ContentNode2> it2 = fieldList.iterator();
                while (it2.hasNext()) {
                    ContentNode2 candidate = it2.next();
                    if (starts.contains(candidate.getStart())) {
                        startField = candidate;
                        break;
                    }
                }
            }
            result = asRange(startField);
        }
        return result == null ? asRange(firstOrNull(fieldList)) : result;
    }

    /**
     * Returns "0" when no context is found. Otherwise, over the elements of the main document up
     * to and including content, it keeps the last cursor whose first item is the context's first
     * item. It then skips the leading levels where both cursors share item and remaining count.
     * Example: items [A,B,C] with remaining [1,2,3], against [A,B,D] with [1,2,4], start
     * formatting at depth 2.
     */
    @SuppressWarnings("unchecked")
    public static String getRelativeText(BookmarkRange location, DocumentElement root, DocumentElement content, boolean punctuation, String separator) throws Exception {
        ListCursor context = findLayout(location, root);
        ListCursor resolved = null;
        if (context == null) {
            return trimNumber(null);
        }
        int depth = 0;
        ParagraphProperties6 ref = context.itemAt(0);
        // Each element's own cursor is found the same way as in findLayout's first, second and
        // fourth steps, without a location. The loop stops once content itself has been checked.
        for (DocumentElement target : (NodeCollection<DocumentElement>) content.requireMainDocument().createIterator(8, true)) {
            ListCursor targetResult = asRange(firstOrNull(AbstractNodeScanner.collectNodes(target, false, 90)));
            if (targetResult == null) {
                targetResult = target.getBorderTracker().getSecondaryLevel();
            }
            if (targetResult != null && targetResult.itemAt(0) == ref) {
                resolved = targetResult;
            }
            if (target == content) {
                break;
            }
        }
        if (resolved != null) {
            int startIndex = 0;
            // Runs only up to the context's current level. If nothing was resolved, depth stays 0
            // and the whole context is formatted.
            for (; depth < context.getCurrent(); depth++) {
                ParagraphProperties6 o = resolved.itemAt(depth);
                ParagraphProperties6 t = context.itemAt(depth);
                int ofs = resolved.remainingAt(depth);
                int len = context.remainingAt(depth);
                if (o != t || ofs != len) {
                    break;
                }
                startIndex++;
            }
            depth = startIndex;
        }
        return trimNumber(FormulaText.formatRange(context, depth, getCharFilter(punctuation), separator));
    }

    /**
     * Formats every level with FormulaText.formatAll. A null layout yields "0".
     */
    public static String formatValue(BookmarkRange location, DocumentElement range, boolean punctuation) throws Exception {
        ListCursor layout = findLayout(location, range);
        return trimNumber(layout == null ? null : FormulaText.formatAll(layout, getCharFilter(punctuation)));
    }

    /**
     * Same as formatValue, but uses FormulaText.formatWith so that the separator is applied.
     */
    public static String formatSequence(BookmarkRange location, DocumentElement root, boolean punctuation, String separator) throws Exception {
        ListCursor layout = findLayout(location, root);
        return trimNumber(layout == null ? null : FormulaText.formatWith(layout, getCharFilter(punctuation), separator));
    }

    /**
     * content becomes the search root and target becomes the element compared against, with no
     * bookmark location.
     */
    public static String getRelativeValue(DocumentElement content, DocumentElement target, boolean punctuation) throws Exception {
        return getRelativeText(null, content, target, punctuation, null);
    }

    public static ContentNode2 firstOrNull(ArrayList<ContentNode2> list) {
        return list.size() == 0 ? null : list.get(0);
    }

    /**
     * Each switch test asks the result part whether the named switch is present.
     */
    public boolean hasHyperlink() {
        return getResultPart().isKnown("\\h");
    }

    public boolean hasParagraphNumber() {
        return getResultPart().isKnown("\\n");
    }

    public boolean hasFullContext() {
        return getResultPart().isKnown("\\w");
    }

    public boolean hasRelativeContext() {
        return getResultPart().isKnown("\\r");
    }

    public boolean hasPosition() {
        return getResultPart().isKnown("\\p");
    }

    /**
     * Argument text of the \d switch, passed to FormulaText as the separator.
     */
    public String getSeparator() {
        return getResultPart().getSwitchText("\\d");
    }

    public boolean hasTextOnly() {
        return getResultPart().isKnown("\\t");
    }

    /**
     * The bookmark name is the first name argument of the result part.
     */
    public String getBookmarkName() {
        return getResultPart().lookupName(0);
    }

    /**
     * Deprecated cursor members: readLine returns the bookmark name, and hasMore and isClosed both
     * return true.
     */
    @Override
    @Deprecated
    public String readLine() {
        return getBookmarkName();
    }

    @Override
    @Deprecated
    public boolean hasMore() {
        return true;
    }

    @Override
    @Deprecated
    public boolean isClosed() {
        return true;
    }

    /**
     * Any of \n, \r or \w asks for numbered text. This flag also drives target lookup and
     * getSpecialType.
     */
    public final boolean hasNumberingSwitch() {
        return hasParagraphNumber() || hasRelativeContext() || hasFullContext();
    }

    /**
     * Order of precedence: \n, then \r, then \w, each with an optional position label appended. \p
     * alone yields only the position label. With none of these, BookmarkHelper builds the field
     * from the target. \t is passed as the punctuation flag, which selects PunctuationFilter.
     */
    @Override
    public final RangeHolder createResult() throws Exception {
        if (!StringUtils.hasText(getBookmarkName())) {
            return new ExportTask(this, "Error! No bookmark name given.");
        }
        BookmarkRange target = BidiUtil.findBookmark(this, getBookmarkName());
        if (target == null) {
            return new ExportTask(this, "Error! Reference source not found.");
        }
        DocumentElement targetScope = BookmarkHelper.getBookmarkTarget(this, target, hasNumberingSwitch());
        if (hasParagraphNumber()) {
            return appendPosition(target, formatValue(target, targetScope, hasTextOnly()));
        }
        if (hasRelativeContext()) {
            // The relative form compares against the table that encloses this field's start.
            return appendPosition(target, getRelativeText(target, targetScope, getStart().getEnclosingTable(), hasTextOnly(), getSeparator()));
        }
        if (hasFullContext()) {
            return appendPosition(target, formatSequence(target, targetScope, hasTextOnly(), getSeparator()));
        }
        if (hasPosition()) {
            return new ImageCommand(this, BookmarkHelper.getPositionLabel(this, target));
        }
        return BookmarkHelper.createBookmarkField(this, target, targetScope);
    }

    /**
     * With \p present, a space and the position label are added after the text, for example "2.1"
     * followed by a space and the label. The builder capacity is only an initial size.
     */
    public final ImageCommand appendPosition(BookmarkRange location, String text) {
        if (hasPosition()) {
            StringBuilder builder = new StringBuilder(text.length() + 5 + 1);
            Formatter.appendNonNull(builder, text);
            builder.append(' ');
            Formatter.appendNonNull(builder, BookmarkHelper.getPositionLabel(this, location));
            text = builder.toString();
        }
        return new ImageCommand(this, text);
    }

    /**
     * \p without any numbering switch gives 0. In every other case BookmarkHelper decides, using
     * the numbering flag.
     */
    @Override
    public final int getSpecialType() throws Exception {
        boolean hasNumber = hasNumberingSwitch();
        if (!hasNumber && hasPosition()) {
            return 0;
        }
        return BookmarkHelper.resolveReferenceMode(this, getBookmarkName(), hasNumber);
    }

    // 1 for the flag switches, 2 for \d which takes an argument, 0 for anything else.
    @Override
    @Deprecated
    public int indexOf(String name) {
        switch (switches.indexOf(name)) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                return 1;
            case 7:
                return 2;
            default:
                return 0;
        }
    }
}

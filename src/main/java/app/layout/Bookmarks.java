/*
 * Collects an entry's page references as marks (single pages, page ranges and invalid bookmarks)
 * and renders them as formatted text runs. Every add goes through addMerged, which drops a repeat
 * of the last item and lets a range take over a page mark on its start page. When a context page
 * is given, the mark is also kept as a PageEntry in entries, and render then prints entries
 * instead of marks. render may collapse a long list to "passim"; otherwise writeEntries joins the
 * labels through Builder, which merges neighbouring runs of equal formatting.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.ListUtils;
import app.core.ObjectUtils;
import java.util.ArrayList;

public final class Bookmarks {

    /**
     * Owner passed to the constructor; it is only returned by getDocument and is not used when
     * rendering.
     */
    public NodeRange3 document;

    /**
     * Every added mark after merging, in insertion order; it is also the input to the passim check
     * even when entries exist.
     */
    public ArrayList<Mark> marks;

    /**
     * Null until addMark receives a page other than Integer.MIN_VALUE; once set, render writes
     * these instead of marks.
     */
    public ArrayList<PageEntry> entries;

    public Bookmarks(NodeRange3 owner) {
        document = owner;
        marks = new ArrayList<>();
    }

    /**
     * Shared style instances built once in the static block; styleFor hands out these same objects
     * to every caller.
     */
    public static TextProperties2 boldStyle, italicStyle, boldItalicStyle;

    static {
        TextProperties2 tmp = new TextProperties2();
        tmp.setLocal(60, BoolEx.TRUE);
        boldStyle = tmp;

        tmp = new TextProperties2();
        tmp.setLocal(70, BoolEx.TRUE);
        italicStyle = tmp;

        tmp = new TextProperties2();
        tmp.setLocal(60, BoolEx.TRUE);
        tmp.setLocal(70, BoolEx.TRUE);
        boldItalicStyle = tmp;
    }

    /**
     * Picks a style from two flags; when neither flag is set it returns null, which
     * Builder.appendRun turns into default properties.
     */
    public static TextProperties2 styleFor(boolean bStart, boolean iStart) {
        if (bStart && iStart)
            return boldItalicStyle;
        if (bStart)
            return boldStyle;
        if (iStart)
            return italicStyle;
        return null;
    }

    /**
     * getMark returns the mark itself, so bare marks and PageEntry wrappers can both be read
     * through Markable in addMerged and writeEntries.
     */
    public abstract static class Mark implements Markable {
        @Override
        public final Mark getMark() { return this; }
    }

    /**
     * Single page reference. Equality and hash use only the page, so a second mark for the same
     * page with other flags equals the first, and addMerged drops it when it comes right after.
     */
    public static class PageMark extends Mark {

        public PageMark(boolean start, boolean bold, int page) {
            startFlag = start;
            endFlag = bold;
            this.page = page;
        }

        public boolean startFlag, endFlag;

        public final boolean isStartFlag() { return startFlag; }

        public final boolean isEndFlag() { return endFlag; }

        public int page;

        public final int getPage() { return page; }

        @Override
        public boolean equals(Object o) {
            if (ObjectUtils.sameRef(null, o))
                return false;
            if (ObjectUtils.sameRef(this, o))
                return true;
            if (o.getClass() != getClass())
                return false;
            PageMark left = (PageMark)o;
            return page == left.page;
        }

        @Override
        public int hashCode() {
            return page;
        }
    }

    /**
     * Page range. The initial flags keep the constructor values because addMerged may overwrite
     * startFlag and endFlag with those of an absorbed page mark; writeEntries styles the start
     * page with the current flags and the end page with the initial ones.
     */
    public static class RangeMark extends Mark {

        public RangeMark(boolean start, boolean bold, int start2, int page) {
            startFlag = start;
            endFlag = bold;
            initialStartFlag = start;
            initialEndFlag = bold;
            startPage = start2;
            endPage = page;
        }

        public boolean initialStartFlag, initialEndFlag;

        public boolean startFlag, endFlag;

        public int startPage;

        public int endPage;

        public final int getEndPage() { return endPage; }

        public final int getStartPage() { return startPage;
        }

        public final void setEndFlag(boolean value) {
            endFlag = value;
        }

        public final void setStartFlag(boolean value) {
            startFlag = value;
        }

        @Override
        public boolean equals(Object o) {
            if (ObjectUtils.sameRef(null, o))
                return false;
            if (ObjectUtils.sameRef(this, o))
                return true;
            if (o.getClass() != getClass())
                return false;
            RangeMark left = (RangeMark)o;
            // Two ranges are equal only when both start and end pages match; the flags are
            // ignored.
            return startPage == left.startPage && endPage == left.endPage;
        }

        public final boolean isInitialEndFlag() { return initialEndFlag; }

        public final boolean isInitialStartFlag() { return initialStartFlag; }

        public final boolean isEndFlag() { return endFlag; }

        public final boolean isStartFlag() { return startFlag; }

        @Override
        public int hashCode() {
            return (startPage * 397) ^ endPage;
        }
    }

    /**
     * Bookmark reference that writeEntries reports as an error; it is compared by page, like
     * PageMark.
     */
    public static class BookmarkMark extends Mark {
        public BookmarkMark(boolean start, boolean bold, int page) {
            startFlag = start;
            endFlag = bold;
            this.page = page;
        }

        public boolean startFlag, endFlag;

        public final boolean isStartFlag() { return startFlag; }

        public final boolean isEndFlag() { return endFlag; }

        public int page;

        public final int getPage() { return page; }

        @Override
        public boolean equals(Object o) {
            if (ObjectUtils.sameRef(null, o))
                return false;
            if (ObjectUtils.sameRef(this, o))
                return true;
            if (o.getClass() != getClass())
                return false;
            BookmarkMark left = (BookmarkMark)o;
            return page == left.page;
        }

        @Override
        public int hashCode() {
            return page;
        }
    }

    public interface Markable {
        Mark getMark();
    }

    /**
     * Pairs a context page with a mark. Equality needs the exact class PageEntry, the same page
     * and an equal mark, compared with equalsSafe.
     */
    public static class PageEntry implements Markable {

        public PageEntry(int page, Mark mark) {
            this.page = page;
            this.mark = mark;
        }

        public Mark mark;

        @Override
        public final Mark getMark() {
            return mark;
        }

        public int page;

        public final int getPage() { return page; }

        public final Mark getBookmark() { return mark; }

        @Override
        public boolean equals(Object o) {
            if (ObjectUtils.sameRef(null, o))
                return false;
            if (ObjectUtils.sameRef(this, o))
                return true;
            if (o.getClass() != PageEntry.class)
                return false;
            PageEntry left = (PageEntry)o;
            return page == left.page && ObjectUtils.equalsSafe(mark, left.mark);
        }

        @Override
        public int hashCode() {
            return (page * 397) ^ mark.hashCode();
        }
    }

    /**
     * True only when left is a PageMark and right is a BookmarkMark on the same page, so argument
     * order matters and render checks both orders.
     */
    public static boolean sameMark(Mark left, Mark right) {
        PageMark pLeft = ComponentLocator.tryCast(left, PageMark.class);
        if (pLeft == null)
            return false;
        BookmarkMark bRight = ComponentLocator.tryCast(right, BookmarkMark.class);
        if (bRight == null)
            return false;
        return pLeft.getPage() == bRight.getPage();
    }

    // A page mark followed by a range starting on the same page is replaced by the range
    public static <T> void addMerged(ArrayList<T> marks, T first) {
        Object last = marks.size() == 0 ? null : marks.get(marks.size() - 1);
        if (last != null && last.equals(first))
            return;
        if (last != null) {
            PageMark pageMark = ComponentLocator.tryCast(((Markable)last).getMark(), PageMark.class);
            RangeMark rangeMark = ComponentLocator.tryCast(((Markable)first).getMark(), RangeMark.class);
            if (pageMark != null && rangeMark != null && pageMark.getPage() == rangeMark.getStartPage()) {
                rangeMark.setStartFlag(pageMark.isStartFlag());
                rangeMark.setEndFlag(pageMark.isEndFlag());
                marks.set(marks.size() - 1, first);
                return;
            }
        }
        marks.add(first);
    }


    /**
     * The three add methods build a BookmarkMark, PageMark or RangeMark from the flags and pages,
     * and pass pageContext on to addMark.
     */
    public final void addFallback(boolean bStart, boolean iStart, int page,
                                  int pageContext) {
        addMark(new BookmarkMark(bStart, iStart, page), pageContext);
    }

    public final void addLevel(boolean bStart, boolean iStart, int page, int pageContext) {
        addMark(new PageMark(bStart, iStart, page), pageContext);
    }

    public final void addSpan(boolean bStart, boolean iStart, int start, int end, int pageContext) {
        addMark(new RangeMark(bStart, iStart, start, end), pageContext);
    }

    /**
     * The mark always goes into marks; Integer.MIN_VALUE as the page means no context, so only a
     * real page also adds a PageEntry to entries. Both lists share the same mark object, so a
     * range merge changes its flags as seen from either list.
     */
    public final void addMark(Mark mark, int page) {
        addMerged(marks, mark);
        if (page == Integer.MIN_VALUE)
            return;
        if (entries == null)
            entries = new ArrayList<>();
        addMerged(entries, new PageEntry(page, mark));
    }

    public final NodeRange3 getDocument() {
        return document;
    }

    /**
     * Passim applies only when allowed and there are at least 5 marks: equal counts neighbouring
     * pairs that sameMark links, and if 5 or more marks remain after subtracting that count, a
     * single "passim" run is returned. Example: 6 marks in which one PageMark and BookmarkMark on
     * the same page sit side by side give 6 - 1 = 5, so passim.
     */
    public final ArrayList<TextRun6> render(Document3 doc, boolean allowPassim, String pageSeparator, String label, String conjunction) {
        if (allowPassim && marks.size() >= 5) {
            Mark last = marks.get(0);
            int equal = 0;
            for (int i = 1; i < marks.size(); i++) {
                Mark mark = marks.get(i);
                if (sameMark(mark, last) || sameMark(last, mark))
                    equal++;
                last = mark;
            }
            // Enough distinct pages: the whole list collapses to "passim"
            if (marks.size() - equal >= 5) {
                ArrayList<TextRun6> runs = new ArrayList<>();
                ListUtils.addAndGetIndex(runs, new TextRun6(doc, "passim"));
                return runs;
            }
        }
        Builder builder = new Builder(doc);
        // Entries, when present, carry their context pages into the labels; otherwise the bare
        // marks are written.
        if (entries == null)
            writeEntries(builder, marks, pageSeparator, conjunction, label);
        else
            writeEntries(builder, entries, pageSeparator, conjunction, label);
        return builder.getRuns();
    }

    /**
     * Items may be a PageEntry or a bare Mark; a separator goes before each item except the first.
     * An item of any other type still gets a separator but writes nothing.
     */
    public static <T> void writeEntries(Builder builder, ArrayList<T> marks, String pageSeparator, String conjunction, String label) {
        for (int i = 0; i < marks.size(); i++) {
            PageEntry pageEntry = ComponentLocator.tryCast(marks.get(i), PageEntry.class);
            Mark mark = pageEntry != null ? pageEntry.getBookmark() : ComponentLocator.tryCast(marks.get(i), Mark.class);
            if (i != 0)
                builder.appendText(pageSeparator);
            PageMark pageMark = ComponentLocator.tryCast(mark, PageMark.class);
            BookmarkMark bookmarkMark;
            RangeMark rangeMark;
            if (pageMark != null) {
                builder.appendStyled(formatPageLabel(pageEntry, label, pageMark.getPage()),
                        pageMark.isStartFlag(), pageMark.isEndFlag());
            } else if ((rangeMark = ComponentLocator.tryCast(mark, RangeMark.class)) != null) {
                // A range writes its start label, then the conjunction, then its end label.
                builder.appendStyled(formatPageLabel(pageEntry, label, rangeMark.getStartPage()),
                        rangeMark.isStartFlag(), rangeMark.isEndFlag());
                builder.appendText(conjunction);
                builder.appendStyled(formatPageLabel(pageEntry, label, rangeMark.getEndPage()),
                        rangeMark.isInitialStartFlag(), rangeMark.isInitialEndFlag());
            } else if ((bookmarkMark = ComponentLocator.tryCast(mark, BookmarkMark.class)) != null) {
                // An invalid bookmark is written as a bold error prefix followed by its page
                // label.
                builder.appendRun("Error! Not a valid bookmark in entry on page ", boldStyle);
                builder.appendStyled(formatPageLabel(pageEntry, label, bookmarkMark.getPage()),
                        bookmarkMark.isStartFlag(), bookmarkMark.isEndFlag());
            }
        }
    }

    /**
     * Without a parent entry only the page is printed; with one, the entry's page, the label and
     * the page are joined, so entry page 3, label ":" and page 12 give "3:12".
     */
    public static String formatPageLabel(PageEntry parent, String label, int page) {
        if (parent == null)
            return Integer.toString(page);
        return (parent.getPage() + label) + page;
    }

    /**
     * Accumulates runs for one document in order; getRuns returns the live list.
     */
    public static final class Builder {

        public Builder(Document3 document) { this.document = document; }

        public Document3 document;

        public ArrayList<TextRun6> runs = new ArrayList<>();

        public final void appendText(String text) {
            appendRun(text, null);
        }

        public final void appendStyled(String text, boolean bStart, boolean iStart) {
            appendRun(text, styleFor(bStart, iStart));
        }

        // Text with the same formatting as the previous run is appended to that run
        public final void appendRun(String text, TextProperties2 style) {
            // A null style becomes fresh default properties so it can be compared with the last
            // run. Example: appending ", " and then "5", both unstyled, yields the single run ",
            // 5".
            if (style == null)
                style = new TextProperties2();
            if (runs.size() > 0) {
                TextRun6 last = runs.get(runs.size() - 1);
                if (last.getRunProperties().equalsAttrs(style)) {
                    last.setText(last.getText() + text);
                    return;
                }
            }
            ListUtils.addAndGetIndex(runs, new TextRun6(document, text, style));
        }

        public final ArrayList<TextRun6> getRuns() {
            return runs;
        }
    }
}

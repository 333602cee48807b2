/*
 * Exposes the bookmark elements found under a document node as a case-insensitive name lookup and
 * as an iterable of BookmarkRange objects. The constructor fixes the backing collection once.
 * Lookups and the iterator walk it in the same order, turning each element into a range through
 * createNode only when it is reached.
 */
package app.layout;

import app.core.ArgChecks;
import app.core.StringUtils;

import java.util.Iterator;

public class BookmarkCollection implements Iterable<BookmarkRange> {

    public NodeCollection bookmarks;

    /**
     * Composite nodes get a collection from createIterator(9, true); any other node uses
     * SharedDefaults.defaultSettings instead.
     */
    public BookmarkCollection(final Node5 documentNode) {
        if (documentNode.isComposite()) {
            this.bookmarks = ((ParentNode) documentNode).createIterator(9, true);
        } else {
            this.bookmarks = SharedDefaults.defaultSettings;
        }
    }

    /**
     * Returns a new range for the first element whose name matches ignoring case, or null when
     * none matches. A null name is rejected before the walk.
     */
    public BookmarkRange findBookmark(final String bookmarkName) {
        ArgChecks.checkNotNull(bookmarkName, "bookmarkName");
        for (final NamedElement b : (NodeCollection<NamedElement>) this.bookmarks) {
            final NamedElement namedBookmark = b;
            if (StringUtils.equalsIgnoreCase(bookmarkName, namedBookmark.getName())) {
                return namedBookmark.createNode();
            }
        }
        return null;
    }

    /**
     * Counts elements in iteration order, so the result is the position of the first
     * case-insensitive match, or -1.
     */
    public final int indexOfBookmark(final String bookmarkName) {
        int index = 0;
        for (final NamedElement b : (NodeCollection<NamedElement>) this.bookmarks) {
            final NamedElement namedBookmark = b;
            if (StringUtils.equalsIgnoreCase(bookmarkName, namedBookmark.getName())) {
                return index;
            }
            ++index;
        }
        return -1;
    }

    @Override
    public Iterator<BookmarkRange> iterator() {
        return new BookmarkIterator(this.bookmarks);
    }

    /**
     * Converts each element lazily. A null element is returned as null, and remove is unsupported.
     */
    public static final class BookmarkIterator implements Iterator {

        public Iterator delegate;

        public BookmarkIterator(final NodeCollection iterator) {
            this.delegate = iterator.iterator();
        }

        @Override
        public final boolean hasNext() {
            return this.delegate.hasNext();
        }

        @Override
        public final Object next() {
            final NamedElement bookmark = (NamedElement) this.delegate.next();
            if (bookmark != null) {
                return bookmark.createNode();
            }
            return null;
        }

        @Override
        public final void remove() {
            throw new UnsupportedOperationException();
        }
    }
}

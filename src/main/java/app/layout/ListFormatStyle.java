package app.layout;

import app.core.CacheUtil;
import app.core.DictionaryUtil;

/**
 * The list format of a list item's break element: the number its label starts at. Formats are
 * interned per document like the other render styles, so equal formats share one instance.
 */
public final class ListFormatStyle extends HashedValue {
    public int startIndex = 1;

    public ListFormatStyle(ResourceCaches source) {
        super(source);
    }

    public final int getStartIndex() {
        return this.startIndex;
    }

    public final void setStartIndex(int value) {
        ensureMutable();
        this.startIndex = value;
    }

    @Override
    public final void mixFields() {
        mixInt(this.startIndex);
    }

    @Override
    public final boolean equals(Object obj) {
        return hasSameHash(obj) && ((ListFormatStyle) obj).startIndex == this.startIndex;
    }

    /**
     * Returns the shared instance for an equal format; the first format stored wins. A format
     * without caches, or one already cached, is returned as it is. Callers must keep the result.
     */
    public static ListFormatStyle intern(ListFormatStyle format) {
        if (format == null) {
            throw new IllegalArgumentException("format");
        }
        if (format.source == null || format.isCached()) {
            return format;
        }
        ListFormatStyle cached = CacheUtil.find(format.source.listFormatCache, format);
        if (cached == null) {
            DictionaryUtil.addUnique(format.source.listFormatCache, format, format);
            return format;
        }
        return cached;
    }

    /**
     * Drops the link to the document's caches once the format is interned, so the shared format
     * does not keep them alive; a released format is never looked up again.
     */
    public final void release() {
        this.source = null;
    }
}

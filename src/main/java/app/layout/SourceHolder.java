/*
 * Lazily looks up one child of a style set's character properties by key and exposes three of its
 * property groups, each null when the lookup finds nothing.
 */
package app.layout;

public final class SourceHolder {
    public StyleProperties5 cached;
    public StyleSet2 source;
    public TableLookup key;

    public SourceHolder(StyleSet2 source, TableLookup key) {
        this.source = source;
        this.key = key;
    }

    public final StyleProperties5 resolve() {
        // A null result is not cached, so the lookup repeats on every call until it succeeds; a
        // null source always yields null.
        if (cached == null && source != null)
            cached = source.getCharProps().getChildAt(key);
        return cached;
    }

    public final ShapeFormat getPrimary() {
        if (resolve() == null) return null;
        return resolve().getParagraphProps();
    }

    public final StyleProps getSecondary() {
        if (resolve() == null) return null;
        return resolve().getCharacterProps();
    }

    public final ElementMap2 getTertiary() {
        if (resolve() == null) return null;
        return resolve().getSectionProps();
    }
}

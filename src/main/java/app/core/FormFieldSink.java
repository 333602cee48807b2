/*
 * Maps characters to glyph values through two lookups: the mapper's cache or getGlyphId yields a
 * glyph id, and the font's index map turns that id into the final value, giving 0 when the id has
 * no entry.
 */
package app.core;

public final class FormFieldSink extends FontKey {
    public FormFieldSink(GlyphMapper mapperIn) {
        super(mapperIn);
    }

    @Override
    public final IntMap<Integer> getCodeCache() {
        // Example: a cache entry 65→36 with index map 36→3 yields 65→3; if 36 is missing it yields
        // 65→0.
        final IntMap<Integer> gids = new IntMap<>(getMapper().getCache().size());
        for (int i = 0; i < getMapper().getCache().size(); i++) {
            final int unicode = getMapper().getCache().keyAt(i);
            gids.put(unicode, getValueOrZero(getMapper().getCache().valueAt(i)));
        }
        return gids;
    }

    public final int getValueOrZero(int gid) {
        return !getMapper().getFont().getIndexMap().containsKey(gid) ? 0 : getMapper().getFont().getIndexMap().get(Integer.valueOf(gid)).intValue();
    }

    @Override
    public final int mapCode(int index) {
        return getValueOrZero(getMapper().getGlyphId(index));
    }
}

package app.core;

/**
 * The code-to-glyph mapping of a font embedded in a PDF: the code points the document uses,
 * each with the glyph id it is written as. Subclasses say how a code point maps to a glyph id
 * in the embedded font program.
 */
public abstract class FontKey {
    public final GlyphMapper mapper;
    /** Used code points mapped to their glyph ids, in code point order. */
    public final IntMap<Integer> codes = new IntMap<>();

    public FontKey(GlyphMapper mapper) {
        this.mapper = mapper;
    }

    public final GlyphMapper getGlyphMapper() {
        return mapper;
    }

    public final GlyphMapper getMapper() {
        return mapper;
    }

    /** The glyph id the code point is written as. */
    public abstract int mapCode(int code);

    /** Every code point the glyph mapper has resolved, with its glyph id. */
    public abstract IntMap<Integer> getCodeCache();

    /** Records a used code point; a code already recorded keeps its glyph id. */
    public final void addCode(int code) {
        if (!codes.containsKey(code)) {
            codes.put(code, mapCode(code));
        }
    }

    public final IntMap<Integer> getCodes() {
        return codes;
    }

    /** The code points and glyph ids for the ToUnicode map. */
    public final IntMap<Integer> getCodePoints() {
        return codes;
    }

    public final IntMap<Integer> getMappings() {
        return codes;
    }

    /** The glyph id of a code point, recorded or not. */
    public final int getCode(int code) {
        Integer glyphId = codes.get(code);
        return glyphId != null ? glyphId : mapCode(code);
    }

    public final boolean isCff() {
        return mapper.font.isCff();
    }

    /** Whether the embedded program holds only the used glyphs. */
    public final boolean isSubset() {
        return mapper.font.subset;
    }
}

package app.core;

import java.util.ArrayList;

/**
 * Builds the code-to-glyph lists of an embedded font's dictionaries and the glyph names they use:
 * "uniXXXX" for a BMP code point, "uXXXXX" beyond it and ".notdef" for code 0.
 */
public final class FontDictionaryBuilder {
    private FontDictionaryBuilder() {
    }

    /** The (code point, glyph id) pairs of the map, in code point order. */
    public static IntPair[] getMappings(IntMap<Integer> codeToGlyph) {
        IntPair[] pairs = new IntPair[codeToGlyph.size()];
        for (int i = 0; i < pairs.length; i++) {
            pairs[i] = new IntPair(codeToGlyph.keyAt(i), codeToGlyph.valueAt(i));
        }
        return pairs;
    }

    /**
     * The CharStrings entries of a Type 42 font: the pairs of getMappings, preceded by
     * (0, 0) for .notdef when no code maps to glyph 0.
     */
    public static IntPair[] build(IntMap<Integer> codeToGlyph) {
        ArrayList<IntPair> pairs = new ArrayList<>();
        boolean hasNotdef = false;
        for (IntPair pair : getMappings(codeToGlyph)) {
            hasNotdef |= pair.getSecond() == 0;
            pairs.add(pair);
        }
        if (!hasNotdef) {
            pairs.add(0, new IntPair(0, 0));
        }
        return pairs.toArray(new IntPair[0]);
    }

    public static String glyphName(int codePoint) {
        if (codePoint == 0) {
            return ".notdef";
        }
        if (codePoint <= 0xFFFF) {
            return String.format("uni%04X", codePoint);
        }
        return String.format("u%05X", codePoint);
    }

    public static String getGlyphName(int codePoint) {
        return glyphName(codePoint);
    }
}

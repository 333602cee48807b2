/*
 * Builds glyph outlines, keyed by code point, for the characters of a text run and hands out
 * copies of them. buildGlyphs first queries the font's glyph mapper once per code point, then
 * calls loadGlyphs. It then turns each loaded glyph into a path, optionally simplified and
 * flattened, and scaled to the run's font size. The constructor fills the map, and getGlyph
 * answers from it.
 */
package app.layout;

import app.core.CacheHolder;
import app.core.CodePointIterator;
import app.core.GlyphMapper;
import app.core.Listener;
import app.core.PathBuilder;
import app.core.PathNode;
import app.core.PathSimplifier;
import app.core.IntMap;
import app.core.Layout;

public final class FontCache {
    public IntMap<PathNode> glyphs;

    public FontCache(Layout run, String text, boolean simplify, boolean flatten, Listener listener) throws Exception {
        if (run.getFont().isCff() || "DFKai-SB".equals(run.getFontName())) {
            this.glyphs = null;
        }

        if (this.glyphs == null) {
            this.glyphs = buildGlyphs(run, text, simplify, flatten, listener);
        }
    }

    public static IntMap<PathNode> buildGlyphs(Layout run, String text, boolean simplify, boolean flatten, Listener listener) throws Exception {
        GlyphMapper mapper = run.getFont().openStream(false);
        // This first pass only calls getGlyphId for each code point and discards the ids; these
        // calls happen before loadGlyphs(listener) below.
        for (Integer codePoint : new CodePointIterator(text)) {
            mapper.getGlyphId(codePoint);
        }

        IntMap<CacheHolder> loaded = mapper.loadGlyphs(listener);
        IntMap<PathNode> result = new IntMap<>(loaded.size());

        for (Integer codePoint : new CodePointIterator(text)) {
            int value = codePoint;
            // A repeated code point is built once. A code point whose glyph id is absent from the
            // loaded map gets no entry, so getGlyph returns null for it.
            if (!result.containsKey(value)) {
                int glyphId = mapper.getGlyphId(value);
                if (loaded.containsKey(glyphId)) {
                    PathNode path = PathBuilder.buildPath(loaded.get(glyphId));
                    if (simplify) {
                        path = PathSimplifier.simplify(path, false);
                    }

                    if (flatten) {
                        path = PathLengthVisitor.flattenPath(path);
                    }

                    // Scaling comes after simplify and flatten, so those steps work on unscaled
                    // outlines.
                    PathBuilder.applyScale(path, run.getFontSize());
                    result.put(value, path);
                }
            }
        }

        return result;
    }

    public final PathNode getGlyph(int codePoint) {
        // A miss yields null; a hit returns path.deepCopy() rather than the stored path.
        PathNode path = this.glyphs.get(codePoint);
        return path == null ? null : path.deepCopy();
    }
}

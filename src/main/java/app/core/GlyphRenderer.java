/*
 * Draws a text run as vector glyph outlines. Outlines are cached in glyphCache under a key built
 * from the font's cache key and the code point. The cache lives as long as the renderer, so later
 * runs reuse it. renderRun first fills the cache for code points it has not seen, then builds a
 * group of positioned, colored glyph paths and hands that group to the visitor.
 */
package app.core;

public final class GlyphRenderer {
    public final StringKeyMap glyphCache = new StringKeyMap();

    public static String buildKey(FontInfo2 font, int glyphIndex) {
        // For example, a font with cache key K and code point 65 gives the key "K_65".
        return Text2.format("{0}_{1}", font.getCacheKey(), glyphIndex);
    }

    public final void renderRun(TextItem textItem, DocumentVisitor2 visitor) throws Exception {
        int ch;
        FontInfo2 font = textItem.getFont().getFont();
        GlyphMapper provider = font.openStream(false);
        StringDictionary2 pending = new StringDictionary2();
        for (Integer valueOf : new CodePointIterator(textItem.getDisplayText())) {
            ch = valueOf.intValue();
            String key = buildKey(font, ch);
            if (this.glyphCache.get(key) == null) {
                provider.getGlyphId(ch);
                pending.add(key, ch);
            }
        }
        String glyphKey;
        // All missing outlines are loaded with a single loadGlyphs call. Then each pending code
        // point's glyph id selects its outline, which is converted to a path and cached.
        if (pending.size() != 0) {
            IntMap<CacheHolder> glyphs = provider.loadGlyphs(null);
            for (String pendingKey : pending.iterable()) {
                ch = pending.get(pendingKey);
                this.glyphCache.put(pendingKey, PathBuilder.buildPath(glyphs.get(provider.getGlyphId(ch))));
            }
        }
        GraphicsState6 group = new GraphicsState6();
        float xOffset = 0.0f;
        for (Integer valueOf2 : new CodePointIterator(textItem.getDisplayText())) {
            int ch2 = valueOf2.intValue();
            // Whitespace is skipped, also when shifted into the U+F000 symbol range.
            if (!(StringUtils.isWhitespaceCode(ch2) || StringUtils.isWhitespaceCode(ch2 - 61440))) {
                Layout run = textItem.getFont();
                glyphKey = buildKey(run.getFont(), ch2);
                PathNode templatePath = (PathNode) this.glyphCache.get(glyphKey);
                PathNode glyphPath = templatePath == null ? null : templatePath.copyNode(true);
                if (templatePath != null) {
                    // The scale is the font size divided by 20480. For size 12 that is about
                    // 0.000586, applied equally on both axes.
                    float scale = run.getFontSize() / 20480.0f;
                    AffineTransform scaleMatrix = new AffineTransform();
                    scaleMatrix.applyScale(scale, scale);
                    glyphPath.applyMatrix(scaleMatrix);
                }
                if (glyphPath != null) {
                    glyphPath.setMatrix(new AffineTransform());
                    glyphPath.getTransform().translateWith(xOffset, 0.0f, 0);
                    glyphPath.setStyle(new ValueHolder4(textItem.getColor()));
                    group.add(glyphPath);
                }
            }
            // The advance is added for every code point, whitespace included, so spaces still push
            // later glyphs to the right.
            xOffset += textItem.getFont().getAdvance(ch2);
        }
        group.setTransform(new AffineTransform());
        // The group is moved to the run's position. x is the float whose bits are the low 32 bits
        // of the packed value, and y comes from FloatBits.unpackHighFloat.
        group.getTransform().translate(Float.intBitsToFloat((int) textItem.getPosition()), FloatBits.unpackHighFloat(textItem.getPosition()));
        group.visitChildren(visitor);
    }
}

/*
 * Builds a GraphicsState6 holding one bitmap node per visible glyph of a text item. The three
 * public entry points each resolve a color and an intensity from their parameters and call
 * renderEffect with mode 6, 1 or 5. renderEffect walks the code points, fetches or builds the
 * effect bitmap in nested caches, derives it from a plain glyph bitmap made by renderGlyphBitmap,
 * and tints it with the color. The rightToLeft and sizeClass fields are set at the start of each
 * renderEffect call and then read by renderGlyphBitmap and selectCache, so those two give correct
 * results only after renderEffect has set them. Nothing in this class removes cache entries.
 */
package app.layout;

import android.graphics.Canvas;
import app.core.AffineTransform;
import app.core.BitmapImage;
import app.core.ByteBuffer2;
import app.core.Color2;
import app.core.CodePointIterator;
import app.core.DataNode;
import app.core.FloatBits;
import app.core.FontInfo2;
import app.core.GraphicsRenderer;
import app.core.GraphicsState6;
import app.core.MathUtil;
import app.core.PointPacker;
import app.core.IntMap;
import app.core.Rect2;
import app.core.StreamUtils2;
import app.core.StringKeyMap;
import app.core.SymbolCanvas;
import app.core.TextItem;
import app.core.Layout;
import app.core.UnitConverter2;
import app.core.Utf16;

/**
 * Draws glyph effects as one cached bitmap per glyph. There is one set of caches for each size
 * class (26 or 70). The main caches hold plain glyph renders by font, render size (doubled for
 * mode 1) and code point. The other caches hold effect bitmaps for modes 6, 5 and 1.
 */
public final class TextEffectRenderer {
    /**
     * Keyed by the font cache key plus "|x1" or "|x2", then by code point, giving encoded plain
     * glyph bitmaps; used while sizeClass is 26, with altMainCache used otherwise.
     */
    public StringKeyMap<IntMap<byte[]>> mainCache = new StringKeyMap<>();
    /**
     * Keyed by font cache key, then effect width in pixels, then code point, then ARGB color; the
     * entry under Color2.DEFAULT_COLOR holds the untinted effect.
     */
    public StringKeyMap<IntMap<IntMap<IntMap<byte[]>>>> alternateCache = new StringKeyMap<>();
    public StringKeyMap<IntMap<IntMap<IntMap<byte[]>>>> shadowCache = new StringKeyMap<>();
    public StringKeyMap<IntMap<IntMap<IntMap<byte[]>>>> secondaryCache = new StringKeyMap<>();
    public StringKeyMap<IntMap<byte[]>> altMainCache = new StringKeyMap<>();
    public StringKeyMap<IntMap<IntMap<IntMap<byte[]>>>> altAlternateCache = new StringKeyMap<>();
    public StringKeyMap<IntMap<IntMap<IntMap<byte[]>>>> altShadowCache = new StringKeyMap<>();
    public StringKeyMap<IntMap<IntMap<IntMap<byte[]>>>> altSecondaryCache = new StringKeyMap<>();
    /**
     * Set from whether the item's color is transparent; when true, renderGlyphBitmap swaps the
     * primary and secondary colors of the glyph render.
     */
    public boolean rightToLeft;
    /**
     * Either 26 or 70, chosen by sizeClassFor from the font size; it picks the cache set and the
     * glyph render size.
     */
    public int sizeClass = 26;

    /**
     * Uses segment 0 of the builder as the color and the style's origin X as the intensity, then
     * concatenates a transform built from the item's origin and a size made from the low 32 bits
     * of the item size and the font's full height.
     */
    public final GraphicsState6 renderTextEffect(TextItem item, GraphicStyle style, TableLookup listCascade) throws Exception {
        TransformBuilder builder = new TransformBuilder(style, listCascade);
        GraphicsState6 item2 = renderEffect(item, builder.getSegment(0), (float) style.getOriginX(), 6);
        item2.getTransform().concatenate(builder.transformRect(new Rect2(item.getOrigin(), FloatBits.packFloats(Float.intBitsToFloat((int) item.getSize()), item.getFont().getFullHeight()))), 1);
        return item2;
    }

    /**
     * Mode 1, using the resolved border color and the left indent as the intensity.
     */
    public final GraphicsState6 renderBorderEffect(TextItem item, IndentSpec layoutParams, TableLookup listCascade) throws Exception {
        return renderEffect(item, layoutParams.getBorder().resolve(listCascade, null), (float) layoutParams.getLeftIndent(), 1);
    }

    /**
     * Mode 5, using the resolved shape color and the angle as the intensity.
     */
    public final GraphicsState6 renderOutlineEffect(TextItem item, ShapeParams filler, TableLookup listCascade) throws Exception {
        return renderEffect(item, filler.getShape().resolve(listCascade, null), (float) filler.getAngle(), 5);
    }

    /**
     * Only modes 5, 6 and 1 are accepted; any other mode throws IllegalArgumentException before
     * any field changes.
     */
    public final GraphicsState6 renderEffect(TextItem item, Color2 color, float intensity, int mode) throws Exception {
        if (mode == 5 || mode == 6 || mode == 1) {
            this.rightToLeft = item.getColor().isTransparent();
            this.sizeClass = sizeClassFor(item.getFont().getFontSize());
            // Mode 1 renders glyphs at twice the size class, e.g. font size 20 gives size class
            // 26, a render size of 52 and bitmapScale 20/52 ≈ 0.385; in mode 6 a font size of 40
            // gives 70 and 40/70 ≈ 0.571.
            int bitmapDim = mode == 1 ? this.sizeClass * 2 : this.sizeClass;
            float bitmapScale = item.getFont().getFontSize() / bitmapDim;
            float fontHeight = item.getFont().getFullHeight();
            GraphicsState6 root = new GraphicsState6();
            // Whole pixels of effect width; it both keys the cache and is passed to the image
            // effect.
            int widthUnits = MathUtil.roundToInt(UnitConverter2.pointsToPixels(intensity));
            // The margin the effect adds around each glyph, scaled to the render size and rounded
            // to whole pixels before being turned back into points.
            float xBase = (float) UnitConverter2.pixelsToPoints(MathUtil.roundToInt(UnitConverter2.pointsToPixels(intensity * bitmapScale)));
            // Each node is shifted left and up by the margin so the effect can spread past the
            // glyph on all sides.
            long pos = PointPacker.packFloats(item.getX() - xBase, item.getY() - xBase);
            CodePointIterator codePoints = new CodePointIterator(item.getText());
            for (Integer codePoint : codePoints) {
                float advance = item.getFont().getAdvance(codePoint.intValue());
                // Glyphs with no advance get no node; pos still advances by that advance at the
                // end of the loop.
                if (advance > 0.0f) {
                    Layout run = item.getFont();
                    StringKeyMap<IntMap<IntMap<IntMap<byte[]>>>> cache2 = null;
                    // The mode was already checked on entry, so this inner throw is reached only
                    // if that check and this branch disagree.
                    if (mode != 1) {
                        if (mode != 5) {
                            if (mode != 6) {
                                throw new IllegalArgumentException("Unexpected effect type");
                            }
                            cache2 = this.sizeClass == 26 ? this.alternateCache : this.altAlternateCache;
                        } else {
                            cache2 = this.sizeClass == 26 ? this.shadowCache : this.altShadowCache;
                        }
                    } else {
                        cache2 = this.sizeClass == 26 ? this.secondaryCache : this.altSecondaryCache;
                    }
                    // Effect bitmaps are cached by font, effect width, code point and color
                    FontInfo2 font = run.getFont();
                    IntMap<IntMap<IntMap<byte[]>>> cache1 = cache2.get(font.getCacheKey());
                    if (cache1 == null) {
                        cache1 = new IntMap<>();
                        cache2.put(font.getCacheKey(), cache1);
                    }
                    IntMap<IntMap<byte[]>> cache3 = cache1.get(widthUnits);
                    if (cache3 == null) {
                        cache3 = new IntMap<>();
                        cache1.put(widthUnits, cache3);
                    }
                    IntMap<byte[]> cache32 = cache3.get(codePoint.intValue());
                    if (cache32 == null) {
                        cache32 = new IntMap<>();
                        cache3.put(codePoint.intValue(), cache32);
                    }
                    // When color is Color2.DEFAULT_COLOR, transIndex equals baseIndex, so the
                    // tinted result replaces the untinted entry under the same key.
                    int transIndex = color.getArgb();
                    if (cache32.get(transIndex) == null) {
                        int baseIndex = Color2.DEFAULT_COLOR.getArgb();
                        byte[] base = cache32.get(baseIndex);
                        if (base == null) {
                            FontInfo2 font2 = run.getFont();
                            // The suffix keeps the doubled mode 1 renders apart from the
                            // single-size renders of the same font.
                            String plainKey = font2.getCacheKey() + (mode == 1 ? "|x2" : "|x1");
                            IntMap<byte[]> fillB = selectCache().get(plainKey);
                            if (fillB == null) {
                                fillB = new IntMap<>();
                                selectCache().put(plainKey, fillB);
                            }
                            if (fillB.get(codePoint.intValue()) == null) {
                                fillB.put(codePoint.intValue(), renderGlyphBitmap(font2, codePoint.intValue(), mode));
                            }
                            base = fillB.get(codePoint.intValue());
                            // Mode 6 adds a shadow and mode 5 a glow, both only when widthUnits is
                            // nonzero; mode 1 always inverts, passing widthUnits.
                            if (mode != 1) {
                                if (mode != 5) {
                                    if (mode != 6) {
                                        throw new IllegalArgumentException("Unexpected effect type");
                                    }
                                    if (widthUnits != 0) {
                                        byte[] base2 = ImageEffects.createShadow(base, widthUnits, true);
                                        base = base2;
                                    }
                                } else if (widthUnits != 0) {
                                    byte[] base3 = ImageEffects.addGlow(base, widthUnits, true);
                                    base = base3;
                                }
                            } else {
                                base = ImageEffects.invert(base, widthUnits);
                            }
                            cache32.put(baseIndex, base);
                        }
                        cache32.put(transIndex, ImageEffects.tintImage(base, color));
                    }
                    byte[] bitmap = cache32.get(transIndex);
                    // For example, advance 10, font height 12 and margin 1 give a node at (x−1,
                    // y−1) sized 12 by 14.
                    float extraWidth = 2.0f * xBase;
                    long size = FloatBits.packFloats(advance + extraWidth, fontHeight + extraWidth);
                    root.add(new DataNode(pos, size, bitmap));
                }
                pos = PointPacker.addPoints(pos, FloatBits.packFloats(advance, 0.0f));
            }
            // Identity transform; renderTextEffect concatenates its own transform onto it
            // afterwards.
            root.setTransform(new AffineTransform());
            return root;
        } else {
            throw new IllegalArgumentException("Unexpected effect type");
        }
    }

    /**
     * Lays out the single code point at the current size class (doubled for mode 1), draws it onto
     * a bitmap sized to the string in pixels, and returns the bitmap encoded with format 6.
     * Renderer, canvas, buffer and bitmap are released in nested finally blocks, so each is freed
     * even when drawing or encoding throws.
     */
    public final byte[] renderGlyphBitmap(FontInfo2 fontInfo, int codePoint, int mode) throws Exception {
        int bitmapDim = mode == 1 ? this.sizeClass * 2 : this.sizeClass;
        Layout properties = new Layout(bitmapDim, fontInfo.getFlags(), fontInfo);
        String text = Utf16.codePointToString(codePoint);
        GraphicsState6 root = new GraphicsState6();
        Color2 primary = this.rightToLeft ? Color2.ALT_COLOR : Color2.DEFAULT_COLOR;
        Color2 secondary = this.rightToLeft ? Color2.DEFAULT_COLOR : Color2.ALT_COLOR;
        // Placing the text at y equal to the ascent puts the top of the glyph box at the top edge
        // of the bitmap.
        root.add(new TextItem(properties, primary, secondary, PointPacker.packFloats(0.0f, properties.getAscent()), text, 0.0f));
        long size = properties.getStringSize(text);
        // The packed string size holds the width in its low 32 bits and the height in its high 32
        // bits.
        int bitmapWidth = MathUtil.roundToInt(UnitConverter2.pointsToPixels(Float.intBitsToFloat((int) size)));
        int bitmapHeight = MathUtil.roundToInt(UnitConverter2.pointsToPixels(FloatBits.unpackHighFloat(size)));
        BitmapImage bitmap = new BitmapImage(bitmapWidth, bitmapHeight);
        try {
            SymbolCanvas canvas = new SymbolCanvas(bitmap);
            try {
                canvas.applyDefaultFilter();
                Canvas canvas2 = canvas.getCanvas();
                GraphicsRenderer renderer = new GraphicsRenderer(null);
                try {
                    renderer.renderNode(root, canvas2);
                } finally {
                    renderer.finish();
                }
            } finally {
                canvas.releaseCanvas();
            }
            ByteBuffer2 buffer = new ByteBuffer2();
            try {
                bitmap.saveFormat(buffer, 6);
                byte[] byteArray = StreamUtils2.toByteArray(buffer);
                return byteArray;
            } finally {
                buffer.release();
            }
        } finally {
            bitmap.clear();
        }
    }

    /**
     * Picks the plain glyph cache that matches the size class last set by renderEffect.
     */
    public final StringKeyMap<IntMap<byte[]>> selectCache() {
        return this.sizeClass == 26 ? this.mainCache : this.altMainCache;
    }

    /**
     * Sizes up to and including 26 map to 26, larger ones to 70; for example 26.0 gives 26 and
     * 26.5 gives 70.
     */
    public static int sizeClassFor(float size) {
        if (size <= 26.0f) {
            return 26;
        }
        return 70;
    }
}

/*
 * Holds the text formatting values of one character run: font names, two pairs of sizes, colors,
 * spacing and variant codes, and a bit set of flags. It is a hashable value that can be shared
 * through its parent's cache. The set methods call ensureMutable before writing. resolveStyle then
 * looks the style up in the parent's colorSpaceCache and either returns an equal cached instance
 * or registers this one. mixFields and equals cover the same values and leave out the cached
 * layout, glyph font and glyph formats. getLayout and getGlyphs build measuring fonts through the
 * FontResolver and keep them. getGlyph builds and keeps CharacterFormat2 objects at three detail
 * levels through createGlyph.
 */
package app.layout;

import app.core.CacheUtil;
import app.core.Color2;
import app.core.DictionaryUtil;
import app.core.FontUtils;
import app.core.MathUtil;
import app.core.MathUtils;
import app.core.ObjectUtils;
import app.core.Layout;
import app.core.UnitConverter2;
import java.util.Objects;

/**
 * Стиль символа документа.
 */
public final class SvgStyle extends HashedValue {
    /**
     * Null means no fallback font; getGlyphs tries a fallback name only when this is non-null.
     */
    public static final String NO_FONT_FALLBACK = null;

    public static int DEFAULT_FONT_SIZE = UnitConverter2.toHalfMilli(((Integer) TextProperties2.getDefault(190)).intValue());

    public static int DEFAULT_SCALED_FONT_SIZE = UnitConverter2.toHalfMilli(((Integer) TextProperties2.getDefault(350)).intValue());

    public static int DEFAULT_LINE_SPACING = ((Integer) TextProperties2.getDefault(220)).intValue();
    public static int DEFAULT_BASE_SIZE = 0;
    public static int DEFAULT_SCALED_BASE_SIZE = 0;


    public static int DEFAULT_FONT_TYPE = 0;
    public static int DEFAULT_ANCHOR = 0;
    public static int DEFAULT_SPACING = 0;
    public static int DEFAULT_LETTER_SPACING = -UnitConverter2.toHalfMilli(((Integer) TextProperties2.getDefault(200)).intValue());
    public static int DEFAULT_WORD_SPACING = (Integer) TextProperties2.getDefault(140);
    public static Color2 DEFAULT_DECORATION_PAINT = (Color2) TextProperties2.getDefault(450);
    public static Color2 DEFAULT_DECORATION_STROKE = (Color2) TextProperties2.getDefault(20);
    public static String DEFAULT_FONT_FAMILY;
    public static CellStyle3 DEFAULT_FONT_STYLE_VALUE;
    public static int DEFAULT_FONT_WEIGHT;
    public static Color2 DEFAULT_FILL;
    public static int DEFAULT_FONT_VARIANT;
    public static int DEFAULT_OPACITY;
    public static int DEFAULT_TEXT_LENGTH;

    public static CellStyle DEFAULT_FONT_FAMILIES;
    public static boolean DEFAULT_FLAG4;
    public static boolean DEFAULT_FLAG8;
    public static boolean DEFAULT_FLAG128;
    public static boolean DEFAULT_FLAG256;
    public static boolean DEFAULT_FLAG512;
    public static boolean DEFAULT_FLAG1024;
    public static boolean DEFAULT_FLAG2048;
    public static boolean DEFAULT_FLAG4096;
    public static IntPoint DEFAULT_ASPECT_RATIO = IntPoint.ZERO;

    static {
        SvgStyle.DEFAULT_FLAG4 = false;
        SvgStyle.DEFAULT_FLAG8 = false;
        SvgStyle.DEFAULT_FLAG128 = TextProperties2.getDefault(268) == BoolEx.TRUE;
        SvgStyle.DEFAULT_FLAG256 = false;
        SvgStyle.DEFAULT_FLAG512 = false;
        SvgStyle.DEFAULT_FLAG1024 = false;
        SvgStyle.DEFAULT_FLAG2048 = false;
        SvgStyle.DEFAULT_FLAG4096 = TextProperties2.getDefault(330) == BoolEx.TRUE;
        DEFAULT_FONT_WEIGHT = ((Integer) TextProperties2.getDefault(290)).intValue();
        // Stored multiplied by 50. createGlyph divides by 50 when writing the character spacing,
        // so a default d becomes 50·d here and d again in the format.
        DEFAULT_OPACITY = ((Integer) TextProperties2.getDefault(150)).intValue() * 50;
        DEFAULT_TEXT_LENGTH = ((Integer) TextProperties2.getDefault(45)).intValue();
        DEFAULT_FILL = (Color2) TextProperties2.getDefault(160);
        DEFAULT_FONT_FAMILY = TextProperties2.getDefaultAsciiFontName();
        SvgStyle.DEFAULT_FONT_VARIANT = 0;
        SvgStyle.DEFAULT_FONT_FAMILIES = new CellStyle(null);
        SvgStyle.DEFAULT_FONT_STYLE_VALUE = CellStyle3.noneStyle;

    }

    /**
     * Set through setFontFamily, which passes it through FontUtils.normalizeFontName. Both
     * getLayout and getGlyphs use it as the font name.
     */
    public String fontFamily;
    public String alternateFont;
    /**
     * Used only by getGlyphs, which tries it before fontFamily; getLayout ignores it.
     */
    public String fontFallback;

    /**
     * fontSize and scaledFontSize are alternatives. getResolvedFontSize picks the scaled one when
     * flag 64 or flag 128 is set. baseSize and scaledBaseSize are chosen the same way by
     * getEffectiveSize.
     */
    public int fontSize;
    public int scaledFontSize;
    public int lineSpacing;
    public int baseSize;
    public int scaledBaseSize;
    public Color2 fill;
    public Color2 stroke;
    public int fontType;
    public int anchor;
    public int fontVariant;
    public int spacing;
    public int letterSpacing;
    public int wordSpacing;

    public Color2 decorationPaint;
    public Color2 decorationStroke;
    public int level;
    public int offset;
    public int textLength;
    public CellStyle fontFamilies;
    public CellStyle3 fontStyleValue;
    public ShapeProperties lineCap;
    /**
     * May be null; getGlyphs then returns null, while getLayout calls it unconditionally.
     */
    public FontResolver registry;
    // Indexed by the detail level passed to getGlyph.
    public CharacterFormat2[] glyphCache = new CharacterFormat2[3];
    /**
     * Built on the first getGlyphs call and kept. No setter clears it, so values set afterwards
     * don't reach a font that has already been built.
     */
    public Layout cachedGlyphs;

    /**
     * Built on the first getLayout call and kept. Like the glyph font, it is not rebuilt when
     * sizes, anchor or font type change later.
     */
    public Layout cachedLayout;
    /**
     * Must stay non-null: mixFields calls its hashCode directly.
     */
    public IntPoint aspectRatio;

    /**
     * Each bit has a matching hasFlagN and setFlagN pair named after the bit's value. For example,
     * bit 0x40 is read by hasFlag64 and written by setFlag64.
     */
    public int flags;

    public int opacity;

    public int fontWeight;

    /**
     * Every field starts from the static defaults. flags starts at 0 and gains only the bits whose
     * DEFAULT_FLAG boolean is true.
     */
    public SvgStyle(ResourceCaches parent, FontResolver registry) {
        super(parent);
        this.fontFamily = SvgStyle.DEFAULT_FONT_FAMILY;
        this.alternateFont = "";
        this.fontFallback = SvgStyle.NO_FONT_FALLBACK;
        this.fontSize = SvgStyle.DEFAULT_FONT_SIZE;
        this.scaledFontSize = SvgStyle.DEFAULT_SCALED_FONT_SIZE;
        this.lineSpacing = SvgStyle.DEFAULT_LINE_SPACING;
        this.baseSize = SvgStyle.DEFAULT_BASE_SIZE;
        this.scaledBaseSize = SvgStyle.DEFAULT_SCALED_BASE_SIZE;
        this.fill = SvgStyle.DEFAULT_FILL;
        this.stroke = Color2.TRANSPARENT;
        this.fontType = SvgStyle.DEFAULT_FONT_TYPE;
        this.anchor = SvgStyle.DEFAULT_ANCHOR;
        this.fontVariant = SvgStyle.DEFAULT_FONT_VARIANT;
        this.spacing = SvgStyle.DEFAULT_SPACING;
        this.letterSpacing = SvgStyle.DEFAULT_LETTER_SPACING;
        this.wordSpacing = SvgStyle.DEFAULT_WORD_SPACING;
        this.decorationPaint = SvgStyle.DEFAULT_DECORATION_PAINT;
        this.decorationStroke = SvgStyle.DEFAULT_DECORATION_STROKE;
        this.fontFamilies = SvgStyle.DEFAULT_FONT_FAMILIES;
        this.fontStyleValue = SvgStyle.DEFAULT_FONT_STYLE_VALUE;
        this.fontWeight = SvgStyle.DEFAULT_FONT_WEIGHT;
        this.opacity = SvgStyle.DEFAULT_OPACITY;
        this.textLength = SvgStyle.DEFAULT_TEXT_LENGTH;
        this.aspectRatio = SvgStyle.DEFAULT_ASPECT_RATIO;

        if (SvgStyle.DEFAULT_FLAG4) {
            this.flags |= 0x00000004;
        }

        if (SvgStyle.DEFAULT_FLAG8) {
            this.flags |= 0x00000008;
        }

        if (SvgStyle.DEFAULT_FLAG512) {
            this.flags |= 0x00000200;
        }
        if (SvgStyle.DEFAULT_FLAG128) {
            this.flags |= 0x00000080;
        }
        if (SvgStyle.DEFAULT_FLAG256) {
            this.flags |= 0x00000100;
        }
        if (SvgStyle.DEFAULT_FLAG1024) {
            this.flags |= 0x00000400;
        }
        if (SvgStyle.DEFAULT_FLAG2048) {
            this.flags |= 0x00000800;
        }
        if (SvgStyle.DEFAULT_FLAG4096) {
            this.flags |= 0x00001000;
        }
        this.registry = registry;
    }
    public static Color2 resolvePaint(Color2 source) {
        // A transparent color is kept as is and any other color is made opaque, so values set
        // through setFill, setStroke and setDecorationPaint carry no partial alpha. A null color
        // throws NullPointerException.
        return source.isTransparent() ? source : source.toOpaque();
    }
    /**
     * Может вернуть <c>dst</c> или <c>src</c>.
     */
    public static SvgStyle resolveStyle(final SvgStyle src) {
        if (src == null)
            throw new IllegalArgumentException("src");
        // Styles without a parent, and styles for which isCached is true, are returned unchanged.
        if (src.source != null && !src.isCached()) {
            // The cache is keyed by the style itself, so the lookup relies on equals and hashCode.
            // Callers must keep using the returned instance, which can be an earlier equal style
            // instead of src.
            final var cached = CacheUtil.get(src.source.colorSpaceCache, src);
            if (cached == null)
                DictionaryUtil.addUnique(src.source.colorSpaceCache, src, src);
            else
                return cached;
        }
        return src;
    }

    public static SvgStyle copyStyle(SvgStyle pr) {
        Objects.requireNonNull(pr, "pr");
        // A fresh style from the same parent and registry. Values go through the setters below, so
        // font names are normalized again and colors pass through resolvePaint again.
        SvgStyle style = new SvgStyle(pr.source, pr.registry);
        style.setFontFamily(pr.fontFamily);
        style.setAlternateFont(pr.alternateFont);
        style.setFontSize(pr.fontSize);
        style.setScaledFontSize(pr.scaledFontSize);
        style.setBaseSize(pr.baseSize);
        style.setScaledBaseSize(pr.scaledBaseSize);
        style.setLineSpacing(pr.lineSpacing);
        style.setFill(pr.fill);
        style.setStroke(pr.stroke);
        style.setFontType(pr.fontType);
        style.setAnchor(pr.anchor);
        style.setFontVariant(pr.fontVariant);
        style.setSpacing(pr.spacing);
        style.setLetterSpacing(pr.letterSpacing);
        style.setWordSpacing(pr.wordSpacing);
        style.setDecorationPaint(pr.decorationPaint);
        style.setDecorationStroke(pr.decorationStroke);
        // Font families and font style values are copied through their own copy methods rather
        // than shared. fontFallback, textLength, lineCap and aspectRatio are not copied here and
        // keep the constructor defaults.
        style.setFontFamilies(CellStyle.copyStyle(pr.getFontFamilies()));
        style.setFontStyleValue(CellStyle3.copy(pr.getFontStyleValue()));
        style.setLevel(pr.level);
        style.setOffset(pr.offset);
        style.setFontWeight(pr.fontWeight);
        style.setOpacity(pr.opacity);
        // The whole bit set is copied at once, bypassing updateFlag.
        style.flags = pr.flags;

        return style;
    }


    public final void setLevel(final int value) {
        this.ensureMutable();
        this.level = value;
    }

    public boolean hasFlag8192() {
        return (this.flags & 0x00002000) != 0;
    }


    public final void setFontFamily(String value) {
        this.ensureMutable();
        this.fontFamily = FontUtils.normalizeFontName(value);
    }

    public ShapeProperties getLineCap() {
        return this.lineCap == null ? ShapeProperties.EMPTY : this.lineCap;
    }

    public IntPoint getAspectRatio() {
        return this.aspectRatio;
    }

    public final void setLetterSpacing(final int value) {
        this.ensureMutable();
        this.letterSpacing = value;
    }

    public final void setFontSize(final int value) {
        this.ensureMutable();
        this.fontSize = value;
    }

    /**
     * Anchor 2 (subscript in createGlyph) shifts by +15% of fontSize, and anchor 1 (superscript)
     * by −30.3%. The cast truncates toward zero. For fontSize 20000 this gives 3000 or −6060, and
     * letterSpacing is then added to either.
     */
    public int getBaselineShift() {
        int shift = 0;
        if (2 == this.anchor)
            shift = (int) (this.fontSize * 0.15f);

        else if (1 == this.anchor)
            shift = (int) (this.fontSize * -0.303f);
        return shift + this.letterSpacing;
    }

    public final void setOpacity(final int value) {
        this.ensureMutable();
        this.opacity = value;
    }

    public Layout getGlyphs() {
        if (this.cachedGlyphs == null && this.registry != null) {
            // Sizes are kept in thousandths, so a resolved size of 24000 gives 24.0.
            float size = this.getResolvedFontSize() / 1000.0f;
            if (this.fontFallback != null)
                this.cachedGlyphs = this.registry.createLayoutFont(this.fontFallback, size, this.getEffectiveSize());
            // The family name is used when there is no fallback, or when the fallback lookup
            // returned null.
            if (this.cachedGlyphs == null)
                this.cachedGlyphs = this.registry.createLayoutFont(this.fontFamily, size, this.getEffectiveSize());
            // Replaces the metrics with printer metrics when flag 2048 is set; see
            // applyLayoutScale.
            this.applyLayoutScale(this.cachedGlyphs, size);
        }
        return this.cachedGlyphs;
    }

    public final void setWordSpacing(final int value) {
        this.ensureMutable();
        this.wordSpacing = value;
    }

    public final CellStyle3 getFontStyleValue() {
        return this.fontStyleValue == null ? CellStyle3.noneStyle : this.fontStyleValue;
    }

    public final void setTextLength(final int value) {
        this.ensureMutable();
        this.textLength = value;
    }

    public int getTextLength() {
        return this.textLength;
    }

    public final void setFontWeight(final int value) {
        this.ensureMutable();
        this.fontWeight = value;
    }

    public boolean hasFlag128() {
        return (this.flags & 0x00000080) != 0;
    }

    public void setSpacing(final int value) {
        this.ensureMutable();
        this.spacing = value;
    }

    public boolean needsLayout() {
        // True when any of bits 4, 8, 512, 16 or 32 is set.
        return this.hasFlag4()
                || this.hasFlag8()
                || (this.flags & 0x00000200) != 0
                || this.hasFlag16()
                || this.hasFlag32();
    }

    public final void setFontVariant(final int value) {
        this.ensureMutable();
        this.fontVariant = value;
    }

    public boolean hasFlag2() {
        return (this.flags & 0x00000002) != 0;
    }

    public void setAnchor(final int value) {
        this.ensureMutable();
        this.anchor = value;
    }

    public int getSpacing() {
        return this.spacing;
    }

    public void setFontType(final int value)
     {
        this.ensureMutable();
        this.fontType = value;
    }

    public boolean hasFlag4096() {
        return (this.flags & 0x00001000) != 0;
    }

    public void setScaledBaseSize(final int value) {
        this.ensureMutable();
        this.scaledBaseSize = value;
    }

    public boolean hasVisibleOpacity() {
        // Builds the measuring layout through getLayout when it isn't built yet, so it needs a
        // registry.
        return this.fontType != 0 && !this.getLayout().getFont().isFallbackFont();
    }

    public void setLineSpacing(final int value) {
        this.ensureMutable();
        this.lineSpacing = value;
    }

    public Color2 getStroke() {
        return this.stroke;
    }

    public void setScaledFontSize(final int value) {
        this.ensureMutable();
        this.scaledFontSize = value;
    }

    public int getEffectiveSize() {
        // Uses the same selector as getResolvedFontSize, so sizes and base sizes always switch
        // together.
        return this.hasFlag64() || this.hasFlag128() ? this.scaledBaseSize : this.baseSize;
    }

    public CharacterFormat2 getGlyph(byte option) {
        // option indexes the three-slot cache, so only 0, 1 and 2 are valid; any other value,
        // including a negative byte, throws ArrayIndexOutOfBoundsException.
        var cached = this.glyphCache[option];
        if (cached == null) {
            // The format is built with the fontWeight current at first use and kept. A later
            // setFontWeight does not refresh entries that are already cached.
            cached = this.createGlyph(this.fontWeight, option);
            this.glyphCache[option] = cached;
        }
        return cached;
    }

    public boolean hasLineSpacing() {
        // With a resolved size of 24000, a lineSpacing of 12000 gives true and 30000 gives false;
        // 0 always gives false.
        return this.lineSpacing != 0 && this.lineSpacing <= this.getResolvedFontSize();
    }

    /**
     * ctx must be non-null. Set when the document uses printer metrics (compatibility option 31) and the render cache can supply them; only ever set, never cleared.
     */
    public void enableFlag2048IfNeeded(Document3 ctx) {
        if (ctx.getLists().compatSettings.isOption31() && this.getRenderCache().supportsFallback())
            this.updateFlag(true, 0x00000800);
    }

    public int getResolvedFontSize() {
        return this.hasFlag64() || this.hasFlag128() ? this.scaledFontSize : this.fontSize;
    }

    public final void setFontFallback(String value) {
        this.ensureMutable();
        this.fontFallback = FontUtils.normalizeFontName(value);
    }

    public int getScaledFontSize() {
        return this.scaledFontSize;
    }

    /**
     * Flag 64 and flag 128 switch getResolvedFontSize and getEffectiveSize to the scaled values,
     * so toggling either changes the hash and the layout size.
     */
    public final void setFlag64(boolean flag) {
        this.ensureMutable();
        this.updateFlag(flag, 0x00000040);
    }

    public String getFontFallback() {
        return this.fontFallback;
    }

    public final void setFlag1(boolean flag) {
        this.ensureMutable();
        this.updateFlag(flag, 0x00000001);
    }

    public CellStyle getFontFamilies() {
        return this.fontFamilies == null ? CellStyle.DEFAULT : this.fontFamilies;
    }

    public final void setFlag4096(boolean flag) {
        this.ensureMutable();
        this.updateFlag(flag, 0x00001000);
    }

    public Color2 getFill() {
        return this.fill;
    }

    public final void setFlag16384(boolean flag) {
        this.ensureMutable();
        this.updateFlag(flag, 0x00004000);
    }

    public final void setFlag8192(boolean flag) {
        this.ensureMutable();
        this.updateFlag(flag, 0x00002000);
    }

    public final void setDecorationStroke(Color2 value) {
        this.ensureMutable();
        this.decorationStroke = value;
    }

    public final void setFlag1024(boolean flag) {
        this.ensureMutable();
        this.updateFlag(flag, 0x00000400);
    }

    public final void setDecorationPaint(Color2 value) {
        this.ensureMutable();
        this.decorationPaint = SvgStyle.resolvePaint(value);
    }

    public final void setFlag256(boolean flag) {
        this.ensureMutable();
        this.updateFlag(flag, 0x00000100);
    }

    public final void setStroke(Color2 value) {
        this.ensureMutable();
        this.stroke = SvgStyle.resolvePaint(value);
    }

    public final void setFlag128(boolean flag) {
        this.ensureMutable();
        this.updateFlag(flag, 0x00000080);
    }

    public boolean hasFlag1024() {
        return (this.flags & 0x00000400) != 0;
    }

    public final void setFlag32(boolean flag) {
        this.ensureMutable();
        this.updateFlag(flag, 0x00000020);
    }

    public final void setFlag16(boolean flag) {
        this.ensureMutable();
        this.updateFlag(flag, 0x00000010);
    }

    public final void setFlag512(boolean flag) {
        this.ensureMutable();
        this.updateFlag(flag, 0x00000200);
    }

    public final void setFlag8(boolean flag) {
        this.ensureMutable();
        this.updateFlag(flag, 0x00000008);
    }

    public final void setFlag4(boolean flag) {
        this.ensureMutable();
        this.updateFlag(flag, 0x00000004);
    }

    /**
     * Compares all style values; cached layouts and glyphs are not compared.
     */
    @Override
    public boolean equals(final Object other) {
        if (other == this)
            return true;

        if(!this.hasSameHash(other))
            return false;

        final var pr = (SvgStyle)other;

        return ObjectUtils.equalsSafe(this.fontFamily, pr.fontFamily)
                && ObjectUtils.equalsSafe(this.alternateFont, pr.alternateFont)
                && ObjectUtils.equalsSafe(this.fontFallback, pr.fontFallback)
                && ObjectUtils.equalsSafe(this.fill, pr.fill)
                && ObjectUtils.equalsSafe(this.stroke, pr.stroke)
                && this.fontType == pr.fontType
                && this.anchor == pr.anchor
                && this.fontVariant == pr.fontVariant
                && this.spacing == pr.spacing
                && this.flags == pr.flags
                && this.letterSpacing == pr.letterSpacing
                && this.wordSpacing == pr.wordSpacing
                && ObjectUtils.equalsSafe(this.decorationPaint, pr.decorationPaint)
                && ObjectUtils.equalsSafe(this.decorationStroke, pr.decorationStroke)
                && this.fontWeight == pr.fontWeight
                && this.opacity == pr.opacity
                && this.textLength == pr.textLength
                && this.getFontStyleValue().equals(pr.getFontStyleValue())
                && ObjectUtils.equalsSafe(this.getFontFamilies(), pr.getFontFamilies())
                && this.getResolvedFontSize() == pr.getResolvedFontSize()
                && this.lineSpacing == pr.lineSpacing
                && this.getEffectiveSize() == pr.getEffectiveSize()
                && this.level == pr.level
                && this.offset == pr.offset
                && ObjectUtils.equalsSafe(this.getLineCap(), pr.getLineCap())
                && IntPoint.equalPoints(this.aspectRatio, pr.aspectRatio);
    }
    public final void setFlag2(boolean flag) {
        this.ensureMutable();
        this.updateFlag(flag, 0x00000002);
    }

    public final void setFontStyleValue(CellStyle3 value) {
        this.ensureMutable();
        this.fontStyleValue = value;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Builds character formatting; level 0 sets the basic properties, level 1 adds the font families
     * and level 2 adds the font style values.
     */
    public final CharacterFormat2 createGlyph(final int fontWeight, final byte alpha) {
        var dst = new CharacterFormat2();
        dst.setAllFonts(this.fontFamily);

        // Sizes and spacing are in thousandths, so dividing by 1000 turns a fontSize of 12000 into
        // 12.0.
        dst.setRightIndent(this.fontSize / 1000f);
        dst.setHighlightRef(this.fill);
        // Bit 1 of the effective size drives bold and bit 2 drives complex bold, so an effective
        // size of 3 sets both.
        dst.setBold((this.getEffectiveSize() & 0x0001) != 0);
        dst.setBoldComplex((this.getEffectiveSize() & 0x0002) != 0);

        dst.setShadow(this.hasFlag1());
        dst.setFontSize(this.wordSpacing);

        dst.setSecondaryColor(this.decorationPaint);
        dst.setLeftIndent(this.letterSpacing / 1000f);
        // Each code value maps to one format flag. fontVariant 12 sets both italic and strike, but
        // other sums such as 5 set neither, because each flag compares for equality.
        dst.setAllCaps(this.fontType == 1);
        dst.setOutline(this.fontType == 2);
        dst.setSuperscript(this.anchor == 1);
        dst.setSubscript(this.anchor == 2);
        dst.setSmallCaps(this.spacing == 1);
        dst.setUnderline(this.spacing == 2);
        dst.setEmbossed(this.fontVariant == 1);
        dst.setImprint(this.fontVariant == 2);
        dst.setItalic(this.fontVariant == 4 || this.fontVariant == 12);
        dst.setStrike(this.fontVariant == 8 || this.fontVariant == 12);
        dst.setCharacterScaleValue(fontWeight);
        // Undoes the ×50 applied to the stored opacity.
        dst.setCharSpacingRaw(this.opacity / 50);

        // Level 0 stops after the basic properties.
        if (alpha == 0)
            return dst;

        dst.setColor(this.decorationStroke);
        dst.getShadow().setFontSpec(this.getFontFamilies().getPrimary());
        dst.getShadow().setParaSpec(this.getFontFamilies().getSecondary());
        dst.getShadow().setLevel(this.getFontFamilies().getMode());

        // Any level above 1 reaches the border step. createGlyph itself accepts any byte, but
        // getGlyph can only cache 0 to 2.
        if (alpha == 1)
            return dst;

        dst.getBorder().setWidth(this.getFontStyleValue().getSpacing());
        dst.getBorder().setStyle(this.getFontStyleValue().getLineStyle());
        dst.getBorder().setKind(this.getFontStyleValue().getAlignment());
        dst.getBorder().setDistance(this.getFontStyleValue().getBorderWidth());
        dst.getBorder().setDotted(this.getFontStyleValue().isOutlined());
        dst.getBorder().setVisible(this.getFontStyleValue().isShadowed());

        return dst;
    }

    /**
     * Sets or clears the given bits without calling ensureMutable; the setFlag methods call
     * ensureMutable before calling this. Example: flags 0x41 with (false, 0x40) becomes 0x01.
     */
    public final void updateFlag(boolean enabled, int bit) {
        if (enabled)
            this.flags |= bit;
        else
            this.flags &= ~bit;
    }

    public final void setFontFamilies(CellStyle value) {
        this.ensureMutable();
        this.fontFamilies = value;
    }

    @Override
    public final void mixFields() {
        // Mixes exactly the values that equals compares. Any field added to equals must be added
        // here too, or equal styles would hash differently and resolveStyle's cache would miss
        // them.
        mixObject(this.fontFamily);
        mixObject(this.alternateFont);
        mixObject(this.fontFallback);
        mixStyle(this.fill);
        mixStyle(this.stroke);

        addInt(this.fontType);
        addInt(this.anchor);
        addInt(this.fontVariant);
        addInt(this.spacing);
        addInt(this.letterSpacing);
        addInt(this.wordSpacing);

        mixStyle(this.decorationPaint);
        mixStyle(this.decorationStroke);

        addInt(this.fontWeight);
        addInt(this.opacity);
        addInt(this.textLength);
        addInt(this.getFontStyleValue().hashCode());

        addInt(this.getFontFamilies().hashCode());

        addInt(this.level);
        addInt(this.offset);
        addInt(this.lineSpacing);
        addInt(this.flags);
        // The resolved and effective sizes are mixed rather than the raw pairs, so the size that
        // is not selected doesn't affect the hash.
        addInt(this.getResolvedFontSize());
        addInt(this.getEffectiveSize());

        mixObject(this.getLineCap());
        addInt(this.aspectRatio.hashCode());
    }
    public void setAspectRatio(IntPoint value) {
        this.ensureMutable();
        this.aspectRatio = value;
    }

    public final void setFill(
            final Color2 value) {
        this.ensureMutable();
        this.fill = SvgStyle.resolvePaint(value);
    }

    public int getLevel() {
        return this.level;
    }

    public boolean matchesRendering(SvgStyle pr) {
        // Builds both measuring layouts through getLayout if needed. The font sizes are compared
        // approximately and the fonts by cache key.
        if (pr == null)
            return false;

        return ObjectUtils.equalsSafe(this.getLineCap(), pr.getLineCap())
                && MathUtil.approxEqual(this.getLayout().getFontSize(), pr.getLayout().getFontSize())
                && ObjectUtils.equalsSafe(this.getLayout().getFont().getCacheKey(), pr.getLayout().getFont().getCacheKey());
    }

    public String getFontFamily() {
        return this.fontFamily;
    }

    public final void setBaseSize(final int value) {
        this.ensureMutable();
        this.baseSize = value;
    }

    public int getLetterSpacing() {
        return this.letterSpacing;
    }


    public final void setLineCap(ShapeProperties value) {
        this.ensureMutable();
        this.lineCap = value;
    }

    public int getFontSize() {
        return this.fontSize;
    }

    public final void applyLayoutScale(Layout text, float size) {
        // Only when flag 2048 is set and the render cache reports the family as available;
        // otherwise the metrics from the resolver stay.
        if (this.hasFlag2048() && this.getRenderCache().isFontAvailable(text.getFont().getFamilyName()))
            text.setMetrics(this.getRenderCache().createFontInfo(text.getFont().getFamilyName(), size, text.getFont().getFlags()));
    }

    public int getWordSpacing() {
        return this.wordSpacing;
    }

    public final Layout getLayout() {
        if (this.cachedLayout == null) {
            // The resolved size divided by 500, then shrunk for an anchor and for font type 2. For
            // a resolved size of 24000 with anchor 1: 48 × 0.65 = 31.2, rounded half-even to 31.
            // With font type 2 as well: 31.2 × 0.8 = 24.96, rounded to 25.
            float hmm = this.getResolvedFontSize() / 500f;

            if (0 != this.anchor)
                hmm *= 0.65f;
            if (2 == this.fontType)
                hmm *= 0.8f;
            float layoutSize = UnitConverter2.toHalfMilli((float) MathUtils.roundHalfEven(hmm)) / 1000.0f;
            this.cachedLayout = this.registry.createLayout(this.fontFamily, layoutSize, this.getEffectiveSize(), this.getAdjustedBaseSize(), this.hasFlag1024());
            // When there is no anchor and the resolver returned a fallback font, the layout is
            // rebuilt at the plain resolved size in whole units, for example 24000 becoming 24.0.
            if (0 == this.anchor && this.cachedLayout.getFont().isFallbackFont()) {
                layoutSize = this.getResolvedFontSize() / 1000f;
                this.cachedLayout = this.registry.createLayout(this.fontFamily, layoutSize, this.getEffectiveSize(), this.getAdjustedBaseSize(), this.hasFlag1024());
            }
            // Printer metrics are applied with whichever size produced the final layout.
            this.applyLayoutScale(this.cachedLayout, layoutSize);
        }
        return this.cachedLayout;
    }

    public boolean hasFlag4() {
        return (this.flags & 0x00000004) != 0;
    }

    public boolean hasFlag64() {
        return (this.flags & 0x00000040) != 0;
    }

    public boolean hasFlag1() {
        return (this.flags & 0x00000001) != 0;
    }

    public final int getOpacity() {
        return this.opacity;
    }

    public boolean hasFlag8() {
        return (this.flags & 0x00000008) != 0;
    }

    public int getFontWeight() {
        return this.fontWeight;
    }



    public boolean hasFlag16() {
        return (this.flags & 0x00000010) != 0;
    }



    public FontMetricsProvider getRenderCache() {
        // Created once and stored on the parent's document field, so all styles sharing that
        // parent share one provider. A style without a parent throws here.
        if (this.source.document == null)
            this.source.document = new FontMetricsProvider();
        return this.source.document;
    }

    public boolean hasFlag32() {
        return (this.flags & 0x00000020) != 0;
    }


    public int getAdjustedBaseSize() {
        final int baseSize;
        // Clears bit 2 of the effective size only when flags 64 and 256 are both set. For example,
        // an effective size of 3 becomes 1; in every other case the effective size is returned
        // unchanged.
        if (this.hasFlag64() && (this.flags & 0x00000100) != 0 && ((baseSize = this.getEffectiveSize()) & 0x0002) != 0)
            return baseSize ^ 0x0002;
        return this.getEffectiveSize();
    }

    public final void setAlternateFont(String value) {
        this.ensureMutable();
        this.alternateFont = FontUtils.normalizeFontName(value);
    }

    public boolean hasFlag16384() {
        return (this.flags & 0x00004000) != 0;
    }

    public final void setOffset(final int value) {
        this.ensureMutable();
        this.offset = value;
    }

    public boolean hasFlag2048() {
        return (this.flags & 0x00000800) != 0;
    }

    /**
     * Symbol, Wingdings, Webdings and Dingbats families draw pictures, not letters.
     */
    public boolean isSymbolFont() {
        return FontUtils.isSymbolFont(this.fontFamily);
    }

    /**
     * A measuring font can be built only with a font registry (getLayout needs it, getGlyphs stays
     * null without it).
     */
    public boolean hasMetrics() {
        return this.registry != null;
    }

    /**
     * Font type 2 comes from the lowercase argument of LayoutConverter.applyProperties: small caps
     * over lowercase text, which getLayout draws at 0.8 size.
     */
    public boolean isLowerCaseMode() {
        return this.fontType == 2;
    }

    /**
     * Flag 256 holds the run's isFlagged (LayoutConverter.buildFromBox) or the paragraph's mask bit
     * two (buildInlineCell).
     */
    public boolean isFlagged() {
        return (this.flags & 0x00000100) != 0;
    }

    /**
     * The em of the measuring font in milli-points.
     */
    public int getWidth() {
        return UnitConverter2.toMilli(this.getLayout().getFontSize());
    }

}

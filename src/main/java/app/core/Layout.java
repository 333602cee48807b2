/*
 * Measures and lays out text in one font at one size, turning font units into points and points
 * into rounded milli-point integers. getMetrics creates its metrics on first use, picking one of
 * two implementations by useCffMetrics, and the measuring methods route through it. Ascent,
 * descent, leading and total height are cached as integers with -1 marking unset. scale changes
 * the metrics and size in place and clears those caches, whereas withFontSize returns a new Layout
 * with fresh metrics. layoutText resolves each code point through the font's cmap and sums the
 * advances into a TextSegment3.
 */
package app.core;

import java.util.ArrayList;
import java.util.Objects;

public final class Layout {
    public FontInfo2 font;
    public float fontSize;
    public int flags;
    public Metrics2 metrics;
    public boolean useCffMetrics;
    public float scaleFactor;
    public boolean vertical;
    /**
     * Each cached integer uses -1 for not yet computed; a genuine result of -1 is recomputed on
     * every call but stays correct.
     */
    public int cachedTotalHeight = -1;
    public int cachedLeading = -1;
    public int cachedAscent = -1;
    public int cachedDescent = -1;
    public Decorations decorations;

    public Layout(float fontSize, int flags, FontInfo2 trueTypeFont, boolean useCffMetrics, boolean vertical) {
        Objects.requireNonNull(trueTypeFont, "trueTypeFont");
        this.font = trueTypeFont;
        this.fontSize = fontSize;
        this.flags = flags;
        this.useCffMetrics = useCffMetrics;
        this.vertical = vertical;
        // Stem width over the em, doubled: a stem width of 80 on a 1000-unit em gives 80 * 2 /
        // 1000 = 0.16.
        this.scaleFactor = this.font.getStemWidth() * 2.0f / this.font.getUnitsPerEm();
    }

    public Layout(float fontSize, int flags, FontInfo2 trueTypeFont) {
        // Defaults useCffMetrics to false, which selects CourierFont metrics, and vertical to
        // true.
        this(fontSize, flags, trueTypeFont, false, true);
    }

    /**
     * The result comes from the font's isEastAsian flag.
     */
    public final boolean isEastAsianFont() {
        return getFont().isEastAsian();
    }

    public final float getScaleFactor() {
        return this.scaleFactor;
    }

    public final int getTotalHeight() {
        if (this.cachedTotalHeight == -1) {
            // Ascent and descent are rounded separately before adding, so the total can differ by
            // one from the rounded sum.
            this.cachedTotalHeight = getAscentPx() + getDescentPx();
        }
        return this.cachedTotalHeight;
    }

    public final int getDescentPx() {
        if (this.cachedDescent == -1) {
            this.cachedDescent = UnitConverter2.toMilli(getDescent());
        }
        return this.cachedDescent;
    }

    public final int getAscentPx() {
        if (this.cachedAscent == -1) {
            this.cachedAscent = UnitConverter2.toMilli(getAscent());
        }
        return this.cachedAscent;
    }

    public final int getMidline() {
        // Half the em in font units, using integer division (2048 units gives 1024), is scaled to
        // points and then to milli-points.
        return UnitConverter2.toMilli(toPoints(getFont().getUnitsPerEm() / 2));
    }

    public final int getLeadingPx() {
        if (this.cachedLeading == -1) {
            this.cachedLeading = UnitConverter2.toMilli(getLeading());
        }
        return this.cachedLeading;
    }

    /**
     * Leading minus ascent plus descent, all in milli-points: 14400 leading with 11000 ascent and
     * 3000 descent gives 400.
     */
    public final int getLineSpan() {
        return getLeadingPx() - getTotalHeight();
    }

    public final float getFullHeight() {
        return getAscent() + getDescent();
    }

    public final float getFontSize() {
        return this.fontSize;
    }

    public final String getFontName() {
        return this.font.getFamilyName();
    }

    public final boolean isSyntheticBold() {
        // Flag value 2 yields synthetic bold only for fonts that are not fixed pitch.
        return (this.flags & 2) != 0 && !this.font.isFixedPitch();
    }

    public final boolean isSyntheticOblique() {
        // Flag value 1 asks for oblique. It applies only when the font lacks the bold flag and
        // isAutoHint is true.
        return (this.flags & 1) != 0 && !this.font.hasBoldFlag() && this.font.isAutoHint();
    }

    /**
     * Flag value 2 asks for bold, whatever the font provides.
     */
    public final boolean isBold() {
        return (this.flags & 2) != 0;
    }

    /**
     * Flag value 1 asks for italic, whatever the font provides.
     */
    public final boolean isItalic() {
        return (this.flags & 1) != 0;
    }

    public final int getFlags() {
        return this.flags;
    }

    public final FontInfo2 getFont() {
        return this.font;
    }

    /**
     * The metrics are built on first use, and after that setMetrics throws, so a custom Metrics2
     * must be installed before anything measures.
     */
    public final Metrics2 getMetrics() {
        if (this.metrics == null) {
            this.metrics = this.useCffMetrics ? new ScaledFloatSetting(this.font, this.fontSize, isSyntheticOblique(), this.vertical) : new CourierFont(this.font, this.fontSize, isSyntheticOblique(), this.vertical);
        }
        return this.metrics;
    }

    public final TextSegment3 layoutText(String text, float letterSpacing) {
        TextSegment3 segment = new TextSegment3();
        segment.setName(text);
        // The segment keeps a reference to this Layout as its style.
        segment.setStyle(this);
        segment.setElements(new ArrayList<>());
        segment.setEnabled(true);
        // The segment's fontSize field serves as a running total of element ratios, so it ends as
        // the width of the whole string.
        segment.setFontSize(0.0f);
        for (int current : new CodePointIterator(text)) {
            RenderOptions element = new RenderOptions();
            element.setStart(current);
            // A code point missing from the cmap marks its element dirty and falls back to
            // getOrDefault, so every code point still gets an element.
            Insets code = this.font.getCmapTable().lookup(current);
            if (code == null) {
                element.markDirty();
                code = this.font.getCmapTable().getOrDefault(current);
            }
            element.setEnd(code.getTop());
            element.setOffset(code.width);
            // Advance plus letter spacing: a 6.0 advance with 0.5 spacing gives a ratio of 6.5,
            // which is also what the segment total adds.
            element.setRatio(getAdvance(current) + letterSpacing);
            element.setCount(code.getBottom());
            element.setWidth(toPoints(code.getBottom()));
            // One out-of-range element disables the whole segment, but later elements are still
            // added.
            element.setEnabled(MathUtil.isInRange(element.getRatio(), element.getWidth()));
            if (!element.isEnabled()) {
                segment.setEnabled(false);
            }
            segment.getElements().add(element);
            segment.setFontSize(segment.getFontSize() + element.getRatio());
        }
        return segment;
    }

    public final int getAdvancePx(int ch) {
        return UnitConverter2.toMilli(getAdvance(ch));
    }

    public final float getFloatAdvance(int ch) {
        return getMetrics().charWidth(ch, this.fontSize);
    }

    public final float getAdvance(int ch) {
        // Uses boldCharWidth, while getFloatAdvance uses charWidth; layoutText, isWide and
        // getRatio all rely on this one.
        return getMetrics().boldCharWidth(ch, this.fontSize);
    }

    public final int getStringWidthPx(String text) {
        return UnitConverter2.toMilli(getStringWidth(text));
    }

    public final long getStringSize(String text) {
        // Width and full height are packed as two floats into one long.
        return FloatBits.packFloats(getStringWidth(text), getFullHeight());
    }

    public final float getStringWidth(String text) {
        return getMetrics().measureWidth(text, this.fontSize);
    }

    public final float getAscent() {
        return getMetrics().getAscent();
    }

    public final float getDescent() {
        return getMetrics().getDescent();
    }

    public final float getLeading() {
        return getMetrics().getLeading();
    }

    public final Layout withFontSize(float newFontSize) {
        // The new Layout shares the font but starts with unset metrics and caches, so metrics
        // installed by setMetrics or changed by scale are not carried over.
        return new Layout(newFontSize, this.flags, this.font, this.useCffMetrics, this.vertical);
    }

    public final void setMetrics(Metrics2 metrics) {
        Objects.requireNonNull(metrics, "metrics");
        if (this.metrics != null) {
            throw new IllegalStateException("Font metrics already initialized.");
        }
        this.metrics = metrics;
    }

    /**
     * Factor 2 on a 10 pt layout with ascent 8 gives 20 pt and ascent 16. The four integer caches
     * are reset so they are recomputed; decorations built earlier are kept as they were.
     */
    public final void scale(float factor) {
        getMetrics().setAscent(getMetrics().getAscent() * factor);
        getMetrics().setDescent(getMetrics().getDescent() * factor);
        getMetrics().setLeading(getMetrics().getLeading() * factor);
        this.fontSize *= factor;
        this.cachedLeading = -1;
        this.cachedTotalHeight = -1;
        this.cachedAscent = -1;
        this.cachedDescent = -1;
    }

    public final float getUnderlineOffset() {
        return toPoints(this.font.getWeightClass());
    }

    public final Decorations getDecorations() {
        // Computed once and kept. For the East Asian branch at 12 pt, the base thickness is 12 / 20 =
        // 0.6, thick is 1.2 and thin is 0.3.
        if (this.decorations == null) {
            Decorations result;
            if (this.font.isEastAsian()) {
                float offset = getDescent();
                float fontSize = -getUnderlineOffset();
                float baseThickness = this.fontSize / 20.0f;
                result = new Decorations();
                result.lineThickness = baseThickness;
                result.doubleLineThickness = baseThickness;
                result.thickLineThickness = baseThickness * 2.0f;
                result.mediumLineThickness = baseThickness;
                result.thinDoubleLineThickness = baseThickness / 2.0f;
                // f combines half the descent with a quarter of the negated underline value and
                // anchors every East Asian offset.
                float f = (offset / 2.0f) + (fontSize / 4.0f);
                result.lineOffset = f - (baseThickness / 2.0f);
                result.thickLineOffset = f;
                result.mediumLineOffset = result.lineOffset;
                result.doubleLineOffsets = new float[]{f - (baseThickness / 2.0f), (baseThickness * 1.5f) + f};
                result.thinDoubleLineOffsets = new float[]{f - baseThickness, f};
            } else {
                // Example with getUnderlineOffset -2 and thickness 1: total 3, offset2 1, double
                // 0.5, thin 0.25, thick 1.5, medium 0.75, lineOffset 2.5, thick offset 1.75,
                // medium offset 1.375, double offsets 1.25 and 2.75, thin double offsets 1.125 and
                // 1.5.
                float fontSize2 = -getUnderlineOffset();
                float thickness = toPoints(this.font.getWidthClass());
                float total = fontSize2 + thickness;
                float offset2 = (total - thickness) / 2.0f;
                float newOffset = thickness / 2.0f;
                float secondUnit = newOffset / 2.0f;
                float offset3 = (total - offset2) - newOffset;
                result = new Decorations();
                result.lineThickness = thickness;
                result.doubleLineThickness = newOffset;
                result.thinDoubleLineThickness = secondUnit;
                result.thickLineThickness = offset3;
                result.mediumLineThickness = offset3 / 2.0f;
                result.lineOffset = total - (thickness / 2.0f);
                result.thickLineOffset = (offset3 / 2.0f) + offset2;
                result.mediumLineOffset = (result.mediumLineThickness / 2.0f) + offset2;
                result.doubleLineOffsets = new float[]{offset2 + (newOffset / 2.0f), total - (newOffset / 2.0f)};
                result.thinDoubleLineOffsets = new float[]{offset2 + (secondUnit / 2.0f), offset2 + (secondUnit * 2.0f)};
            }
            this.decorations = result;
        }
        return this.decorations;
    }

    public final float toPoints(int unitsPerEm) {
        // The font does the units-to-points conversion at the current size.
        return this.font.scaleToEm(unitsPerEm, this.fontSize);
    }

    /**
     * A wide (East Asian) font has full-width glyphs: its ideographic space U+3000 takes the whole
     * em.
     */
    public final boolean isWide() {
        return this.fontSize > 0 && getAdvance(0x3000) >= this.fontSize;
    }

    /**
     * The full-width cell of this font relative to its size: the advance of the ideographic space
     * over the em, so that a quarter-em gap scales with the cell the font really draws.
     */
    public final float getRatio() {
        return this.fontSize > 0 ? getAdvance(0x3000) / this.fontSize : 0.0f;
    }

    /**
     * Width in milli-points of one half-width cell (half the em), the step a fixed-width indent
     * takes per space; also what a full-width closing punctuation mark gives back at a
     * punctuation break.
     */
    public final int getFixedWidth() {
        return UnitConverter2.toMilli(this.fontSize / 2.0f);
    }
}

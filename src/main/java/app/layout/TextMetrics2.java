/*
 * Derives spacing metrics for a run from its resolved run style. A base height is found first: the
 * paragraph format's size scaled to the font height, or else the measured width of the font name.
 * From it come a lead pad chosen by a spacing rule, an end position that sums the font sizes and
 * the pad, and an applied leading taken from tab stops or a measured space. build computes
 * everything once into a new instance, and the getters only read the stored results.
 */
package app.layout;

import app.core.FloatBits;
import app.core.MathUtil;

// text metrics extractor — measures spacing from text runs

public final class TextMetrics2 {
    public double leading;
    public double offset;
    public double end;
    public double trailing;
    public boolean hasExtra;
    public double extraSpace;
    public DocumentElement owner;

    public final double getLeading() {
        return leading;
    }

    public TextMetrics2(DocumentElement owner) {
        this.owner = owner;
    }

    /**
     * The resolver combines the run with its layout properties 3 and 19 and the given default
     * size. buildDefault passes a default size of 1.
     */
    public static TextMetrics2 build(DocumentElement run, int defaultSize) {
        RunStyleResolver be = RunStyleResolver.of(run,
            run.buildLayoutProperties(3),
            run.buildLayoutProperties(19),
            defaultSize);
        be.isRightToLeft();
        double trailSize = be.getFontSizeComplex();
        double leadSize = be.getFontSizeEastAsia();
        DrawingElement paraFormat = be.getParagraphFormat();
        double fontHeight = be.getFontMetrics().getRightIndent();

        double explicitLineHeight;
        // The explicit height scales the low float of the format's size by the font height over
        // its high float. Low 20 and high 10 with a font height of 12 give a scale of 1.2 and a
        // height of 24.
        if (paraFormat != null && fontHeight > 0.0) {
            long lineSpacing = paraFormat.getBoundsInParent().getSizeBits();
            float scale = (float)fontHeight / FloatBits.unpackHighFloat(lineSpacing);
            explicitLineHeight = Float.intBitsToFloat((int)lineSpacing) * scale;
        } else {
            explicitLineHeight = 0.0;
        }

        double actualHeight;
        // Without an explicit height, the base is the width of the font name string measured in
        // the run's font.
        if (MathUtil.isZero(explicitLineHeight))
            actualHeight = measureText(run, be.getFontName());
        else
            actualHeight = explicitLineHeight;

        double leadPad;
        int spacingRule = be.getRunProperties().getSpaceBefore();
        // Rule 0 pads by the full height, rule 1 by half and rule 2 by nothing; any other rule
        // throws IllegalArgumentException.
        switch (spacingRule) {
            case 0:
                leadPad = actualHeight;
                break;
            case 1:
                leadPad = actualHeight / 2.0;
                break;
            case 2:
                leadPad = 0.0;
                break;
            default:
                throw new IllegalArgumentException();
        }

        // Complex size 10, East Asian size 12 and a pad of 6 give an end pad of 28.
        double endPad = trailSize + leadSize + leadPad;
        int align = be.getLanguageId();
        double appliedLeading;
        switch (align) {
            case 0: {
                // first tab stop at or past the end position, else the lead size
                appliedLeading = leadSize;
                // With an end pad of 28 and tab stops at 18 and 36 points, the leading becomes 36;
                // with no stop that far it stays at the East Asian size.
                for (TwipsValue tab : ItemRangeUtil.computeItems(run, true, defaultSize)) {
                    if (tab.getPoints() >= endPad) {
                        appliedLeading = tab.getPoints();
                        break;
                    }
                }
                break;
            }
            case 1:
                appliedLeading = endPad + measureText(run, " ");
                break;
            default:
                appliedLeading = endPad;
                break;
        }

        TextMetrics2 result = new TextMetrics2(run);
        result.leading = leadSize;
        result.end = appliedLeading;
        // The offset is what the end pad adds beyond the base height. trailing is the gap from the
        // end pad to the applied leading, so a leading of 36 over 28 gives 8.
        result.offset = endPad - actualHeight;
        result.trailing = appliedLeading - endPad;
        result.extraSpace = actualHeight;
        result.hasExtra = !MathUtil.isZero(explicitLineHeight);
        return result;
    }

    /**
     * Measures the string in the font from the run's border tracker label helper, using size 10
     * when the helper's size is not positive.
     */
    public static double measureText(DocumentElement run2, String text) {
        run2.getBorderTracker();
        CharacterFormat2 q = run2.getBorderTracker().getLabelHelper();
        double fontSize = q.getRightIndent() > 0.0 ? q.getRightIndent() : 10.0;
        return run2.getDocument().getSettings()
            .createLayoutFont(q.getEffectiveFontName(), (float)fontSize, q.getStyleFlags())
            .getStringWidth(text);
    }

    public static TextMetrics2 buildDefault(DocumentElement run) {
        return build(run, 1);
    }

    public final double measure(String text) {
        return measureText(owner, text);
    }

    public final double getExtraSpace() {
        return extraSpace;
    }

    public final double getTrailing() {
        return trailing;
    }

    public final boolean isExtraPresent() {
        return hasExtra;
    }

    public final double getEnd() {
        return end;
    }

    public final double getOffset() {
        return offset;
    }

}

/*
 * Accumulates underline thickness and position, weighted by text length, over spans sharing one
 * underline type, so per-character averages can be read. The type is the value the span cursor
 * returns from getFontSize. add weights each span's decoration metrics by its length, and the
 * getters divide by the total count. Types for which GroupMerger.isBreak is true add to
 * offsetSums; other types add to heightAccum.
 */
package app.layout;

import app.core.Decorations;
import app.core.Layout;

public final class UnderlineMetrics
{
    /**
     * Fixed from the first span's cursor; add rejects spans of another type unless their shadow
     * flag is set.
     */
    public int underlineType;
    public float widthAccum;
    public float heightAccum;
    /**
     * Total characters added across both branches; before any add it is 0, so every average is
     * 0f/0f, which is NaN.
     */
    public int count;
    public float[] offsetSums;

    public UnderlineMetrics(SubtitleLine span)
    {
        this.offsetSums = new float[2];
        this.underlineType = span.getCursor().getFontSize();
    }

    public final void add(SubtitleLine span) throws Exception
    {
        // Spans with the shadow flag set bypass the type check.
        if (!span.getCursor().isShadowFlag()
                && span.getCursor().getFontSize() != this.underlineType)
            throw new IllegalArgumentException("Wrong underline type.\r\nParameter name: span");
        // A span with null text still counts as one character.
        int len = span.getText() == null ? 1 : span.getText().length();
        Layout textRun = span.getLayoutInfo();
        // The layout is rebuilt at the size given by the cursor's getRightIndent when it differs,
        // so the decoration metrics match that size.
        float actualFontSize = (float) span.getCursor().getRightIndent();
        if (actualFontSize != textRun.getFontSize())
            textRun = textRun.withFontSize(actualFontSize);
        Decorations dec = textRun.getDecorations();
        int type = span.getCursor().getFontSize();
        boolean extended = span.getCursor().isShadowFlag();
        float width;
        // Shadow-flagged spans use lineOffset as the width whatever their type.
        if (extended)
        {
            width = dec.lineOffset;
        }
        else
        {
            switch (type)
            {
                case 1:
                case 2:
                case 4:
                case 7:
                case 9:
                case 10:
                case 39:
                    width = dec.lineThickness;
                    break;
                case 3:
                    width = dec.doubleLineThickness;
                    break;
                case 6:
                case 20:
                case 23:
                case 25:
                case 26:
                case 55:
                    width = dec.thickLineThickness;
                    break;
                case 11:
                case 27:
                    width = dec.mediumLineThickness;
                    break;
                case 43:
                    width = dec.thinDoubleLineThickness;
                    break;
                default:
                    throw new IllegalStateException("Unexpected underline type.");
            }
        }
        // For example, width 1.5 over a 4-character span adds 6.
        this.widthAccum += width * (float) len;
        if (!GroupMerger.isBreak(span.getCursor().getFontSize()))
        {
            float height;
            if (extended)
            {
                height = dec.lineOffset;
            }
            else
            {
                // Types 3 and 43 have no case here and throw if they reach this branch.
                switch (type)
                {
                    case 1:
                    case 2:
                    case 4:
                    case 7:
                    case 9:
                    case 10:
                    case 39:
                        height = dec.lineOffset;
                        break;
                    case 6:
                    case 20:
                    case 23:
                    case 25:
                    case 26:
                    case 55:
                        height = dec.thickLineOffset;
                        break;
                    case 11:
                    case 27:
                        height = dec.mediumLineOffset;
                        break;
                    default:
                        throw new IllegalStateException("Unexpected underline type.");
                }
            }
            this.heightAccum += height * (float) len;
        }
        else
        {
            // Only types 3 and 43 have offset pairs; the shadow flag is not consulted in this
            // branch.
            float[] offsets;
            switch (type)
            {
                case 3:
                    offsets = dec.doubleLineOffsets;
                    break;
                case 43:
                    offsets = dec.thinDoubleLineOffsets;
                    break;
                default:
                    throw new IllegalStateException("Unexpected underline type.");
            }
            this.offsetSums[0] += offsets[0] * (float) len;
            this.offsetSums[1] += offsets[1] * (float) len;
        }
        this.count += len;
    }

    public final float getAverageHeight()
    {
        // Divides by count, which also includes characters added to offsetSums. For example,
        // height sum 6 from 4 characters plus 2 double-line characters gives 6 / 6 = 1.
        return this.heightAccum / (float) this.count;
    }

    public final float getAverageWidth()
    {
        return this.widthAccum / (float) this.count;
    }

    public final float[] getAverageOffsets()
    {
        // Returns a new array so callers cannot change the running sums; both entries are divided
        // by count.
        float[] clone = new float[this.offsetSums.length];
        System.arraycopy(this.offsetSums, 0, clone, 0, this.offsetSums.length);
        clone[0] /= (float) this.count;
        clone[1] /= (float) this.count;
        return clone;
    }
}

/*
 * Lays out and draws a two-axis plane: the leading axis runs along X, the trailing axis along Y,
 * and each value pair becomes a position packed into a long with X in the low 32 bits (read back
 * with Float.intBitsToFloat((int) pos)) and Y read with PointPacker.unpackY. resetLayout fixes the
 * four padding fields in a set order: initLayout and computeLayout reserve room for trailing and
 * leading labels, then inverted axes and an optional title adjust them, and clampToMinimum sets
 * lower bounds. valueToPosition adds paddingLeft to X and paddingRight to Y, so every line, tick
 * and label position depends on that padding being settled first. measureLeading, measureTrailing,
 * buildFirst, buildSecond and beforeRender then add axis lines, tick marks, labels, cross lines
 * and the title to numbered context slots. Label measurement shares state: maxExtent limits label
 * width, labelStyle is passed to truncation and layout, and two packed size caches hold measured
 * maxima.
 */
package app.layout;

import app.core.AffineTransform;
import app.core.CompositeNode2;
import app.core.DateTimeValue;
import app.core.FloatBits;
import app.core.GraphicsState6;
import app.core.MathUtil;
import app.core.MathUtils;
import app.core.PathNode;
import app.core.PointPacker;
import app.core.Rect2;
import app.core.RegexUtils;
import app.core.StringUtils;
import app.core.Text2;

import java.util.Arrays;

public class CartesianAxis extends PiePlane {

    /**
     * Supplies the title checked in resetLayout, the locked flag that forces every trailing label
     * in measureLeading, and the layout context used for the title and the background.
     */
    public ChartDocument chart;
    /**
     * Cast to Endpoints2 in the constructor and asked isLinear in getPadding, so it must satisfy
     * both types.
     */
    public Item2 axisSettings;
    /**
     * Non-null only after resetLayout has run with a chart title; measureTrailing and beforeRender
     * both branch on it.
     */
    public LineBoxLayout titleLayout;

    /**
     * Width limit for laying out leading-axis labels: computeLayout first sets it to getProgress,
     * then fitsWithoutOverlap, getStepFromLabel or the axis top may replace it, and
     * getEdgeTickValue and the final padding measurement read it.
     */
    public float maxExtent;
    /**
     * Packed width (low bits) and height (high bits) of the widest trailing label; zero means not
     * yet measured, so the first getMinLabelSize call fills it.
     */
    public long cachedMinLabelSize = 0;
    public long cachedMaxLabelSize = 0;
    /**
     * Style value passed to truncateText and to label layout; getStepFromLabel can only lower it,
     * and neither size cache is cleared when it changes.
     */
    public int labelStyle = 22;

    /**
     * axisSettings supplies the start and end passed to the superclass; layoutPie runs last, after
     * chart and axisSettings are assigned.
     */
    public CartesianAxis(ChartDocument chart, Item2 axisSettings, LayoutContext4 context, Rect2 bounds, boolean firstIsLeading)
            throws Exception {
        super(((Endpoints2) axisSettings).getStart(), ((Endpoints2) axisSettings).getEnd(), context, bounds, firstIsLeading);
        this.chart = chart;
        this.axisSettings = axisSettings;
        layoutPie();
    }

    @Override
    public final int getTrackCount() {
        // A 2D plane has exactly one track, matching the single getTracks array.
        return 1;
    }

    @Override
    public int getIndex() {
        // getIndex, getRight and getEnd are third-axis queries, and this plane rejects them with
        // UnsupportedOperationException.
        throw new UnsupportedOperationException("Z axis is not available for 2D Cartesian plane.");
    }

    @Override
    public float getRight() {
        throw new UnsupportedOperationException("Z axis is not available for 2D Cartesian plane.");
    }

    @Override
    public float getEnd() {
        throw new UnsupportedOperationException("Z axis is not available for 2D Cartesian plane.");
    }

    @Override
    public final TextBlock[] getTracks() throws Exception {
        // The tracks are the trailing axis's points, the same array measureLeading labels.
        return trailingPlane.getFormatter().getAllPoints();
    }

    @Override
    public final float computeScale(int seriesCount, int gapWidth, int overlap) throws Exception {
        // Divides one category slot among series with gap and overlap given as percentages:
        // spacing 90, 3 series, gap 150, overlap 0 gives 90 / (3 + 1.5 - 0) = 20; overlap 100
        // gives 90 / (3 + 1.5 - 2) = 36.
        return (firstIsLeading ? getSpacing() : getOtherSpacing()) / (seriesCount + gapWidth / 100.0f - overlap / 100.0f * (seriesCount - 1));
    }

    @Override
    public final long findNearest(float x, float y, boolean roundToTick) throws Exception {
        // With firstIsLeading the screen x is the leading value; otherwise x and y swap roles.
        float primaryCoord = firstIsLeading ? x : y;
        float secondaryCoord = firstIsLeading ? y : x;

        // Passing roundToTick as the clamp flag snaps the leading value to the nearest scale value
        // on standard axes.
        long normalizedPos = valueToPosition(primaryCoord, secondaryCoord, roundToTick);
        // Moves the result to the centre of its slot: right by half a leading step and up by half
        // a trailing step, each zero when that axis is not fully visible.
        return PointPacker.packFloats(
                Float.intBitsToFloat((int) normalizedPos) + getHalfStep(),
                PointPacker.unpackY(normalizedPos) - getOtherHalfStep()
        );
    }

    public final long positionOf(float primaryValue, float secondaryValue) throws Exception {
        return valueToPosition(primaryValue, secondaryValue, false);
    }

    public final float getHalfStep() throws Exception {
        // Half a leading slot, used to centre labels between ticks; with 400 units of progress and
        // 5 points the spacing is 100, so this returns 50.
        return leadingPlane.isFullyVisible() ? getSpacing() / 2 : 0;
    }

    public final float getOtherHalfStep() throws Exception {
        return trailingPlane.isFullyVisible() ? getOtherSpacing() / 2 : 0;
    }

    @Override
    public final int getState() {
        // The plane's state is taken from the trailing axis's fill flag.
        return trailingPlane.getFillProperties().getFlag();
    }

    @Override
    public final void addSegment(TextBlock textBlock, boolean firstValue) throws Exception {
        // firstValue places a trailing-axis label at the leading axis bound; otherwise a
        // leading-axis label sits at the trailing axis bound, and the label is measured against
        // the other axis.
        float primaryValue = firstValue ? leadingPlane.getFormatter().getAxisBound() : textBlock.getHeight();
        float secondaryValue = firstValue ? textBlock.getHeight() : trailingPlane.getFormatter().getAxisBound();
        AxisOptions targetAxis = firstValue ? trailingPlane : leadingPlane;

        long coordinates = valueToPosition(primaryValue, secondaryValue, false);
        // Trailing labels use the fixed initial style and a minimum width of at least one trailing
        // slot; leading labels use the current labelStyle and no minimum width.
        int styleFlags = firstValue ? 22 : labelStyle;
        float labelWidth = firstValue ? Math.max(getOtherSpacing(), PointFactory.getStyleFloatA(targetAxis.getRenderer(), context)) : 0;

        // Leading labels get maxExtent as width limit and dense layout when ticks are dense;
        // trailing labels get getLabelOffset.
        FramedContent framedLabel = createLabelBox(textBlock,
                firstValue ? getLabelOffset() : maxExtent,
                labelWidth, styleFlags, targetAxis,
                hasDenseTicks() && !firstValue);

        float translatedX;
        float translatedY;

        // Leading-axis labels go below or above the axis line depending on isLabelOutside, shifted
        // by the tick label size, and their X is then adjusted for rotation.
        if (!firstValue) {
            translatedX = Float.intBitsToFloat((int) coordinates);
            translatedY = PointPacker.unpackY(coordinates) + (leadingPlane.isLabelOutside() ? leadingPlane.computeLabelSize() : -(framedLabel.getBounds().getHeight() + leadingPlane.computeLabelSize()));
            double rotationDeg = leadingPlane.getRenderer().getPrimaryOrDefault().getTextShape().getMinutes();
            double rotationRad = leadingPlane.getRenderer().getPrimaryOrDefault().getTextShape().getNormalizedValue();
            float textOffset = (float) (PointFactory.getStyleFloatA(leadingPlane.getRenderer(), context) / 2 * Math.sin(rotationRad));
            // Rotation between 0 and 90 anchors the label's left edge at the slot centre when
            // outside (its right edge when inside), plus half the style size times the sine of the
            // angle.
            if (rotationDeg > 0 && rotationDeg < 90) {
                float roughAngled = leadingPlane.isLabelOutside() ? getHalfStep() : getHalfStep() - framedLabel.getBounds().getWidth();
                float threshold = roughAngled + textOffset;
                translatedX += threshold;
            } else if (rotationDeg < 0 && rotationDeg > -90){
                float alignmentFix = leadingPlane.isLabelOutside()
                        ? getHalfStep() - framedLabel.getBounds().getWidth() - textOffset
                        : getHalfStep() + textOffset;
                translatedX += alignmentFix;
            } else {
                // Unrotated (or ±90 and beyond) labels are centred on the slot: half step 50 and
                // width 30 move X by 20.
                float roughAngled = getHalfStep() - (framedLabel.getBounds().getWidth() / 2);
                translatedX += roughAngled;
            }
        } else {
            translatedX = Float.intBitsToFloat((int) coordinates);
            // Trailing labels are centred vertically on the tick, half a trailing slot above it,
            // and moved left of the axis by their width plus tick label size when outside, or
            // right by the tick label size when inside.
            translatedY = PointPacker.unpackY(coordinates) + (-getOtherHalfStep() - (framedLabel.getBounds().getHeight() / 2));
            float adjustedX = trailingPlane.isLabelOutside()
                    ? -(framedLabel.getBounds().getWidth() + trailingPlane.computeLabelSize())
                    : trailingPlane.computeLabelSize();
            translatedX += adjustedX;
        }

        long offsetCoordinates = PointPacker.packFloats(translatedX, translatedY);
        // Trailing and leading labels go into separate context slots, 22 and 23.
        CompositeNode2 graphicsNode = firstValue ? context.slot(22) : context.slot(23);

        // The computed offset is applied as a translation on the label content's transform before
        // it is attached.
        framedLabel.getContent().getTransform().translate(
                Float.intBitsToFloat((int) offsetCoordinates),
                PointPacker.unpackY(offsetCoordinates)
        );
        graphicsNode.addChild(framedLabel.getContent());
    }

    public final float getLabelOffset() {
        // Only a plane with hasRadius and trailing labels inside uses the context width (low float
        // of getFlags) minus bounds.getRight as the label width limit; every other case uses the
        // context scale.
        return hasRadius
                ? trailingPlane.isLabelOutside()
                ? context.getScale()
                : Float.intBitsToFloat((int) context.getFlags()) - bounds.getRight()
                : context.getScale();
    }

    public final float getRangeSpan() throws Exception {
        float upper;
        float lower;

        // Picks the part of the trailing range on the stacking side of the auto value: min -20,
        // auto 0, max 80 gives 80 with default stacking and 20 otherwise.
        if (trailingPlane.isDefaultStacking()) {
            upper = trailingPlane.getFormatter().getMaxValue();
            lower = trailingPlane.getFormatter().getAutoValue();
        } else {
            upper = trailingPlane.getFormatter().getAutoValue();
            lower = trailingPlane.getFormatter().getMinValue();
        }

        return Math.abs(upper - lower);
    }

    public final float getMinLabelSize() throws Exception {
        // Measures once at getLabelOffset and caches; only the width (low float) is returned.
        if (FloatBits.isZero(cachedMinLabelSize))
            cachedMinLabelSize = measureMaxLabel(getLabelOffset(), false, true);
        return Float.intBitsToFloat((int) cachedMinLabelSize);
    }

    @Override
    public final long getDuration() throws Exception {
        // The position where both axes are at their auto value, where the axes cross.
        return valueToPosition(leadingPlane.getFormatter().getAutoValue(), trailingPlane.getFormatter().getAutoValue(), false);
    }

    @Override
    public final void resetLayout() throws Exception {
        //noinspection Duplicates
        initLayout();
        computeLayout();
        onPostLayout();

        // For an inverted leading axis, the label-side padding is scaled by the share of the
        // trailing range it covers; computeScaledOffset falls back to half the leading radius when
        // the padding ratio is small enough.
        if (leadingPlane.isInverted()) {
            if (leadingPlane.isLabelOutside())
                paddingBottom = computeScaledOffset(paddingBottom,
                        bounds.getHeight(),
                        getRangeSpan(),
                        trailingPlane.getFormatter().getSpan(),
                        leadingHalfRadius());
            else
                paddingRight = computeScaledOffset(paddingRight,
                        bounds.getHeight(),
                        trailingPlane.getFormatter().getSpan() - getRangeSpan(),
                        trailingPlane.getFormatter().getSpan(),
                        leadingHalfRadius());
        }

        // An inverted trailing axis applies the same scaling to paddingLeft or paddingTop,
        // choosing the leading range part from stacking and label side, with getEdgeOffset as the
        // fallback.
        if (trailingPlane.isInverted()) {
            if (trailingPlane.isLabelOutside()) {
                float upper;
                float lower;

                if (leadingPlane.isDefaultStacking()) {
                    upper = leadingPlane.getFormatter().getMaxValue();
                    lower = leadingPlane.getFormatter().getAutoValue();
                } else {
                    upper = leadingPlane.getFormatter().getAutoValue();
                    lower = leadingPlane.getFormatter().getMinValue();
                }

                 paddingLeft = computeScaledOffset(paddingLeft,
                        bounds.getWidth(),
                        Math.abs(upper - lower),
                        leadingPlane.getFormatter().getSpan(),
                        getEdgeOffset(true));
            } else {
                float upper;
                float lower;

                if (leadingPlane.isDefaultStacking()) {
                    upper = leadingPlane.getFormatter().getAutoValue();
                    lower = leadingPlane.getFormatter().getMinValue();
                } else {
                    upper = leadingPlane.getFormatter().getMaxValue();
                    lower = leadingPlane.getFormatter().getAutoValue();
                }

                paddingTop = computeScaledOffset(
                        paddingTop,
                        bounds.getWidth(),
                        Math.abs(upper - lower),
                        leadingPlane.getFormatter().getSpan(),
                        getEdgeOffset(false));
            }
        }

        // With a title, its layout is built on the axis picked by firstIsLeading; measureTrailing
        // then skips leading labels and beforeRender draws the title box.
        if (chart.getTitle() != null) {
            AxisOptions targetAxis = firstIsLeading ? leadingPlane : trailingPlane;

            titleLayout = new LineBoxLayout(chart.getLayoutContext(), targetAxis, context, bounds, hasRadius);

            // The left padding must be wide enough for the widest title row.
            if (firstIsLeading)
                paddingLeft = Math.max(paddingLeft, titleLayout.getMaxWidth());

            float startX = firstIsLeading ? paddingLeft : 0;
            float startY = firstIsLeading ? paddingTop : 0;
            titleLayout.layoutRows(startX, startY);

            // With firstIsLeading the title replaces the bottom padding; otherwise its height and
            // the leading label size are added to it.
            if (firstIsLeading) {
                paddingRight = leadingHalfRadius();
                paddingBottom = titleLayout.getOffsetY();
            }
            else paddingBottom += titleLayout.getOffsetY() + leadingPlane.computeLabelSize();
        }

        // The final step bounds all four paddings from below by half the trailing or leading
        // radius.
        clampToMinimum();
        paddingRight = Math.max(paddingRight, leadingHalfRadius());
        paddingBottom = Math.max(paddingBottom, leadingHalfRadius());
    }

    @Override
    public final void buildFirst() throws Exception {
        // Start and end span the whole leading range at the trailing auto value.
        long startCoord = valueToPosition(leadingPlane.getFormatter().getMinValue(), trailingPlane.getFormatter().getAutoValue(), false);
        long endCoord = valueToPosition(leadingPlane.getFormatter().getMaxValue(), trailingPlane.getFormatter().getAutoValue(), false);

        // Lines at trailing-axis values run across that span: the override format gives lines at
        // label points, the linked format lines at every point, and both may be drawn.
        if (trailingPlane.getNumberFormatOverride() != null)
            addTicks(startCoord, endCoord, true, false);
        if (trailingPlane.getLinkedFormat() != null)
            addTicks(startCoord, endCoord, true, true);
    }

    @Override
    public final void buildSecond() throws Exception {
        // Mirrors buildFirst: lines at leading-axis values span the whole trailing range at the
        // leading auto value.
        long startCoord = valueToPosition(leadingPlane.getFormatter().getAutoValue(), trailingPlane.getFormatter().getMinValue(), false);
        long endCoord = valueToPosition(leadingPlane.getFormatter().getAutoValue(), trailingPlane.getFormatter().getMaxValue(), false);

        if (leadingPlane.getNumberFormatOverride() != null)
            addTicks(startCoord, endCoord, false, false);
        if (leadingPlane.getLinkedFormat() != null)
            addTicks(startCoord, endCoord, false, true);
    }

    @Override
    public GraphicsState6 measureLeading() throws Exception {
        // Despite the name, draws the trailing axis: its line runs from trailing min to max at the
        // leading auto value, into context slot 9.
        long startCoord = valueToPosition(leadingPlane.getFormatter().getAutoValue(), trailingPlane.getFormatter().getMinValue(), false);
        long endCoord = valueToPosition(leadingPlane.getFormatter().getAutoValue(), trailingPlane.getFormatter().getMaxValue(), false);
        GraphicsState6 foreground = new GraphicsState6();

        context.slot(9).addChild(foreground);
        addRange(startCoord, endCoord, trailingPlane.getNumberFormat(), foreground);

        int i = 0;
        // When the first point has level 0, label counting starts at index 1 so the skip interval
        // aligns with the first real label.
        int startIdx = trailingPlane.getFormatter().getAllPoints()[0].getLevel() == 0 ? 1 : 0;

        // A setting of 3 suppresses the tick marks; the dense pass uses every point and the other
        // pass only label points.
        if (trailingPlane.getSpacing() != 3)
            addTickMarks(true, foreground, true);

        if (trailingPlane.getLineWidthValue() != 3)
            addTickMarks(false, foreground, true);

        while (i < trailingPlane.getFormatter().getAllPoints().length) {
            // The skip interval counts how many label tiles fit in one trailing step; a locked
            // chart draws every label regardless.
            if (!isSkippedTick(i, startIdx, PointFactory.countTiles(getTop() / (trailingPlane.getFormatter().getNonZeroCount() - 1), trailingPlane.getRenderer(), context))
                    || chart.isLocked())
                addLabel(trailingPlane.getFormatter().getAllPoints()[i], true);

            i++;
        }

        return foreground;
    }

    public final float getExtraSpacing() throws Exception {
        // Extra spacing is needed only without a title and without shadow, and only when rotated
        // leading labels run past the right edge of the context.
        if (chart.getTitle() != null) return 0;

        if (leadingPlane.isShowShadow()) return 0;

        int n = 0;
        int startIdx = leadingPlane.getFormatter().getAllPoints()[0].getLevel() == 0 ? 1 : 0;

        // Counts labels kept by the skip interval; when every label is shown and the axis is fully
        // visible there is no overflow to cover.
        for (int i = 0; i < leadingPlane.getFormatter().getAllPoints().length; i++)
            if ((i - startIdx) % getLabelSkipInterval() == 0) n++;

        float r = 0;
        double a = leadingPlane.getRenderer().getPrimaryOrDefault().getTextShape().getMinutes();

        if (leadingPlane.isFullyVisible() && n == leadingPlane.getFormatter().getLabelCount()) return 0;

        long actualLabelExtent = getEdgeTickValue(false);

        // Positive rotation reaches 1.5 times the last label's width past its tick, negative
        // rotation half of it; other angles need no extra room.
        if (a > 0 && a < 90)
            r = Float.intBitsToFloat((int) actualLabelExtent) * 1.5f;
        else if (a < 0 && a > -90)
            r = Float.intBitsToFloat((int) actualLabelExtent) / 2;
        else return 0;

        // Overflow is the reach minus the gap between the plane's right edge and the context
        // width.
        float overflow = r - (Float.intBitsToFloat((int) context.getFlags()) - getBounds().getX() - getBounds().getWidth());

        if (overflow <= 0) return 0;

        // The left edge moves left by the overflow but never below the trailing label width plus a
        // full trailing radius: x 100, overflow 30, minimum 60 gives 70 and spacing 30; minimum 90
        // gives spacing 10.
        float l = Math.max(getBounds().getX() - overflow, getMinLabelSize() + trailingHalfRadius() * 2);
        float spacing = getBounds().getX() - l;

        return Math.max(spacing, 0);
    }

    public final int getLabelSkipInterval() throws Exception {
        // A disabled axis uses its tick mark size as the interval; a fixed maximum draws every
        // label.
        if (!leadingPlane.isEnabled()) return leadingPlane.getTickMarkSize();

        if (!leadingPlane.isMaximumAuto()) return 1;

        // Property 8 holds the label rotation; when it is absent the interval comes from how many
        // label tiles fit in a step.
        TimeSpan rotation = (TimeSpan) leadingPlane.getRenderer().getPrimaryOrDefault().getProperty(8);

        if (rotation == null)
            return PointFactory.countTiles(getStepSize(), leadingPlane.getRenderer(), context);

        // At zero rotation the interval compares the step with the widest leading label.
        if (MathUtil.isZero(rotation.getMinutes()))
            return PointFactory.ceilRatio(getStepSize(), Float.intBitsToFloat((int) getMaxLabelSize()));

        float lblSize = PointFactory.getStyleFloatA(leadingPlane.getRenderer(), context);
        float dangle = (float) Math.abs(Math.sin(rotation.getNormalizedValue()));

        // A rotated label takes up its size divided by the sine of the angle along the axis.
        if (dangle > 0) lblSize /= dangle;

        double r = (lblSize - getStepSize()) / getStepSize();

        // A label at most 10% longer than a step still counts as fitting: step 100 and size 105
        // give a ratio of 0.05 and an interval of 1.
        if (r > 0 && r < 0.1) return 1;

        return PointFactory.ceilRatio(getStepSize(), lblSize);
    }

    @Override
    public GraphicsState6 measureTrailing() throws Exception {
        // Draws the leading axis line from leading min to max at the trailing auto value, into
        // context slot 11, then its tick marks and labels.
        long startCoord = valueToPosition(leadingPlane.getFormatter().getMinValue(), trailingPlane.getFormatter().getAutoValue(), false);
        long endCoord = valueToPosition(leadingPlane.getFormatter().getMaxValue(), trailingPlane.getFormatter().getAutoValue(), false);
        GraphicsState6 foreground = new GraphicsState6();

        context.slot(11).addChild(foreground);
        addRange(startCoord, endCoord, leadingPlane.getNumberFormat(), foreground);

        int startIdx = leadingPlane.getFormatter().getAllPoints()[0].getLevel() == 0 ? 1 : 0;

        if (leadingPlane.getSpacing() != 3)
            addTickMarks(true, foreground, false);

        if (leadingPlane.getLineWidthValue() != 3)
            addTickMarks(false, foreground, false);

        // With a title laid out on the leading axis, the title box shows the leading labels, so
        // none are added here.
        if (titleLayout != null && firstIsLeading) return foreground;

        int i = 0;

        while (i < leadingPlane.getFormatter().getAllPoints().length) {
            if (!isSkippedTick(i, startIdx, getLabelSkipInterval()))
                addLabel(leadingPlane.getFormatter().getAllPoints()[i], false);
            i++;
        }

        return foreground;
    }

    public final float getStepSize() throws Exception {
        // Step between non-zero leading points, used for skip intervals: 600 units over 7 such
        // points give 100.
        return getProgress() / (leadingPlane.getFormatter().getNonZeroCount() - 1);
    }

    public final float getSpacing() throws Exception {
        // Distance between adjacent leading points across the full progress; getOtherSpacing does
        // the same for the trailing axis over getTop.
        return getProgress() / (leadingPlane.getFormatter().getAllPoints().length - 1);
    }

    public final float getOtherSpacing() throws Exception {
        return getTop() / (trailingPlane.getFormatter().getAllPoints().length - 1);
    }

    public final long measureMaxLabel(float offset, boolean inline, boolean second) throws Exception {
        TextBlock[] labels = (second ? trailingPlane : leadingPlane).getFormatter().getAllPoints();
        String s = "";

        float h = 0;
        float w = 0;

        for (TextBlock tb : labels) {
            // Labels are compared after truncation with labelStyle, so a changed labelStyle
            // changes what is measured.
            String next = tb.truncateText(labelStyle);

            // A label similar to the previous one is assumed to be the same size and is not laid
            // out again: "Q1 2020" after "Q2 2021" has equal segment lengths and equal text once
            // digits are removed.
            if (!sameLabelText(next, s, true)) {
                FramedContent labelBox = createLabelBox(tb,
                        offset,
                        0, labelStyle,
                        second ? trailingPlane : leadingPlane,
                        inline);

                w = Math.max(labelBox.getBounds().getWidth(), w);
                h = Math.max(labelBox.getBounds().getHeight(), h);
            }

            s = next;
        }

        // Width goes in the low float and height in the high float; an empty array yields zero for
        // both.
        return FloatBits.packFloats(w, h);
    }

    public final FramedContent createLabelBox(TextBlock textBlock, float maxWidth, float minWidth, int style, AxisOptions axis, boolean dense) throws Exception {
        // Non-dense labels wrap within maxWidth; dense labels get a width set by the category
        // count instead.
        if (!dense)
            return textBlock.layoutWrapped(maxWidth, minWidth, style, axis.getRenderer(), axis.getNumberFormat(), context);

        // dense labels get a smaller share of the axis length the more categories there are
        float ratio = 1.0f;
        int count = leadingPlane.getFormatter().getAllPoints().length;

        // Counts up to 26 keep the full axis length; 120 categories give 0.106, so 1000 units of
        // progress allow about 106, never less than getLabelHeight.
        if (count > 200) ratio = 0.06f;
        else if (count > 99) ratio = 0.106f;
        else if (count > 66) ratio = 0.12f;
        else if (count > 50) ratio = 0.15f;
        else if (count > 36) ratio = 0.17f;
        else if (count > 35) ratio = 0.186f;
        else if (count > 34) ratio = 0.2f;
        else if (count > 33) ratio = 0.21f;
        else if (count > 28) ratio = 0.22f;
        else if (count > 26) ratio = 0.24f;

        return textBlock.layoutAt(Math.max(getLabelHeight(), getProgress() * ratio), minWidth, style, axis.getRenderer(), axis.getNumberFormat(), context);
    }

    public final float getStepFromLabel() throws Exception {
        String t = "...";
        // Measures an ellipsis to leave room for truncated text.
        float lblSize = PointFactory.getStyleString(t, leadingPlane.getRenderer(), context);
        // h is the height available below the plane (context height minus bounds bottom) when
        // hasRadius, otherwise half the plane height.
        float h = hasRadius ? FloatBits.unpackHighFloat(context.getFlags()) - bounds.getBottom() : bounds.getHeight() / 2;
        // w is the diagonal of an h by h square minus the ellipsis: h 100 and ellipsis 20 give
        // about 121.4.
        float w = (float) Math.sqrt(h * h * 2) - lblSize;

        // A single label that fits within w keeps the current maxExtent and leaves labelStyle
        // unchanged.
        if (isSingle() && w >= Float.intBitsToFloat((int) getMaxLabelSize()))
            return maxExtent;

        // labelStyle drops to the number of half-label heights fitting in w: 121.4 / 10 gives 12,
        // so min(12, 22) is 12, and 20 + 10 * 12 = 140 is returned without radius.
        labelStyle = Math.min((int) (w / getLabelHeight()), labelStyle);

        return hasRadius ? maxExtent : lblSize + getLabelHeight() * labelStyle;
    }

    public final float getEdgeOffset(boolean inline) throws Exception {
        // Shadowed or category leading axes have no edge label overhang.
        if (leadingPlane.isShowShadow() || leadingPlane.isCategoryAxis()) return 0;

        // Picks which end's label to measure: stacking chooses the start or end, and inline flips
        // the choice.
        boolean invertedEdge = leadingPlane.isDefaultStacking();

        if (inline) invertedEdge = !invertedEdge;

        long edgeTickValue = getEdgeTickValue(invertedEdge);
        double a = leadingPlane.getRenderer().getPrimaryOrDefault().getTextShape().getMinutes();

        // Unrotated and vertical labels overhang by half their width, unless the axis is fully
        // visible and labels sit inside their slots.
        if (MathUtil.isZero(a) || MathUtil.isEqual(a, 90) || MathUtil.isEqual(a, -90))
            return leadingPlane.isFullyVisible() ? 0 : Float.intBitsToFloat((int) edgeTickValue) / 2.0f;

        // For rotated labels, a fully visible axis subtracts the half slot the label already
        // occupies.
        float s = leadingPlane.isFullyVisible() ? Float.intBitsToFloat((int) edgeTickValue) - getSpacing() / 2.0f : Float.intBitsToFloat((int) edgeTickValue);

        // Positive rotation overhangs only on the side where isLabelOutside differs from inline;
        // negative rotation on the other side.
        if (a > 0 && a < 90)
            return leadingPlane.isLabelOutside() == inline ? 0 : s;

        return leadingPlane.isLabelOutside() == inline ? s : 0;
    }

    public final long getEdgeTickValue(boolean lookFromStart) throws Exception {
        // Starts at the first or last leading point and walks inward past points of level 0 to
        // find the edge label.
        int idx = lookFromStart ? 0 : leadingPlane.getFormatter().getAllPoints().length - 1;
        TextBlock tb = leadingPlane.getFormatter().getAllPoints()[idx];

        if (lookFromStart)
            while (tb.getLevel() == 0 && idx < leadingPlane.getFormatter().getAllPoints().length)
                tb = leadingPlane.getFormatter().getAllPoints()[idx++];
        else
            while (tb.getLevel() == 0 && idx >= 0)
                tb = leadingPlane.getFormatter().getAllPoints()[idx--];

        // The label is laid out at maxExtent with a fresh ParaContext, and its packed size bits
        // are returned.
        FramedContent labelBox = tb.layoutWrapped(maxExtent, 0, labelStyle, leadingPlane.getRenderer(), new ParaContext(), context);
        return labelBox.getBounds().getSizeBits();
    }

    public final float getDateFraction(float value) {
        // Gives where a serial value falls inside its year (gap width 3) or its month, from 0 on
        // the first day.
        DateTimeValue dateTimeValue = DateTimeValue.fromSerial(value).getDate();

        DateTimeValue beginDate;
        DateTimeValue endDate;

        if (leadingPlane.getGapWidth() == 3) {
            beginDate = new DateTimeValue(dateTimeValue.getYear(), 1, 1);
            // End is the last day of the period, so a value on that day gives 1.0 rather than
            // running into the next period.
            endDate = beginDate.plusYears(1).addDays(-1);
        } else {
            beginDate = new DateTimeValue(dateTimeValue.getYear(), dateTimeValue.getMonth(), 1);
            endDate = beginDate.plusMonths(1).addDays(-1);
        }

        float beginSerial = beginDate.toSerial();
        float endSerial = endDate.toSerial();

        float span = endSerial - beginSerial;

        // A period with near-zero span returns 0 instead of dividing by it.
        if (MathUtil.isNearlyZero(span)) return 0;

        // In a 31-day month, begin serial S and end S+30 give span 30, so the value S+15 maps to
        // 0.5.
        return (value - beginSerial) / span;
    }

    public final float toLocalValue(float value) throws Exception {
        // Scales an offset from the leading minimum by progress per unit of leading span.
        return scaleValue(value, getProgress() / leadingPlane.getFormatter().getSpan(), leadingPlane);
    }

    public final long valueToPosition(float primaryValue, float secondaryValue, boolean clamp) throws Exception {
        // Clamping snaps the leading value to the nearest scale value, but only on standard axes.
        if (clamp && leadingPlane.isStandard())
            primaryValue = leadingPlane.getFormatter().nearestValue(primaryValue);

        float resultX;

        // A numeric axis whose first point is empty uses date steps unless its gap width is 0 or
        // 1, where the value is scaled linearly.
        if (leadingPlane.isDisplayedAsNumber() && leadingPlane.getFormatter().getAllPoints()[0].isEmpty()) {
            if (leadingPlane.getGapWidth() == 1 || leadingPlane.getGapWidth() == 0)
                resultX = toLocalValue(primaryValue - leadingPlane.getFormatter().getMinValue());
            else {
                float oneStep = getProgress() / (leadingPlane.getFormatter().getAllPoints().length - 1);

                DateTimeValue left = DateTimeValue.fromSerial(leadingPlane.getFormatter().getMinValue()).getDate();
                DateTimeValue right = DateTimeValue.fromSerial(primaryValue).getDate();

                // Steps count whole years (gap width 3) or whole months between the minimum and
                // the value.
                float steps = leadingPlane.getGapWidth() == 3
                        ? right.getYear() - left.getYear()
                        : (right.getYear() - left.getYear()) * 12 + right.getMonth() - left.getMonth();

                float leftPartialProgress = getDateFraction(leadingPlane.getFormatter().getMinValue());
                float rightPartialProgress = getDateFraction(primaryValue);

                // Partial periods are added: from January 1 (fraction 0) to March 16 of a 31-day
                // month (fraction 0.5) gives 2 + 0.5 steps times oneStep.
                resultX = (steps + rightPartialProgress - leftPartialProgress) * oneStep;
            }
        } else {
            resultX = toLocalValue(primaryValue - leadingPlane.getFormatter().getMinValue());
        }

        // With default stacking the leading axis runs right to left, so X is mirrored within the
        // progress.
        if (leadingPlane.isDefaultStacking())
            resultX = getProgress() - resultX;

        resultX += paddingLeft;

        // Y scales from the trailing minimum over getTop; without default stacking it is flipped
        // so larger values sit higher, and both cases add paddingRight.
        float resultY = scaleValue(secondaryValue - trailingPlane.getFormatter().getMinValue(), getTop() / trailingPlane.getFormatter().getSpan(), trailingPlane);
        if (trailingPlane.isDefaultStacking()) resultY = resultY + paddingRight;
        else resultY = getTop() - resultY + paddingRight;

        return PointPacker.packFloats(
                resultX, resultY
        );
    }

    public final long getMaxLabelSize() throws Exception {
        // Cached like cachedMinLabelSize but returned packed, so callers read the width from the
        // low bits and the height from the high bits.
        if (FloatBits.isZero(cachedMaxLabelSize))
            cachedMaxLabelSize = measureMaxLabel(getLabelOffset(), false, false);
        return cachedMaxLabelSize;
    }

    public final boolean fitsWithoutOverlap(long labelSize, float step) throws Exception {
        // Labels fit when the widest plus padding is within one step: width 80, padding 15, step
        // 100 fits.
        float padding = getPadding(step);

        if (Float.intBitsToFloat((int) labelSize) + padding <= step) return true;

        // r is the step plus a fixed margin on both sides; the label is remeasured with the
        // smaller of r and its width as limit, and that limit is kept in maxExtent on success.
        float r = step + 91440.0f + 91440.0f;
        float t = Float.intBitsToFloat((int) labelSize);

        float extent = Math.min(t, r);

        if (Float.intBitsToFloat((int) measureMaxLabel(extent, false, false)) + padding <= step) {
            maxExtent = extent;
            return true;
        }

        TextBlock[] allPoints = leadingPlane.getFormatter().getAllPoints();
        // Counts labels with non-empty truncated text; if all of them in a row, each with padding,
        // fit in the progress, the labels fit.
        long totalCount = Arrays.stream(allPoints).filter(txb -> StringUtils.hasText(txb.truncateText(labelStyle))).count();

        String prev = "";

        if (totalCount * (Float.intBitsToFloat((int) labelSize) + padding) < getProgress()) return true;

        // Otherwise maxExtent becomes r and the labels are remeasured at that width before the
        // final check.
        maxExtent = r;
        labelSize = measureMaxLabel(r, false, false);

        allPoints = leadingPlane.getFormatter().getAllPoints();
        boolean noAdjustmentNeeded = true;

        // Scans adjacent non-empty labels; the first pair whose texts differ in segment structure
        // stops the scan.
        for (TextBlock tb : allPoints) {
            String next = tb.truncateText(labelStyle);

            if (StringUtils.hasText(prev) && StringUtils.hasText(next))
                if (!sameLabelText(next, prev, false)) {
                    noAdjustmentNeeded = false;
                    break;
                }

            prev = next;
        }

        // Differing labels get a fixed amount of extra step before the final width check.
        if (!noAdjustmentNeeded) step += 60 * 762f;

        return Float.intBitsToFloat((int) labelSize) + padding <= step;
    }

    public static boolean isSkippedTick(int i, int startIdx, int n) {
        // Skips every index not a multiple of n after startIdx: startIdx 1 and n 3 keep 1, 4, 7;
        // indexes before startIdx give a negative remainder in Java and are kept; n 0 keeps all.
        return n != 0 && (i - startIdx) % n > 0;
    }

    public final float getPadding(float step) throws Exception {
        float f = 0;

        // Numeric axes use a fixed factor by linearity and isSingle; non-numeric axes get a
        // step-dependent factor only when linear, and zero otherwise.
        if (leadingPlane.isDisplayedAsNumber())
            if (axisSettings.isLinear()) f = isSingle() ? 2.1f : 1.3f;
            else f = isSingle() ? 0.36f : 1.06f;
        else if (axisSettings.isLinear()) {
            // Steps above 1000000 keep the factor at 0; below, the first threshold the step
            // exceeds picks the factor, and steps of 150000 or less also keep 0.
            if (step > 1000000) {
            } else if (step > 800000) f = .58f;
            else if (step > 745000) f = .26f;
            else if (step > 740000) f = 1.83f;
            else if (step > 702000) f = 0.59f;
            else if (step > 660000) f = 0.46f;
            else if (step >  630000) f = 0.55f;
            else if (step > 530000) f = 0.32f;
            else if (step > 515000) f = 0.1555f;
            else if (step > 490000) f = 0.068f;
            else if (step > 350000) f = -0.053f;
            else if (step > 150000) f = 0.018f;

            // A single plane adds 0.8 to whichever factor was chosen, including zero.
            if (isSingle()) f += 0.8f;
        }

        // The factor is a multiple of the leading text size, so padding scales with the font.
        return leadingPlane.computeTextSize() * f;
    }

    /**
     * Chooses the label width and rotation of the category axis so that its labels fit,
     * then reserves room for them on the label side.
     */
    public void computeLayout() throws Exception {
        // Shadowed and category leading axes reserve no label room here, so paddingRight and
        // paddingBottom keep their previous values.
        if (leadingPlane.isShowShadow() || leadingPlane.isCategoryAxis()) return;

        maxExtent = getProgress();

        int baseTickCount;

        // Dense ticks count non-zero points; otherwise the intervals between labels are counted.
        if (hasDenseTicks())
            baseTickCount = leadingPlane.getFormatter().getNonZeroCount();
        else
            baseTickCount = leadingPlane.getFormatter().getLabelCount() - 1;

        // With a skip interval the count becomes shown labels: 12 intervals, plus 1, over interval
        // 3 rounds 4.33 half-even to 4.
        if (getLabelSkipInterval() > 1) {
            baseTickCount++;
            baseTickCount = (int) MathUtils.roundHalfEven(baseTickCount / (double) getLabelSkipInterval());
        } else if (!leadingPlane.isFullyVisible())
            baseTickCount++;

        // The per-label step uses the plane width when hasRadius, otherwise the axis progress.
        float step = (hasRadius ? bounds.getWidth() : getProgress()) / baseTickCount;
        long labelSize = measureMaxLabel(maxExtent, false, false);

        TimeSpan rotation = (TimeSpan) leadingPlane.getRenderer().getPrimaryOrDefault().getProperty(8);

        // Without an explicit rotation, labels that still overlap at full width get a width from
        // getStepFromLabel and then one of two fixed rotations.
        if (rotation == null) {
            if (fitsWithoutOverlap(labelSize, step))
                growUntilFits();
            else {
                maxExtent = getProgress();

                if (Float.intBitsToFloat((int) labelSize) + getPadding(step) >= step) {
                    maxExtent = getStepFromLabel();

                    labelSize = measureMaxLabel(maxExtent, false, false);

                    // The first rotation is chosen when labels are shorter than 0.55 of a step or
                    // wider than half the plane height; only then are edge paddings grown.
                    boolean fontSizeTooBig = FloatBits.unpackHighFloat(labelSize) < step * 0.55 || Float.intBitsToFloat((int) labelSize) >= getBounds().getHeight() / 2;

                    if (fontSizeTooBig) {
                        leadingPlane.getRenderer().getPrimaryOrDefault().setTextShape(new TimeSpan(-2.7E06));
                        growUntilFits();
                    } else {
                        leadingPlane.getRenderer().getPrimaryOrDefault().setTextShape(new TimeSpan(-5.4E06));
                    }
                }
            }
        } else if (MathUtil.isZero(rotation.getMinutes())) {
            if (fitsWithoutOverlap(labelSize, step)) growUntilFits();
        } else if (MathUtil.isEqual(rotation.getMinutes(), 90) || MathUtil.isEqual(rotation.getMinutes(), -90)) {
            // Vertical labels may extend up to the full axis top.
            maxExtent = getTop();
            growUntilFits();
        } else {
            maxExtent = getStepFromLabel();

            growUntilFits();
        }

        // The reserved size is the label height (high float) at the final maxExtent plus the tick
        // label size, placed below or to the right depending on isLabelOutside.
        float sizeOverflow = FloatBits.unpackHighFloat(measureMaxLabel(maxExtent, hasDenseTicks(), false)) + leadingPlane.computeLabelSize();

        paddingRight = leadingPlane.isLabelOutside() ? leadingHalfRadius() : sizeOverflow;
        paddingBottom = leadingPlane.isLabelOutside() ? sizeOverflow : leadingHalfRadius();
    }

    public final void growUntilFits() throws Exception {
        // Raises paddingLeft and paddingTop to the current edge offsets, re-reading the offsets
        // after each raise, and returns once neither padding is below its offset.
        while (true) {
            float a = getEdgeOffset(true);
            float b = getEdgeOffset(false);

            if (paddingLeft < a || paddingTop < b) {
                paddingLeft = Math.max(paddingLeft, a);
                paddingTop = Math.max(paddingTop, b);
            } else return;
        }
    }

    public final boolean hasDenseTicks() throws Exception {
        // Dense ticks need a standard, non-numeric axis with no non-zero text shape time, more
        // than 10 points, and more than two points per non-zero point.
        boolean b = leadingPlane.isStandard();

        if (!b) return false;
        if (leadingPlane.isDisplayedAsNumber()) return false;
        if (leadingPlane.getRenderer().getPrimaryOrDefault().getTextShape() != null && !MathUtil.isZero(leadingPlane.getRenderer().getPrimaryOrDefault().getTextShape().getMillis()))
            return false;
        if (leadingPlane.getFormatter().getAllPoints().length <= 10) return false;

        // Integer division: 120 points over 40 non-zero gives 3 and is dense, while 100 over 40
        // gives 2 and is not.
        return leadingPlane.getFormatter().getAllPoints().length / leadingPlane.getFormatter().getNonZeroCount() > 2;
    }

    public void initLayout() throws Exception {
        // Trailing labels reserve their width plus tick label size on the left when outside, or on
        // top when inside; the other side gets half the trailing radius.
        if (!trailingPlane.isShowShadow() && !trailingPlane.isCategoryAxis()) {
            float labelHeight = getMinLabelSize() + trailingPlane.computeLabelSize();
            paddingLeft = trailingPlane.isLabelOutside() ? labelHeight : trailingHalfRadius();
            paddingTop = trailingPlane.isLabelOutside() ? trailingHalfRadius() : labelHeight;
        }

        clampToMinimum();
    }

    public final void clampToMinimum() throws Exception {
        // Half the trailing radius is the least left and top padding.
        paddingLeft = Math.max(paddingLeft, trailingHalfRadius());
        paddingTop = Math.max(paddingTop, trailingHalfRadius());
    }

    @Override
    public void beforeRender() throws Exception {
        // Without a title there is nothing to add in the pre-render pass.
        if (titleLayout == null) return;

        CompositeNode2 foreground = context.slot(12);
        foreground.addChild(buildTitleBox());
    }

    /**
     * The plot area's background: the viewport rectangle painted with the plot area's shape
     * properties, through a renderer whose defaults draw neither fill nor line.
     */
    public final PathNode createPlotBackground() throws Exception {
        PathNode background = PathNode.ofRect(getViewport());
        PointFactory.applyCellStyle(background, chart.getLayoutContext().getPathCache(), null, context.getHelper().getPageStore(), 1);
        return background;
    }

    public final GraphicsState6 buildTitleBox() throws Exception {
        float startX = firstIsLeading ? paddingLeft : 0;
        float startY = firstIsLeading ? paddingTop : 0;

        GraphicsState6 visuals = titleLayout.buildVisuals(startX, startY);
        // The title sits above the bottom padding when hasRadius, otherwise at its own height
        // above the plane bottom.
        float y = bounds.getHeight() - (hasRadius ? paddingBottom : titleLayout.getOffsetY());
        float x = paddingLeft - titleLayout.getMaxWidth();
        // It is shifted left by its width past the left padding when hasRadius or firstIsLeading;
        // otherwise it starts at X 0.
        float resultX = hasRadius || firstIsLeading ? x : 0;

        visuals.setTransform(new AffineTransform());
        visuals.getTransform().translate(resultX, y);

        return visuals;
    }

    public static float computeScaledOffset(float padding, float width, float range, float baseRange, float adjustedDelta) {
        float result;
        // If the padding ratio is within the range ratio the fallback is used; otherwise padding
        // shrinks by the rest: padding 20, width 200, range 80/100 gives the fallback, but range
        // 5/100 gives 20 * 0.95 = 19.
        if (padding / width <= range / baseRange) result = adjustedDelta;
        else {
            float factor = range / baseRange;
            factor = 1 - factor;
            result = padding * factor;
        }
        return result;
    }

    public final float getLabelHeight() throws Exception {
        String anchor = "iW";
        // Half the measured width of the sample text is used as one label height unit.
        float lblSize = PointFactory.getStyleString(anchor, leadingPlane.getRenderer(), context);

        return lblSize / 2;
    }

    public static boolean sameLabelText(String s1, String s2, boolean digits) {
        // Equal texts match; different lengths do not, so null never reaches the length test
        // unless both are equal.
        if (Text2.equalsNullSafe(s1, s2)) return true;
        if (s1.length() != s2.length()) return false;

        // Splits after each whitespace character, keeping spaces on the segment before.
        RegexUtils regex = new RegexUtils("(?<=\\s)");

        String[] a1 = regex.split(s1);
        String[] a2 = regex.split(s2);

        if (a1.length != a2.length) return false;

        for (int i = 0; i < a1.length; i++) {
            if (a1[i].length() != a2[i].length()) return false;

            // With digits, segments matching \w must also be equal once digits are removed;
            // without digits, equal segment lengths are enough.
            if (digits && RegexUtils.matches(a1[i], "\\w"))
                if (!Text2.equalsNullSafe(
                        RegexUtils.replaceAll(a1[i], "\\d", ""),
                        RegexUtils.replaceAll(a2[i], "\\d", ""))) return false;
        }

        return true;
    }

    public void addTicks(long start, long end, boolean first, boolean second) throws Exception {
        AxisOptions targetAxis = first ? trailingPlane : leadingPlane;
        AxisScale plane = targetAxis.getFormatter();
        // The second flag picks every point with the linked format, otherwise only label points
        // with the override format; the caller must ensure the chosen format is non-null.
        TextBlock[] validValues = second ? plane.getAllPoints() : plane.getLabelPoints();
        ParaContext pf = (second ? targetAxis.getLinkedFormat() : targetAxis.getNumberFormatOverride()).getRoot();

        for (int i = 0; i < validValues.length; i++) {
            TextBlock tb = validValues[i];

            // Hidden values and those cut by the axis label position interval are skipped,
            // counting from index 0.
            if (!tb.isVisible() || isSkippedTick(i, 0, targetAxis.getLabelPosition())) continue;

            // Both coordinates use the same value; only the one belonging to the target axis is
            // kept below.
            long w = valueToPosition(tb.getHeight(), tb.getHeight(), false);

            // first draws a horizontal line at the value's Y from start X to end X; otherwise a
            // vertical line at its X from start Y to end Y.
            float x = first ? Float.intBitsToFloat((int) start) : Float.intBitsToFloat((int) w);
            float y = first ? PointPacker.unpackY(w) : PointPacker.unpackY(start);
            long coords1 = PointPacker.packFloats(x, y);

            x = first ? Float.intBitsToFloat((int) end) : Float.intBitsToFloat((int) w);
            y = first ? PointPacker.unpackY(w) : PointPacker.unpackY(end);
            long coords2 = PointPacker.packFloats(x, y);

            addRangeOfType(coords1, coords2, pf, second);
        }
    }

    public final void addTickMarks(boolean dense, GraphicsState6 foreground, boolean second) throws Exception {
        //noinspection Duplicates

        AxisOptions targetAxis = second ? trailingPlane : leadingPlane;
        // dense picks the tick setting and every point; otherwise the line width setting and label
        // points.
        int settingValue = dense ? targetAxis.getSpacing() : targetAxis.getLineWidthValue();
        AxisScale plane = targetAxis.getFormatter();
        TextBlock[] validValues = dense ? plane.getAllPoints() : plane.getLabelPoints();
        // With exactly two points every tick is drawn, ignoring visibility and skipping.
        boolean isSimpleLabels = targetAxis.getFormatter().getAllPoints().length == 2;

        int startIdx = targetAxis.getFormatter().getAllPoints()[0].getLevel() == 0 ? 1 : 0;

        for (int i = 0; i < validValues.length; i++) {
            TextBlock tb = validValues[i];

            if (!isSimpleLabels && (!tb.isVisible() || isSkippedTick(i, startIdx, targetAxis.getLabelPosition()))) continue;

            // Ticks sit on the other axis's auto value, where this axis line is drawn.
            float svalue1 = second ? leadingPlane.getFormatter().getAutoValue() : tb.getHeight();
            float svalue2 = second ? tb.getHeight() : trailingPlane.getFormatter().getAutoValue();

            long pos = valueToPosition(svalue1, svalue2, false);

            int xint = (int)pos;
            float x1 = Float.intBitsToFloat(xint);
            float x2 = Float.intBitsToFloat(xint);
            float y1 = PointPacker.unpackY(pos);
            float y2 = PointPacker.unpackY(pos);

            // Setting 2 flips the first end, setting 1 the second, and setting 0 extends the far
            // end backwards: half size 4 on side 1 gives X from +4 to -4 for 0, from -4 to 0 for
            // 2, and from +4 to 0 for 1.
            float alignOffset1 = targetAxis.computeHalfSize();
            if (settingValue == 2) alignOffset1 = -alignOffset1;

            float alignOffset2 = targetAxis.computeHalfSize();
            if (settingValue == 1) alignOffset2 = -alignOffset2;

            float alignOffset3 = settingValue == 0 ? -targetAxis.computeHalfSize() : 0;

            int effectiveSide = targetAxis.computeEffectiveSide();

            // Sides 1 and 2 offset the tick along X; side 3 and any other value offset it along Y.
            switch (effectiveSide) {
                case 1: x1 += alignOffset1;
                    x2 += alignOffset3;
                    break;
                case 2: x1 += alignOffset2;
                    x2 += alignOffset3;
                    break;
                case 3: y1 += alignOffset1;
                    y2 += alignOffset3;
                    break;
                default: y1 += alignOffset2;
                    y2 += alignOffset3;
                    break;
            }

            long coordinates1 = PointPacker.packFloats(x1, y1);
            long coordinates2 = PointPacker.packFloats(x2, y2);

            // Each tick mark is drawn with the target axis's number format into the foreground
            // passed in.
            addRange(coordinates1, coordinates2, targetAxis.getNumberFormat(), foreground);
        }
    }
}

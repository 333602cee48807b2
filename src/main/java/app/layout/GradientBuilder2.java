/*
 * Builds a GradientFill from a drawing shape's fill format and attributes. buildGradient creates
 * one builder per call to hold working state: mode, the middle-stop offset, direction flags and
 * two integers read from attributes 386 and 388. It chooses a linear or path shader and adds stops
 * for the two resolved colors, an optional middle stop and any ColorOpacity entries. It then adds
 * alpha filters in stop index order and derives an angle from the hue. swapped must be settled
 * before the alpha pass, because startColor and endColor read it.
 */
package app.layout;

import app.core.ListUtils;
import app.core.Color2;
import app.core.MathUtil;
import app.core.MathUtils;
import app.core.ObjectUtils;
import app.core.IntMap;
import java.util.ArrayList;

public final class GradientBuilder2 {

    /**
     * Keys are positions in units of 1/65536: 0 is the start, 65536 the end, and each stop's own
     * position is its key divided by 65536.
     */
    public app.core.IntMap<GradientStop> stops;
    public DrawingElement context;
    public boolean reversed;
    /**
     * When set, the resolved color starts the gradient instead of the base color, and ColorOpacity
     * keys are mirrored.
     */
    public boolean reversedRange;
    public int mode;
    /**
     * Percent position of the middle stop; it is normalized into 1..100, where 100 adds no middle
     * stop.
     */
    public int offset;
    public int startArgb;
    public int endArgb;
    public boolean swapped;

    /**
     * Throws ClassCastException for an element that is not a DrawingShape, and
     * NullPointerException on unboxing if attribute 386 or 388 is null.
     */
    public GradientBuilder2(DrawingElement element, int index) {
        this.context = element;
        this.mode = index;
        reversedRange = false;
        swapped = false;
        ShapeColorWrapper shapeColorWrapper = ((DrawingShape) context).getFillFormat();
        offset = shapeColorWrapper.getMode();
        stops = new app.core.IntMap<>();
        startArgb = ((Integer) context.get(386));
        endArgb = ((Integer) context.get(388));
    }

    public static GradientFill buildGradient(LayoutOptions options, int index) {
        GradientBuilder2 gradientStrategy = new GradientBuilder2(options.getFill(), index);
        gradientStrategy.reversed = options.getFill().hasBorder();
        GradientFill gradientFill = new GradientFill();
        ShapeColorWrapper shapeColorWrapper = ((DrawingShape) gradientStrategy.context).getFillFormat();
        // isImage is true for mode 5 or 6 only.
        int currentMode = gradientStrategy.mode;
        boolean isImage = true;
        if (currentMode != 5) {
            isImage = currentMode == 6;
        }
        final boolean rotateWithShape = (Boolean) gradientStrategy.context.get(442);
        gradientFill.setMirrored(!gradientStrategy.reversed && rotateWithShape);
        // LineStyle is used for mode 7, and for every mode other than 5 and 6 when the fill has a
        // border; all other cases get a PathGradientFill.
        if (gradientStrategy.mode == 7 || (!isImage && gradientStrategy.reversed)) {
            LineStyle lineStyle = new LineStyle();
            lineStyle.setScaled(gradientStrategy.mode == 7);
            gradientFill.setShader(lineStyle);
        } else {
            PathGradientFill pathGradientFill = new PathGradientFill();
            Object fillAttribute = gradientStrategy.context.getAttributes().getLocal(412);
            byte fillType = (byte) 0;
            // The whole test is negated, so this branch gives fill type 2 only when attribute 412
            // is set locally to 1073741835 on an element that is not full range; otherwise mode 5
            // or a bordered fill still gives 2, and everything else keeps 0.
            if ((fillAttribute == null || isFullRange(gradientStrategy.context) || ((Integer) fillAttribute).intValue() != 1073741835) == false) {
                fillType = 2;
            } else {
                if (gradientStrategy.mode == 5) {
                    fillType = 2;
                } else {
                    if (gradientStrategy.reversed) {
                        fillType = 2;
                    }
                }
            }
            pathGradientFill.setFillType(fillType);
            // Each inset is paired with its complement: luminance 0.25 and opacity 0.1 give 0.25,
            // 0.1, 0.75, 0.9.
            pathGradientFill.setFillProperties(new CropRect(shapeColorWrapper.getLuminance(), shapeColorWrapper.getOpacity(), 1.0 - shapeColorWrapper.getLuminance(), 1.0 - shapeColorWrapper.getOpacity()));
            gradientFill.setShader(pathGradientFill);
        }
        Color2 baseColor = shapeColorWrapper.getBaseColor();
        Color2 resolvedColor = ColorResolver2.resolveColor(shapeColorWrapper.getColor(), (DrawingShape) gradientStrategy.context);
        gradientStrategy.reversedRange = false;
        ShapeColorWrapper shapeColorWrapper2 = ((DrawingShape) gradientStrategy.context).getFillFormat();
        int currentOffset = gradientStrategy.offset;
        // Values outside -100..100 become 100 and skip the wrap loop; -30 wraps once to 70 with
        // reversedRange set, while -100 wraps twice to 100 and the two toggles cancel.
        if (currentOffset < -100 || currentOffset > 100) {
            gradientStrategy.offset = 100;
        }
        // Bring the offset into (0, 100], flipping the direction for every wrap
        while (true) {
            int offsetValue = gradientStrategy.offset;
            if (offsetValue > 0) {
                break;
            }
            gradientStrategy.offset = offsetValue + 100;
            gradientStrategy.reversedRange ^= true;
        }
        if (gradientStrategy.offset < 100 && shapeColorWrapper2.getHue() < 0.0d && !MathUtil.isNaN(shapeColorWrapper2.getHue())) {
            gradientStrategy.reversedRange ^= true;
        }
        Object swapAttribute = gradientStrategy.context.getAttributes().getLocal(412);
        boolean zeroAttribute = swapAttribute != null && ((Integer) swapAttribute).intValue() == 0;
        // swapped starts as reversedRange and is inverted when attribute 412 is locally 0; unless
        // the element is full range, it is inverted again for every mode except 5 and 7.
        gradientStrategy.swapped = zeroAttribute ? !gradientStrategy.reversedRange : gradientStrategy.reversedRange;
        if (isFullRange(gradientStrategy.context) == false) {
            int modeValue = gradientStrategy.mode;
            if (modeValue != 5) {
                gradientStrategy.swapped ^= modeValue != 7;
            }
        }
        ColorOpacity[] colorOpacities = (ColorOpacity[]) gradientStrategy.context.get(407);
        boolean rangeReversed = gradientStrategy.reversedRange;
        // With a middle stop, both ends take firstColor and secondColor sits at the offset, giving
        // first, second, first; an offset of 50 puts secondColor at key 32768.
        Color2 firstColor = rangeReversed ? resolvedColor : baseColor;
        Color2 secondColor = rangeReversed ? baseColor : resolvedColor;
        Color2 lastColor = gradientStrategy.offset < 100 ? firstColor : secondColor;
        gradientStrategy.stops.put(0, new GradientStop(0.0d, Paint2.fromColor(firstColor)));
        gradientStrategy.stops.put(65536, new GradientStop(1.0d, Paint2.fromColor(lastColor)));
        int middleKey = 0;
        int stopOffset = gradientStrategy.offset;
        if (stopOffset < 100) {
            double fraction = ((double) stopOffset) / 100.0d;
            middleKey = MathUtil.round(65536.0d * fraction);
            gradientStrategy.stops.put(middleKey, new GradientStop(fraction, Paint2.fromColor(secondColor)));
        } else {
            middleKey = 65536;
        }
        // Each opacity is treated as a position in 1/65536 units. With a middle stop it is
        // compressed into the first part and reflected into the second: offset 50 and opacity
        // 16384 give keys 8192 and 57344, or 24576 and 40960 when reversedRange is set. Without a
        // middle stop, one stop goes at the opacity, or at 65536 minus it when reversed.
        if (colorOpacities != null) {
            double offsetFraction = ((double) gradientStrategy.offset) / 100.0d;
            int scaledOffset = (int) MathUtils.roundHalfEven(65536.0d * offsetFraction);
            for (ColorOpacity colorOpacity : colorOpacities) {
                Paint2 paint = Paint2.fromColor(colorOpacity.fillColor);
                if (gradientStrategy.offset < 100) {
                    int startKey = (int) MathUtils.roundHalfEven(offsetFraction * ((double) colorOpacity.opacity));
                    if (gradientStrategy.reversedRange) {
                        startKey = scaledOffset - startKey;
                    }
                    int endKey = scaledOffset + ((int) MathUtils.roundHalfEven(((scaledOffset - startKey) * (1.0d - offsetFraction)) / offsetFraction));
                    if (endKey > 65536) {
                        endKey = 65536;
                    }
                    GradientStop endStop = new GradientStop(((double) endKey) / 65536.0d, paint);
                    GradientStop startStop = new GradientStop(((double) startKey) / 65536.0d, paint.copy());
                    gradientStrategy.stops.put(startKey, startStop);
                    gradientStrategy.stops.put(endKey, endStop);
                } else {
                    int key = gradientStrategy.reversedRange ? 65536 - colorOpacity.opacity : colorOpacity.opacity;
                    gradientStrategy.stops.put(key, new GradientStop(((double) key) / 65536.0d, paint));
                }
            }
            // With a border and a middle stop, entries past index 9 are removed, leaving at most
            // 10.
            if (gradientStrategy.reversed && gradientStrategy.offset < 100 && gradientStrategy.stops.size() > 10) {
                for (int removeIndex = gradientStrategy.stops.size() - 1; removeIndex > 9; removeIndex--) {
                    gradientStrategy.stops.removeAt(removeIndex);
                }
            }
        }
        ArrayList stopList = new ArrayList();
        IntMap opacityFilters = new IntMap();
        // alpha starts at endColor()/65536 and steps toward startColor()/65536 by each stop's
        // distance to the next stop, relative to the span up to the middle; each processed stop
        // gets the alpha held before its own step.
        double alpha = ((double) gradientStrategy.endColor()) / 65536.0d;
        double middlePosition = ((double) middleKey) / 65536.0d;
        int lastIndex = -1;
        for (int stopIndex = 0; stopIndex < gradientStrategy.stops.size(); stopIndex++) {
            GradientStop stop = gradientStrategy.stops.valueAt(stopIndex);
            // Example: endColor 0, startColor 65536, stops at 0, 0.5 and 1, middle 0.5. Stop 0
            // gets alpha 0, and alpha becomes 1. The middle stop is processed because it sits at
            // middleKey, and it gets no filter. The last stop is skipped and takes stop 0's filter
            // through parent().
            if (!MathUtil.approxEqual(alpha, ((double) gradientStrategy.startColor()) / 65536.0d) || ObjectUtils.equalsSafe(stop, gradientStrategy.stops.get(middleKey)) || gradientStrategy.endArgb == gradientStrategy.startArgb) {
                if (gradientStrategy.endColor() != 65536 || gradientStrategy.startColor() != 65536) {
                    // Stop 0 sits at position 0 and middleKey is positive for any offset in
                    // 1..100, so span is positive and the division below does not divide by zero.
                    double span = middlePosition - gradientStrategy.stops.get(0).getPosition();
                    GradientStop currentStop = gradientStrategy.stops.valueAt(stopIndex);
                    double position = currentStop.getPosition();
                    double nextPosition = stopIndex < gradientStrategy.stops.size() - 1 ? gradientStrategy.stops.valueAt(stopIndex + 1).getPosition() : position;
                    if (nextPosition > middlePosition) {
                        nextPosition = middlePosition;
                    }
                    double distance = Math.abs(nextPosition - position);
                    double alphaRange = ((double) (gradientStrategy.startColor() - gradientStrategy.endColor())) / 65536.0d;
                    double stopAlpha = gradientStrategy.endColor() == gradientStrategy.startColor() ? ((double) gradientStrategy.endColor()) / 65536.0d : alpha;
                    alpha += MathUtil.isNaN(distance) ? 0.0d : (alphaRange * distance) / span;
                    if ((alpha < 0.0d && !MathUtil.isNaN(alpha)) || (alpha > 1.0d && !MathUtil.approxEqual(alpha, 1.0d))) {
                        alpha = ((double) gradientStrategy.startColor()) / 65536.0d;
                    }
                    // Filters are recorded by stop index, so a later skipped stop can reuse one.
                    if (!MathUtil.approxEqual(stopAlpha, 1.0d)) {
                        AlphaOpacity opacity = new AlphaOpacity();
                        opacity.setValue(stopAlpha);
                        ListUtils.addAndGetIndex(currentStop.getColor().getFilters(), opacity);
                        opacityFilters.put(stopIndex, opacity);
                    }
                }
                lastIndex = stopIndex;
            } else {
                // lastIndex is decremented before the lookup, so each further consecutive skipped
                // stop looks one index further back.
                if (--lastIndex >= 0 && opacityFilters.containsKey(lastIndex)) {
                    ListUtils.addAndGetIndex(stop.getColor().getFilters(), ((AlphaOpacity) opacityFilters.get(lastIndex)).parent());
                }
            }
            ListUtils.addAndGetIndex(stopList, stop);
        }
        gradientFill.setStops(stopList);
        // Java's % keeps the sign, so -450 becomes -90.
        double hue = shapeColorWrapper.getHue();
        if (Math.abs(hue) > 360.0d) {
            hue %= 360.0d;
        }
        double spanWeight;
        if (!rotateWithShape) {
            spanWeight = gradientStrategy.context.getSpanWeight();
        } else {
            spanWeight = 0.0d;
        }
        double d2;
        // With spanWeight 0: hue 30 gives 60, hue 120 wraps to 330, hue -30 gives 300, hue -120
        // gives 30, and hue 0 takes the second branch and gives 270.
        if (hue > 0.0d || MathUtil.isNaN(hue)) {
            d2 = 90.0d - hue - spanWeight;
            if (d2 < 0.0d && !MathUtil.isNaN(d2)) {
                d2 = 360.0d - (hue - 90.0d);
                d2 -= spanWeight;
            }
        } else {
            double shiftedHue = hue + 90.0d;
            double shiftedAngle = shiftedHue - spanWeight;
            if (shiftedAngle > 0.0d && !MathUtil.isNaN(shiftedAngle)) {
                d2 = 360.0d - shiftedHue;
                d2 -= spanWeight;
            } else {
                d2 = Math.abs(hue) - 90.0d - spanWeight;
            }
        }
        double d3 = d2;
        gradientFill.setAlpha(MathUtil.clamp(d3));
        return gradientFill;
    }

    /**
     * True only when attributes 397 and 398 both equal 32768.
     */
    public static boolean isFullRange(DrawingElement element) {
        int intValue = ((Integer) element.get(397)).intValue();
        int intValue2 = ((Integer) element.get(398)).intValue();
        if (intValue == 32768 && 32768 == intValue2) {
            return true;
        }
        return false;
    }

    /**
     * startColor and endColor return opposite members of the startArgb/endArgb pair, and swapped
     * chooses which one each gets.
     */
    public final int startColor() {
        return this.swapped ? this.startArgb : this.endArgb;
    }

    public final int endColor() {
        return this.swapped ? this.endArgb : this.startArgb;
    }
}

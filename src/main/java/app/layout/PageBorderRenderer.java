/*
 * Draws a horizontal line from leftOffset to rightOffset at a y position taken from the section's
 * maximum width plus style tracker averages, once or twice depending on the style code returned by
 * getFontSize. Each line can get a shadow copy (strikethrough) or a dim and shade pair (imprint or
 * emboss), which is drawn before the main line. drawLine chooses between a zig-zag polyline and a
 * straight stroke that is solid or dashed, with the dash pattern scaled by thickness and phased by
 * the line's x position. Finished paths go through emitShape, which lets the section's context
 * decorate them before they are appended to the canvas.
 */
package app.layout;

import app.core.Color2;
import app.core.MathUtil;
import app.core.Path2;
import app.core.PathNode;
import app.core.PointPacker;
import app.core.IntMap;
import app.core.StrokeStyle;
import app.core.Subpath;

/*
 * Draws styled lines (dashed, dotted, double, zig-zag) with shadow, imprint and emboss effects.
 */
public final class PageBorderRenderer {
    public LineSegmentBuilder section;
    public CharacterFormat2 properties;
    public Color2 lineColor;
    public Color2 shadowColor;
    public Color2 artColor;
    /**
     * X positions where every line drawn by drawBorderSide starts and ends.
     */
    public float leftOffset;
    public float rightOffset;

    /**
     * Dash and gap lengths keyed by style code; the keys come in pairs 16 apart that share one
     * pattern. drawLine scales a copy, so these shared arrays are never changed.
     */
    public static IntMap<float[]> DASH_PATTERNS = new IntMap<float[]>();

    static {
        DASH_PATTERNS.add(4, new float[]{1.5f, 1.5f});
        DASH_PATTERNS.add(20, new float[]{1.5f, 1.5f});
        DASH_PATTERNS.add(7, new float[]{6.0f, 3.0f});
        DASH_PATTERNS.add(23, new float[]{6.0f, 3.0f});
        DASH_PATTERNS.add(9, new float[]{6.0f, 1.5f, 1.5f, 1.5f});
        DASH_PATTERNS.add(25, new float[]{6.0f, 1.5f, 1.5f, 1.5f});
        DASH_PATTERNS.add(10, new float[]{4.5f, 1.5f, 1.5f, 1.5f, 1.5f, 1.5f});
        DASH_PATTERNS.add(26, new float[]{4.5f, 1.5f, 1.5f, 1.5f, 1.5f, 1.5f});
        DASH_PATTERNS.add(39, new float[]{12.0f, 6.0f});
        DASH_PATTERNS.add(55, new float[]{12.0f, 6.0f});
    }

    public PageBorderRenderer(LineSegmentBuilder section, CharacterFormat2 properties,
                               Color2 lineColor, Color2 shadowColor, Color2 artColor,
                               float leftOffset, float rightOffset) {
        this.section = section;
        this.properties = properties;
        this.lineColor = lineColor;
        this.shadowColor = shadowColor;
        this.artColor = artColor;
        this.leftOffset = leftOffset;
        this.rightOffset = rightOffset;
    }

    public final void drawBorders(Canvas2 canvas) throws Exception {
        // With the shadow flag off and a style for which isBreak is true, two lines are drawn at
        // offsets 0 and 1 of the average offsets; every other case draws a single line.
        if (!this.properties.isShadowFlag() && GroupMerger.isBreak(this.properties.getFontSize())) {
            for (int borderSide = 0; borderSide < 2; ++borderSide) {
                final float sideOffset = this.section.getMaxWidth() + this.section.getStyleTracker().getAverageOffsets()[borderSide];
                this.drawBorderSide(sideOffset, canvas);
            }
        } else {
            final float borderOffset = this.section.getMaxWidth() + this.section.getStyleTracker().getAverageHeight();
            this.drawBorderSide(borderOffset, canvas);
        }
    }

    public final void drawBorderSide(float y, Canvas2 canvas) throws Exception {
        // X is read back from the low 32 bits of the packed long and y through unpackY.
        final long orLeft = PointPacker.packFloats(this.leftOffset, y);
        final long orRight = PointPacker.packFloats(this.rightOffset, y);
        if (this.properties.isStrikethrough()) {
            // The shadow line is offset by the same amount on both axes, so it sits down and to
            // the right of the main line when the offset is positive.
            final float shadowOffset = DocumentRenderer.scaleUnits((float) this.properties.getRightIndent());
            final long shadowLeft = PointPacker.packFloats(Float.intBitsToFloat((int) orLeft) + shadowOffset, PointPacker.unpackY(orLeft) + shadowOffset);
            final long shadowRight = PointPacker.packFloats(Float.intBitsToFloat((int) orRight) + shadowOffset, PointPacker.unpackY(orRight) + shadowOffset);
            this.drawLine(shadowLeft, shadowRight, this.shadowColor, canvas);
        } else if (this.properties.isImprint() || this.properties.isEmbossed()) {
            if (this.artColor.isTransparent()) {
                // This replaces the field itself, so later calls on this renderer also use the
                // default color.
                this.artColor = Color2.DEFAULT_EFFECT_COLOR;
            }
            final Color2 dimColor = DocumentRenderer.dimColor(this.artColor);
            final Color2 shadeColor = DocumentRenderer.shadeColor(this.artColor);
            // Imprint puts the dim line at minus 0.8 and the shade line at plus 0.8; emboss has
            // the reverse sign, which swaps their sides.
            final float effectOffset = this.properties.isImprint() ? 0.8f : -0.8f;
            final long orLeft2 = PointPacker.packFloats(Float.intBitsToFloat((int) orLeft) - effectOffset, PointPacker.unpackY(orLeft) - effectOffset);
            final long orRight2 = PointPacker.packFloats(Float.intBitsToFloat((int) orRight) - effectOffset, PointPacker.unpackY(orRight) - effectOffset);
            this.drawLine(orLeft2, orRight2, dimColor, canvas);
            final long orLeft3 = PointPacker.packFloats(Float.intBitsToFloat((int) orLeft) + effectOffset, PointPacker.unpackY(orLeft) + effectOffset);
            final long orRight3 = PointPacker.packFloats(Float.intBitsToFloat((int) orRight) + effectOffset, PointPacker.unpackY(orRight) + effectOffset);
            this.drawLine(orLeft3, orRight3, shadeColor, canvas);
        }
        // The main line is always drawn last, so it lies on top of any shadow or effect lines.
        this.drawLine(orLeft, orRight, this.lineColor, canvas);
    }

    public final void drawLine(final long start, final long end, final Color2 color, Canvas2 canvas) throws Exception {
        boolean zigZag = false;
        // Zig-zag applies only to style codes 11, 27 and 43, and only when the shadow flag is off.
        if (!this.properties.isShadowFlag()) {
            final int fontSize = this.properties.getFontSize();
            zigZag = fontSize == 11 || fontSize == 27 || fontSize == 43;
        }
        if (zigZag) {
            // These styles are drawn as a zig-zag line.
            this.drawPatternedLine(start, end, color, canvas, this.properties.getFontSize());
        } else {
            // Thickness is 1 under the shadow flag and otherwise the style tracker's average
            // width.
            final float thickness = this.properties.isShadowFlag() ? 1.0f : this.section.getStyleTracker().getAverageWidth();
            final StrokeStyle outline = new StrokeStyle(color, thickness);
            float[] array;
            if (this.properties.isShadowFlag()) {
                array = new float[]{1.0f, 2.0f};
            } else {
                final float[] d = DASH_PATTERNS.get(this.properties.getFontSize());
                if (d == null) {
                    array = null;
                } else {
                    // A copy is scaled so the shared table stays unchanged; with style 7 and
                    // thickness 2, {6, 3} becomes {3, 1.5}. A style with no table entry is drawn
                    // solid.
                    array = new float[d.length];
                    System.arraycopy(d, 0, array, 0, d.length);
                    if (thickness > 1.0f) {
                        for (int k = 0; k < array.length; ++k) {
                            final float[] array2 = array;
                            final int n4 = k;
                            array2[n4] /= thickness;
                        }
                    }
                }
            }
            if (array != null) {
                outline.setActiveDashes(array);
                final float unpackX = Float.intBitsToFloat((int) start);
                float scaleUnits;
                if (this.properties.isShadowFlag()) {
                    scaleUnits = 0.0f;
                } else {
                    // Each case equals the sum of its table pattern (style 10: 4.5 + 5 * 1.5 =
                    // 12). Every table key has a case here, so the default is reached only if the
                    // table gains a key without one.
                    float patternLength;
                    switch (this.properties.getFontSize()) {
                        case 4:
                        case 20: {
                            patternLength = 3.0f;
                            break;
                        }
                        case 7:
                        case 23: {
                            patternLength = 9.0f;
                            break;
                        }
                        case 9:
                        case 25: {
                            patternLength = 10.5f;
                            break;
                        }
                        case 10:
                        case 26: {
                            patternLength = 12.0f;
                            break;
                        }
                        case 39:
                        case 55: {
                            patternLength = 18.0f;
                            break;
                        }
                        default: {
                            throw new IllegalArgumentException("Parameter name: underline");
                        }
                    }
                    // Example: start x 20, style 7, thickness 2 gives 20 % 9 = 2, then 2 / 2 = 1,
                    // which is the value passed to setWidth.
                    scaleUnits = unpackX % patternLength / thickness;
                }
                outline.setWidth(scaleUnits);
            }
            final PathNode path = PathNode.ofPoint(canvas.addOffset(start), canvas.addOffset(end));
            path.setShape(outline);
            this.emitShape(canvas, path);
        }
    }

    public final void drawPatternedLine(final long start, final long end, final Color2 color, Canvas2 canvas, int fontSize) throws Exception {
        final long addOffset = canvas.addOffset(start);
        final long addOffset2 = canvas.addOffset(end);
        // Style 27 is stroked at width 1 and the other zig-zag styles at 0.25.
        final float lineWidth = (fontSize == 27) ? 1.0f : 0.25f;
        final StrokeStyle stroke = new StrokeStyle(color, lineWidth);
        final PathNode path = new PathNode(stroke);
        final Path2 path2 = new Path2();
        path2.setClosed(false);
        path.addChild(path2);
        // One point every 2 units, truncated: x from 10 to 17 gives (int) 3.5 + 1 = 4 points, at x
        // 10, 12, 14 and 16. The start x is expected not to exceed the end x.
        final int pointCount = (int) ((Float.intBitsToFloat((int) addOffset2) - Float.intBitsToFloat((int) addOffset)) / 2.0f) + 1;
        final float[] data = new float[2 * pointCount];
        data[0] = Float.intBitsToFloat((int) addOffset);
        data[1] = PointPacker.unpackY(addOffset);
        final float thickness = this.section.getStyleTracker().getAverageWidth();
        for (int i = 0; i < pointCount - 1; ++i) {
            final int index = i * 2;
            data[index + 2] = Float.intBitsToFloat((int) addOffset) + (i + 1) * 2.0f;
            // After the first point, which sits on the start y, the points alternate between half
            // the average width above and below it; the end point's y is not used.
            if (MathUtil.isEven(i)) {
                data[index + 3] = PointPacker.unpackY(addOffset) - thickness / 2.0f;
            } else {
                data[index + 3] = PointPacker.unpackY(addOffset) + thickness / 2.0f;
            }
        }
        path2.addChild(new Subpath(data));
        this.emitShape(canvas, path);
    }

    public final void emitShape(Canvas2 canvas, PathNode path) throws Exception {
        // When the section has a context, the path is appended in the decorated form that its
        // decorate call returns.
        if (this.section.getContext() != null) {
            canvas.append(this.section.getContext().decorate(path));
            return;
        }
        canvas.append(path);
    }
}

/*
 * Lays out text-box content on a canvas. The constructor hands storedLayouts to
 * LayoutNode5.isRedundant, and later lookups by GridSpec use that map. getObject finds the layout
 * for a spec, swaps the wrapper's drawing state for this one, and applies point values: offsets
 * for a chain of layouts, or one packed width and limit. It then measures width and height into
 * fields, restores the old state and returns a five-element array from packState. createRenderer
 * accepts only that array shape, sets offsets and an index through UnitConverter2.toMilli,
 * re-adjusts parts when needed and builds a GraphicsState6. Integer layout extents become the
 * float width and height by dividing by 1000.
 */
package app.layout;
import app.core.CharUtil;

import app.core.CacheUtil;
import app.core.Color2;
import app.core.FloatBits;
import app.core.GraphicsState6;
import app.core.ListUtils;
import app.core.UnitConverter2;
import java.util.ArrayList;
import java.util.HashMap;

public final class TextBoxLayout implements ShapeCanvas {
    /**
     * Written by setAlpha and by measureHeight, and read through getHeight.
     */
    public float height;
    public DrawingState state= new DrawingState();
    /**
     * Set at construction when the layout node has a next node or a parent; isEmpty returns this
     * value.
     */
    public boolean boxed;
    public float width;
    /**
     * When true, getObject derives the width from the containing position and computeWidth
     * remeasures it; setVisible sets this flag, and a chained layout clears it.
     */
    public boolean autoSize;
    /**
     * Width used in place of a computed width that is zero or negative.
     */
    public static float MIN_DELTA = 0.001F;
    public HashMap<GridSpec, LayoutNode5> storedLayouts = new HashMap<>();
    /**
     * Set by getObject when the computed width is not positive; measureHeight then forces the
     * height to 0 and clears the flag, so it lasts for one measuring pass.
     */
    public boolean negativeOffset;
    /**
     * Second float packed next to the width by packFloats.
     */
    public static float MAX_LIMIT = 1.0737419E06F;

    @Override
    public final void setAlpha(float h) {
        this.height = h;
    }

    /**
     * Forces the shading info and the root's wrapper to be created before returning;
     * createRenderer checks each element's type in this order.
     */
    public static Object packState(GridSpec opaque, LayoutNode5 shape, SeriesNodeView wrapper, ChildPart ctx, LayoutNode9 section) {
        shape.getShadingInfo(false);
        shape.getRootNode().createWrapper(false);
        return new Object[]{opaque, shape, wrapper, ctx, section};
    }

    @Override
    public final Object getObject(GridSpec object) {
        try {
            // An unknown spec yields null, the same result isSupported reports as false.
            LayoutNode5 node = CacheUtil.get(this.storedLayouts, object);
            if (node == null) {
                return null;
            } else {
                LayoutNode9 section = (LayoutNode9)node.findPartOfType(19);
                SeriesNodeView ctx = node.createWrapper(false);
                LayoutNode5 layout = node.getRootNode();
                // Without a wrapper of its own the node uses its root's wrapper; if that wrapper
                // is a placeholder, the state is packed at once, with no measuring and no state
                // swap.
                if (ctx == null) {
                    ctx = layout.createWrapper(false);
                    if (ctx.isPlaceholder()) {
                        return packState(object, node, ctx, node.getShadingInfoCreate(), section);
                    }
                }

                // The wrapper's own state is saved and put back after measuring, so only the
                // measuring runs with this layout's state.
                DrawingState restore = ctx.getSavedState();
                ctx.setState(this.state);
                long[] values;
                // For a chain of layouts, the owner document of each node from the root along
                // getNextNode is collected, and the offsets are computed for all of them together;
                // autoSize is turned off because the width no longer comes from the position.
                if (layout.getNextNode() != null) {
                    ArrayList<GridSpec> specs = new ArrayList<>();

                    for(; layout != null; layout = layout.getNextNode()) {
                        ListUtils.addAndGetIndex(specs, (GridSpec) layout.getOwnerDocument());
                    }

                    GridSpec[] specArray = new GridSpec[specs.size()];

                    for(int index = 0; index < specs.size(); ++index) {
                        specArray[index] = specs.get(index);
                    }

                    values = LayoutUtil.computeOffsets(specArray);
                    this.autoSize = false;
                } else {
                    float widthValue;
                    if (!this.autoSize) {
                        widthValue = this.width;
                    } else {
                        int position;
                        // For an enabled spec the position comes from the story's shading: spacing
                        // before minus first indent minus indent.
                        if (object.isEnabled()) {
                            StoryNode storyNode = (StoryNode)section.getOwnerNode().findAncestorWithFlag(2);
                            // If the story's kind is not 1, the GridSection that owns the
                            // section's type-1 part is used instead.
                            if (storyNode.getStory().getKind() != 1) {
                                storyNode = (GridSection)((Region4)section.findPartOfType(1)).getOwnerNode();
                            }

                            CellStyle2 source = (CellStyle2)((GridSection)storyNode).getShading();
                            position = source.getSpacingBefore() - source.getFirstIndent() - source.getIndent();
                        } else {
                            // Otherwise the section is read directly, unless it is of type 16 and
                            // the paragraph's parent object is italic; in that case its type-3
                            // part is read.
                            if (section.getPartType() != 16 || !((DocObject)((ParagraphNode)((FormulaNode)((FlowBlock)section).getOwnerNode()).getParentNode()).getParentNode()).getProperties().isItalic()) {
                                position = readPosition(section);
                            } else {
                                position = readPosition((LayoutNode9)section.findPartOfType(3));
                            }
                        }

                        // For example, a position of 72000 and a scale of 12 give 72 - 12 = 60. A
                        // position of 10000 gives -2, so negativeOffset is set and the width falls
                        // back to 0.001.
                        widthValue = (float)position / 1000.0F - object.getScale();
                        this.negativeOffset = widthValue <= 0.0F;
                        if (this.negativeOffset) {
                            widthValue = MIN_DELTA;
                        }
                    }

                    values = new long[]{FloatBits.packFloats(widthValue, MAX_LIMIT)};
                }

                ctx.applyPointValues(values);
                // Width is measured before height, and both read the node's shading info;
                // computeWidth does nothing unless autoSize is on.
                this.computeWidth(node.getShadingInfoCreate());
                this.measureHeight(node.getShadingInfoCreate());
                ctx.setState(restore);
                return packState(object, node, ctx, node.getShadingInfoCreate(), section);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A part of type 2 reads the border style of its layout's shading; every other type reads its
     * content width.
     */
    public static int readPosition(LayoutNode9 section) throws Exception {
        return section.getPartType() == 2 ? ((CellStyle2)((GridSection)((DocumentPart)section).getLayout()).getShading()).getBorderStyle() : section.getContentWidth();
    }

    @Override
    public final boolean isSupported(GridSpec device) {
        // True only for specs that were placed in storedLayouts when this object was built.
        return this.storedLayouts.containsKey(device);
    }

    @Override
    public final GraphicsState6 createRenderer(Object gc, long atx, float scale, Color2 stroke) {
        try {
            // gc is the array built by packState
            if (gc instanceof Object[] && ((Object[])gc).length == 5 && ((Object[])gc)[0] instanceof GridSpec && ((Object[])gc)[1] instanceof LayoutNode5 && ((Object[])gc)[2] instanceof SeriesNodeView && ((Object[])gc)[3] instanceof ChildPart && ((Object[])gc)[4] instanceof LayoutNode9) {
                ChildPart part = (ChildPart)((Object[])gc)[3];
                part.setState(stroke);
                boolean relayout = false;
                GridSpec spec = (GridSpec)((Object[])gc)[0];
                int extent = part.measureOffset();
                long bits = atx;
                // atx packs two floats: the low 32 bits become offsetY and unpackHighFloat gives
                // offsetX. A relayout happens only when the new Y differs from the part's current
                // measured offset and the spec has 2 columns.
                if (extent != UnitConverter2.toMilli(Float.intBitsToFloat((int)bits))) {
                    relayout = spec.getColumns() == 2;
                }

                part.setOffsetY(UnitConverter2.toMilli(Float.intBitsToFloat((int)bits)));
                part.setOffsetX(UnitConverter2.toMilli(FloatBits.unpackHighFloat(atx)));
                part.setIndex(UnitConverter2.toMilli(scale));
                if (relayout) {
                    adjustParts(part);
                }

                GraphicsState6 result = part.buildState();
                return result;
            } else {
                // The catch below wraps this, so callers receive a RuntimeException whose cause is
                // the IllegalArgumentException.
                throw new IllegalArgumentException("Invalid object\r\nParameter name: opaque");
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final boolean isEmpty() {
        return this.boxed;
    }

    @Override
    public final void setPen(DrawingState pen) {
        this.state = pen;
    }

    @Override
    public final void setStrokeWidth(float strokeWidth) {
        this.width = strokeWidth;
    }

    @Override
    public final float getHeight() {
        return this.height;
    }

    @Override
    public final float getWidth() {
        return this.width;
    }

    @Override
    public final void setVisible(boolean visible) { this.autoSize = visible; }

    @Override
    public final boolean isEnabled() {
        return this.autoSize;
    }

    public TextBoxLayout(LayoutNode5 opaque) {
        if (opaque.getOwnerDocument().getParent() != null) {
            opaque.getOwnerDocument().getParent().getNodeType();
        }
        // The return value is not used; the call's effect on storedLayouts is what isSupported and
        // getObject depend on.
        LayoutNode5.isRedundant(opaque, this.storedLayouts);
        this.boxed = opaque.getNextNode() != null || opaque.getParentNode() != null;
    }

    /**
     * Height is the span from the lowest preferred height to the highest preferred height plus
     * size. For example, parts at 0 with size 12000 and at 12000 with size 6000 give 18000 / 1000
     * = 18. With no parts, Integer.MIN_VALUE - Integer.MAX_VALUE wraps to 1, giving 0.001.
     */
    public final void measureHeight(ChildPart incl) throws Exception {
        Parent pf = incl.getTail();
        int ymax = Integer.MIN_VALUE;
        int ymin = Integer.MAX_VALUE;

        while(pf != null) {
            ymin = Math.min(ymin, pf.getPreferredHeight());
            ymax = Math.max(ymax, pf.getPreferredHeight() + pf.measureSize());
            pf = pf.getNextPart();
        }

        float extent = (float)(ymax - ymin) / 1000.0F;
        if (this.negativeOffset) {
            extent = 0.0F;
            this.negativeOffset = false;
        }

        // The absolute value keeps the stored height from being negative.
        this.height = Math.abs(extent);
    }

    /**
     * Only in autoSize mode: the width is the largest right edge plus extra over all parts, capped
     * at the region's measured offset and divided by 1000. The loop stops early once that maximum
     * reaches the cap.
     */
    public final void computeWidth(ChildPart region) throws Exception {
        if (this.autoSize) {
            int right = region.measureOffset();
            int alloc = Integer.MIN_VALUE;
            Parent fragment = region.getTail();

            while(fragment != null && alloc < right) {
                int extra;
                int grid;
                int factor;
                switch(fragment.getPartType()) {
                    case 8:
                        LayoutBox5 node = (LayoutBox5)fragment;
                        grid = node.measureOffset();
                        // For an empty paragraph box, the right inset of the sibling after the
                        // paragraph's last node is subtracted, and the font size of the
                        // paragraph's parent object is added as extra.
                        if (node.isEmpty()) {
                            factor = ((TextBoxSettings)((FormulaNode)((FormulaNode)((ParagraphNode)node.getOwnerNode()).getLast()).getNextSibling()).getShading()).getRightInset();
                            grid -= factor;
                            extra = ((DocObject)((ParagraphNode)node.getOwnerNode()).getParentNode()).getProperties().getFontSize();
                        } else {
                            grid = grid - ((FlowBlock)node.getTail()).getOffset();
                            extra = 0;
                        }
                        break;
                    case 32:
                        LayoutBox blk = (LayoutBox)fragment;
                        // A part before a column mark reaches offset plus span, minus any negative
                        // offset, plus a column width that is never negative. Any other type-32
                        // part pushes alloc to the cap, which ends the loop.
                        if (ElementTypes.isColumnMark(blk.findFirstContentAfter().getType())) {
                            grid = blk.getOffset() + LayoutBox.computeSpan(blk);
                            factor = Math.min(0, blk.getOffset());
                            grid -= factor;
                            region.getPaddingTop();
                            extra = Math.max(0, blk.getDocument().getColumnWidth());
                        } else {
                            alloc = Math.max(alloc, right);
                            fragment = fragment.getNextPart();
                            continue;
                        }
                        break;
                    default:
                        // Only parts of type 8 and 32 are expected inside a text box; any other
                        // type throws.
                        throw new IllegalStateException("Unexpected content part type in a text box.");
                }

                alloc = Math.max(alloc, grid + extra);
                fragment = fragment.getNextPart();
            }

            alloc = Math.min(alloc, right);
            this.width = (float)alloc / 1000.0F;
        }
    }

    /**
     * Runs after a relayout. A type-8 part that roots a context gets its offsets recomputed
     * between the region's padding top and its size minus the inner extent. Type-8 and type-32
     * parts whose alignment differs from the expected value (2 if reversed, else 0) are
     * repositioned, and type-32 parts are laid out again. Other part types are skipped.
     */
    public static void adjustParts(ChildPart region) throws Exception {
        Parent fragment = region.getTail();

        while(fragment != null) {
            LayoutBox5 pp;
            switch(fragment.getPartType()) {
                case 8:
                    pp = (LayoutBox5)fragment;
                    if (pp.isRootOfContext()) {
                        int start = region.getPaddingTop();
                        int end = region.measureSize() - region.getInnerExtent();
                        ((DocObject)((ParagraphNode)pp.getOwnerNode()).getParentNode()).computeOffsets(start, end);
                    }

                    int align = pp.isReversed() ? 2 : 0;
                    int alignment = ((ParagraphNode)pp.getOwnerNode()).getParagraphProperties().getLineWidth();
                    if (alignment != align) {
                        pp.setPreferredWidth(LayoutMath.computeStart(pp));
                    }
                    break;
                case 32:
                    LayoutBox box = (LayoutBox)fragment;
                    boolean multi = box.isReversed();
                    int expected = multi ? 2 : 0;
                    if (LayoutEngine.resolveAlignment(box) != expected) {
                        box.setLeadingOffset(LayoutHelper.computeGroupOffset(box));
                        box.setOffsetY(LayoutHelper.trailingSpace(box, region.measureOffset(), box.getOffset()));
                        LayoutEngine.layoutParagraph(box);
                    }
            }

            fragment = fragment.getNextPart();
        }

    }
}

/*
 * Wraps a LayoutBox, held in element, and derives rendering geometry and styling from it and from
 * its owning block, which getFrame finds once and caches. The clip, the per-part rectangles, the
 * vertical offset, the four inset specs and the segment list are each computed on first request
 * and then reused, so they reflect the layout as it was at that first call. Integer layout
 * quantities are divided by 1000 to give float values, and adjustRect can stretch a rectangle down
 * to the owning block's limit. render reports this block, then walks the chain of following parts
 * and renders a TimedSegment for each one while resolveFlag allows it.
 */
package app.layout;

import app.core.ElementList2;
import app.core.ListUtils;
import app.core.Rect2;
import app.core.Rectangle;
import app.core.UnitConverter2;
import java.util.ArrayList;

public final class InlineBlock extends LayoutNode3 {
    /**
     * Owning block of the wrapped box; it stays null until getFrame first runs, and the other
     * geometry methods reach it only through getFrame.
     */
    public LayoutBox frame;
    public BorderSpec2 marginInsets;
    public BorderSpec2 borderInsets;
    public BorderSpec2 paddingInsets;
    public BorderSpec2 contentInsets;
    public ArrayList<BoundedValue> segments;
    /**
     * Starts at the lowest float value, so getCachedOffset computes it on the first call; any
     * negative value, including a computed one, is treated as not yet computed.
     */
    public float cachedOffset;
    /**
     * Starts as Rect2.EMPTY, and getClip rebuilds it for as long as it is still empty.
     */
    public Rect2 clip;
    /**
     * Starts empty; getRects fills it and recomputes it only while its size is zero.
     */
    public ElementList2 rects;
    /**
     * The canvas layer this block opened while rendering.
     */
    public int layerIndex;

    public InlineBlock(Parent part) {
        super(part);
        this.cachedOffset = -3.4028235E38F;
        this.clip = Rect2.EMPTY;
        this.rects = new ElementList2();
    }

    public final void setLayerIndex(int layerIndex) {
        this.layerIndex = layerIndex;
    }

    public final LayoutBox getFrame() throws Exception {
        if (this.frame == null) {
            this.frame = ((LayoutBox)this.element).findOwningBlock();
        }

        return this.frame;
    }

    public final Rect2 getClip() throws Exception {
        if (this.clip.isEmpty()) {
            Rectangle boxRect = ((LayoutBox)this.element).getTracker().computeOuterRect();
            // Shifts the outer rectangle by the box's preferred width and height; the frame
            // rectangle below gets the same shift before adjustRect is applied to it.
            boxRect = new Rectangle(boxRect.getX() + ((LayoutBox)this.element).getPreferredWidth(), boxRect.getY() + ((LayoutBox)this.element).getPreferredHeight(), boxRect.getWidth(), boxRect.getHeight());
            Rectangle frameRect = this.getFrame().getTracker().computeOuterRect();
            frameRect = this.adjustRect(new Rectangle(frameRect.getX() + this.getFrame().getPreferredWidth(), frameRect.getY() + this.getFrame().getPreferredHeight(), frameRect.getWidth(), frameRect.getHeight()), this.getFrame());
            // Spans from the top of this box to the bottom of its owning block.
            int left = Math.min(boxRect.getLeft(), frameRect.getLeft());
            // Horizontally the clip covers the union of both rectangles, and vertically it runs
            // from this box's top to the frame's bottom. For example, a box spanning 10..90 with
            // top 40 and a frame spanning 0..100 with bottom 500 give left 0, right 100, top 40
            // and bottom 500.
            int top = boxRect.getTop();
            int right = Math.max(boxRect.getRight(), frameRect.getRight());
            int bottom = frameRect.getBottom();
            // Both vertical edges are moved by this box's offset before the rectangle is converted
            // with fontBoxToRect.
            int shift = ((LayoutBox)this.element).getOffset();
            this.clip = UnitConverter2.fontBoxToRect(Rectangle.ofCorners(left, top + shift, right, bottom + shift));
        }

        return this.clip;
    }

    public final ElementList2 getRects() throws Exception {
        // An empty list means not yet computed, so a walk that collects nothing is repeated on
        // every call.
        if (this.rects.size() == 0) {
            ElementList2 collected = new ElementList2();

            // Walks back through the preceding parts up to the owning block.
            for(LayoutBox box = (LayoutBox)this.element; box != null; box = (LayoutBox)box.previousPart) {
                // Each part's layout rectangle is shifted by its preferred width and height,
                // passed through adjustRect and moved by its offset before conversion, so the list
                // runs from this box backwards.
                Rectangle rect = box.getTracker().computeLayoutRect();
                rect = new Rectangle(rect.getX() + box.getPreferredWidth(), rect.getY() + box.getPreferredHeight(), rect.getWidth(), rect.getHeight());
                rect = this.adjustRect(rect, box);
                collected.add(UnitConverter2.fontBoxToRect(Rectangle.ofCorners(rect.getLeft(), rect.getTop() + box.getOffset(), rect.getRight(), rect.getBottom() + box.getOffset())));
                // Stops after adding the owning block's rectangle; if the owning block is never
                // reached, the walk ends when previousPart is null.
                if (box == this.getFrame()) {
                    break;
                }
            }

            this.rects = collected;
        }

        return this.rects;
    }

    public final float getOffsetY() throws Exception {
        // Adds the preferred height to the metrics' contentWidth and scales the sum down by 1000;
        // for example, 12000 plus 3000 gives 15.0.
        float offset = (float)(((LayoutBox)this.element).getPreferredHeight() + ((LayoutBox)this.element).getMetrics().contentWidth);
        return offset / 1000.0F;
    }

    public final float getOffsetX() throws Exception {
        int offset = ((LayoutBox)this.element).getPreferredWidth();
        // Unless the box is a redundant break, the page's left margin plus the parent container's
        // left padding replaces the preferred width; the total length of the margin insets is then
        // subtracted after scaling.
        if (!((LayoutBox)this.element).isRedundantBreak()) {
            offset = ((ContainerNode4)((LayoutBox)this.element).getOwnerNode()).getPageMarginLeft() + ((LayoutBox)this.element).getParentContainer().getPaddingLeft();
        }

        float value = (float)offset;
        return value / 1000.0F - this.getMarginInsets().getTotalLength();
    }

    public final float getCachedOffset() throws Exception {
        // Distance from this box's preferred height to the bottom of the frame's content (the
        // frame's preferred height plus its content height), scaled down by 1000 and cached.
        if (this.cachedOffset < 0.0F) {
            float distance = (float)(this.getFrame().getPreferredHeight() + this.getFrame().getMetrics().contentHeight - ((LayoutBox)this.element).getPreferredHeight());
            this.cachedOffset = distance / 1000.0F;
        }

        return this.cachedOffset;
    }

    public final boolean hasContent() throws Exception {
        return this.getFrame().getTracker().isSideAvailable(true);
    }

    public final boolean hasVisibleEdges() throws Exception {
        // A locked owner page hides all edges; otherwise a valid top, trailing or bottom box on
        // this element, or a valid leading box on the frame, counts as a visible edge.
        if (((ContainerNode4)((LayoutBox)this.element).getOwnerNode()).isLocked()) {
            return false;
        } else if (((LayoutBox)this.element).getTracker().getTopBox().isValid()) {
            return true;
        } else if (((LayoutBox)this.element).getTracker().getTrailingBox().isValid()) {
            return true;
        } else if (((LayoutBox)this.element).getTracker().getBottomBox().isValid()) {
            return true;
        } else {
            return this.getFrame().getTracker().getLeadingBox().isValid();
        }
    }

    public final ArrayList<BoundedValue> getSegments() throws Exception {
        if (this.segments == null) {
            // Segments are built only for a box that is not a block end, is breakable or last in
            // its chain, and whose owner shading has a maxQp other than 9 or a non-empty index
            // list; otherwise the field stays null and this check repeats on each call.
            if (!((LayoutBox)this.element).isBlockEnd() && (((LayoutBox)this.element).isBreakable() || ((LayoutBox)this.element).isLastInChain()) && (((EncoderSettings)((ContainerNode4)((LayoutBox)this.element).getOwnerNode()).getShading()).getMaxQp() != 9 || ((ContainerNode4)((LayoutBox)this.element).getOwnerNode()).getIndexList().size() > 0)) {
                ArrayList<String> names = ((ContainerNode4)((LayoutBox)this.element).getOwnerNode()).getOutlineNames();
                // When there are no outline names, null is returned and nothing is cached.
                if (names == null || names.size() == 0) {
                    return null;
                }

                this.segments = new ArrayList<>();

                for(int index = 0; index < names.size(); ++index) {
                    int value;
                    // When maxQp is not 9, it supplies the first value and the index list is read
                    // one position behind. For example, maxQp 2 with indexes [5,7] and three names
                    // gives 2, 5, 7. When maxQp is 9, names and indexes pair by position.
                    if (((EncoderSettings)((ContainerNode4)((LayoutBox)this.element).getOwnerNode()).getShading()).getMaxQp() != 9) {
                        if (index == 0) {
                            value = ((EncoderSettings)((ContainerNode4)((LayoutBox)this.element).getOwnerNode()).getShading()).getMaxQp();
                        } else {
                            value = ((ContainerNode4)((LayoutBox)this.element).getOwnerNode()).getIndexList().get(index - 1);
                        }
                    } else {
                        value = ((ContainerNode4)((LayoutBox)this.element).getOwnerNode()).getIndexList().get(index);
                    }

                    ListUtils.addAndGetIndex(this.segments, new BoundedValue(value, names.get(index)));
                }
            }
        }

        return this.segments;
    }

    public final BorderSpec2 getContentInsets() throws Exception {
        if (this.contentInsets == null) {
            // Each inset spec is built once from one tracker box: content from the frame's leading
            // box, padding from the bottom box, border from the trailing box and margin from the
            // top box.
            this.contentInsets = LayoutBuilder.createPageSetup(this.getFrame().getTracker().getLeadingBox());
        }

        return this.contentInsets;
    }

    public final BorderSpec2 getPaddingInsets() throws Exception {
        if (this.paddingInsets == null) {
            this.paddingInsets = LayoutBuilder.createPageSetup(((LayoutBox)this.element).getTracker().getBottomBox());
        }

        return this.paddingInsets;
    }

    public final BorderSpec2 getBorderInsets() throws Exception {
        if (this.borderInsets == null) {
            this.borderInsets = LayoutBuilder.createPageSetup(((LayoutBox)this.element).getTracker().getTrailingBox());
        }

        return this.borderInsets;
    }

    public final BorderSpec2 getMarginInsets() throws Exception {
        if (this.marginInsets == null) {
            this.marginInsets = LayoutBuilder.createPageSetup(((LayoutBox)this.element).getTracker().getTopBox());
        }

        return this.marginInsets;
    }

    @Override
    public final void render(Listener listener) throws Exception {
        // A positive flag on the wrapped box skips rendering entirely, and the listener receives
        // no callbacks.
        int flag = resolveFlag((LayoutBox)this.element);
        if (flag <= 0) {
            listener.onNode(this);
            boolean done = false;

            // The shared next field walks forward from the wrapped box. A zero flag is resolved
            // again for each part until one returns a non-zero value, and that value then sticks,
            // so a positive result stops segments for that part and all later ones.
            for(this.next = (LayoutBox)this.element; !done && this.next != null; this.next = this.next.getNextPart()) {
                if (flag == 0) {
                    flag = resolveFlag(this.next);
                }

                if (flag <= 0) {
                    (new TimedSegment(this.next, this.element.getPreferredSize())).render(listener);
                }

                // The walk ends after the first part whose previous part lies in a different
                // container; that part itself has already been rendered.
                done = this.next.isPrevDifferentContainer();
            }

            // onItem closes the onNode call made above, after all segments have been rendered.
            listener.onItem(this);
        }

    }

    public final int getDisplayMode() {
        // The display mode is the owner page shading's maxQp, the same value getSegments compares
        // with 9.
        return ((EncoderSettings)((ContainerNode4)((LayoutBox)this.element).getOwnerNode()).getShading()).getMaxQp();
    }

    public final InheritableAttributes getFontInfo() {
        return LayoutBuilder.createMargins(((EncoderSettings)((ContainerNode4)((LayoutBox)this.element).getOwnerNode()).getShading()).getAdaptiveParams());
    }

    public final TabStopList getGradientStops() {
        TabStopList stops = new TabStopList();
        EncoderSettings settings = (EncoderSettings)((ContainerNode4)((LayoutBox)this.element).getOwnerNode()).getShading();
        // Positions are divided by 1000, so 1500 becomes 1.5, and each is paired by index with a
        // label as its alignment and an index as its leader.
        if (settings.getCodecParams().getCount() > 0) {
            int[] positions = settings.getCodecParams().getValues();
            float[] scaled = new float[positions.length];

            for(int index = 0; index < positions.length; ++index) {
                scaled[index] = (float)positions[index] / 1000.0F;
            }

            int[] leaders = settings.getCodecParams().getIndexes();
            int[] alignments = settings.getCodecParams().getLabels();

            for(int index = 0; index < settings.getCodecParams().getCount(); ++index) {
                stops.addTab(scaled[index], alignments[index], leaders[index]);
            }
        }

        return stops;
    }

    public final Rectangle adjustRect(Rectangle rect, LayoutBox box) throws Exception {
        // Stretches the rectangle down to the owning block's limit when it ends before it.
        if (box.hasPendingBreak() && box.getParentContainer().getPartType() == 2048 && ((LayoutNode9)box.getParentContainer().previousPart == null || ((LayoutNode9)box.getParentContainer().previousPart).isEmpty())) {
            // The limit is the index of the frame's parent container. The height is stretched only
            // if the rectangle's bottom plus the frame's trailing span fits within the limit; for
            // example, y 100, height 50, trailing 10 and limit 400 give 160 <= 400 and a new
            // height of 300.
            int limit = ((ChildPart)this.getFrame().getParentContainer()).getIndex();
            if (rect.getY() + rect.getHeight() + this.getFrame().getMetrics().trailingSpan() <= limit) {
                rect = new Rectangle(rect.getX(), rect.getY(), rect.getWidth(), limit - rect.getY());
            }
        }

        return rect;
    }

    public final ContainerNode4 getOwnerPage() {
        return (ContainerNode4)((LayoutBox)this.element).getOwnerNode();
    }

    public final int getPageHash() {
        return ((ContainerNode4)((LayoutBox)this.element).getOwnerNode()).hashCode();
    }

    public final int getLineHeight() {
        return ((EncoderSettings)((ContainerNode4)((LayoutBox)this.element).getOwnerNode()).getShading()).getRateParams().getTopSpacing();
    }
}

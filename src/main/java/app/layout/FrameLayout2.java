package app.layout;

import app.core.ListUtils;
import app.core.PointPacker;
import app.core.Rect2;
import app.core.Rectangle;
import app.core.UnitConverter2;
import java.util.ArrayList;
import java.util.Collections;

// Arranges frames and renders their contents
public final class FrameLayout2
        extends LayoutNode3
{

    /**
     * Top level document we are laying out
     */
    public Document2 document;

    /**
     * Layout context, if we already have one
     */
    public SelectionState layoutCache;
    /**
     * True when layout should be laid out in RTL order
     */
    public boolean rtl;

    /**
     * Class constructor
     *
     * @param document
     *            Top level document we are laying out
     * @param element
     *            Element we're laying out
     */
    public FrameLayout2(Document2 document, Parent element)
    {
        super(element);
        this.document = document;
        // Read once at construction from the locale check; the field is public, so a caller can
        // still change it before layout.
        rtl = TextCodes.isArabicLocale();
    }

    /**
     * Partitions the floaters into two lists, skipping nodes of type 25604.
     */
    public static void partitionRows(ArrayList<FloatBox> arr1, ArrayList<FloatBox> arr2, ElementList4 floaters)
    {
        // A null list adds nothing to either output list.
        if (floaters == null)
            return;

        for (FloatBox fl : floaters)
        {
            // Nodes of type 25604 are skipped and end up in neither list.
            if (fl.getFloatType() == 25604)
                continue;
            // Floaters without text wrapping (wrap kind none) go to arr1, drawn in front of the
            // body, and wrapped ones to arr2. Input
            // order is kept, and the caller sorts the lists afterwards.
            if (!fl.getStyleProps().hasKind())
                ListUtils.addAndGetIndex(arr1, fl);
            else
            {
                fl.getStyleProps();
                ListUtils.addAndGetIndex(arr2, fl);
            }
        }
    }

    /**
     * Lays out frame elements or anything that overflows into a frame
     */
    public void layoutFrames()
        throws Exception
    {
        // Stops before any measuring when there are neither frames nor wrap frames. Past this
        // point getFrames() has returned at least one frame, so the divisions below do not see
        // zero.
        if (!this.hasFramesFor(true) && !this.hasWrapFrames())
            return;

        // RTL layouts offset the frames by the footer height instead of the header height.
        final int frameSpace = rtl ? PageLayoutPart.footerHeight : PageLayoutPart.headerHeight;
        final int marginSpace = PageLayoutPart.marginRight;
        int gap = 0;
        // Loop through frames and lay out content and frame to match
        ArrayList<PageLayoutPart> frames = this.getFrames();
        {

            // The sort order sets the left-to-right placement below. The shrink loop walks this
            // order from the end, so the last frames give up space first.
            Collections.sort(frames, new ShapeComparator());

            NodeCursor scanner = new NodeCursor();
            for (PageLayoutPart frame : frames)
            {
                // Lay out frame
                scanner.process(frame, 1073741823, true,
                        false);
                // Set frame size
                frame.setOffsetY(scanner.getExtent()
                        + frame.getPaddingLeft());
            }
            // This pass replaces each length set by the first pass. gap collects the sum of the
            // final lengths.
            for (PageLayoutPart end : frames)
            {
                ScanCursor framep = new ScanCursor(end);
                framep.skipAll();
                // Set fixed frame size
                end.setOffsetY(framep.getEndOffset()
                        + end.getPaddingLeft());
                gap += end.measureOffset();
            }
            // Compute maximum size for each frame and enforce it if necessary
            int threshold = (frames.size() - 1)
                    * marginSpace;
            // Space left for frame bodies is the region's extent minus the margins between frames.
            // Example: bounds 1000 and 100 with 3 frames and a margin of 10 give 1000 - 100 - 20 =
            // 880.
            int max = ((Region4)element).computeLeftBound(false)
                    - ((Region4)element).computeRightBound(false)
                    - threshold;
            frames.size();
            // Even share per frame. Example: 880 / 3 = 293.
            int avg = max / frames.size();
            PageLayoutPart frame;
            int oldSize;
            // Walks from the last frame back while the total is still too large. The update adds
            // each frame's change in length to gap. A continue also runs the update, and because
            // frame and oldSize are already set by then, the change is zero.
            for (int i = frames.size() - 1; i >= 0 && gap > max; gap += frame.measureOffset() - oldSize, i--)
            {
                // Check frame size
                frame = frames.get(i);
                oldSize = frame.measureOffset();
                // Frames already at or below the even share are not shrunk.
                if (oldSize <= avg)
                    continue;
                // Both candidates are negative here, so Math.max picks the smaller cut: just
                // enough to fit, but never below the even share. Example: oldSize 400, avg 293,
                // gap 950, max 880 gives max(-107, -70) = -70, so newSize is 330.
                final int max2 = Math.max(avg - oldSize, max - gap);
                final int newSize = oldSize + max2;
                // See if we need to move the line
                if (frame.measureOffset() <= newSize)
                    continue;
                // Must move a line - find the one that will
                // cause us to
                // overflow
                ScanCursor cursor = new ScanCursor(frame);
                // -1 means that no node has fitted inside newSize yet.
                int newOverlap = -1;
                while (cursor.advance())
                {
                    LayoutNode9 node = cursor.getCurrent();
                    // Offset where this node ends, including the frame padding.
                    int overlap = cursor.getOffset() + node.measureOffset()
                            + frame.getPaddingLeft();
                    if (overlap > newSize)
                    {
                        // If even the first node is too long, it stays in the frame and the frame
                        // grows to hold it. Overflow starts at the next node, or is null when
                        // there is none.
                        if (newOverlap == -1)
                        {
                            // First node on page overlaps
                            frame.setSectionInfo(cursor.advance() ? cursor.getCurrent()
                                    : null);
                            frame.setOffsetY(overlap);
                            break;
                        }
                        // Must move text
                        frame.setSectionInfo(node);
                        // The overflowing node moves out, and the frame ends after the last node
                        // that fitted.
                        frame.setOffsetY(newOverlap + frame.getPaddingLeft());
                        break;
                    }
                    else
                        newOverlap = cursor.getOffset() + node.measureOffset();
                }
            }
        }

        // Now layout frames and text with finished frames
        int position = getFrameTop() + frameSpace;
        // Combined length of all frames plus the margins between them. Example: lengths 300, 300
        // and 250 with a margin of 10 give 870.
        int totalWidth = gap + marginSpace
                * (frames.size() - 1);
        // Used as the far limit that the frames must fit before.
        int bTop = ((Region4)element).computeLeftBound(false);
        int oldRight = 0;
        for (int i = 0; i < frames.size(); i++)
        {
            PageLayoutPart frame = frames.get(i);
            // A frame starts at its preferred position, but never before the previous frame plus
            // its margin.
            int left = Math.max(frame.getPreferredWidth(), oldRight);
            // If the remaining frames would pass bTop, this frame is pulled back by the excess,
            // but not past oldRight. Example: left 700, totalWidth 400, bTop 1000 gives left 600.
            if (left + totalWidth > bTop)
                left = Math.max(left - (left + totalWidth - bTop), oldRight);

            // Move item to new position
            oldRight = left + frame.measureOffset() + marginSpace;
            // totalWidth now covers only the frames still to be placed.
            totalWidth -= frame.measureOffset() + marginSpace;
            frame.setPreferredWidth(left);
            // Every frame gets the same cross position.
            frame.setPreferredHeight(position);
        }

    }

    public Rect2 buildBounds() throws Exception
    {

        // Starts at the frame top, spans pageWidth and uses the element height.
        return UnitConverter2.fontBoxToRect(new Rectangle(
                getFrameTop(), 0,
                PageLayoutPart.pageWidth,
                element.getMeasuredSize()));
    }

    /**
     * Returns true if there are frames of the requested kind on the page
     */
    public boolean hasFramesFor(boolean wrap)
    {
        // If this story has frames of the specified type, return true
        if (element.getStory().isVisible())
            return ((wrap) && this.getFrames().size() > 0)
                    || ((!wrap) && (this.getFrames().size() > 0
                            || this.getFloatingFrames().size() > 0));

        // Layout suppression on the story always yields false. With wrap set, only regular frames
        // count; without it, floating frames count as well.
        return false;
    }

    /**
     * Returns a list of frames on a page from the specified array column
     */
    public ArrayList<PageLayoutPart> getFrames()
    {
        // Each call builds a new list, so sorting it in layoutFrames does not affect other
        // callers.
        return FrameFilter.collect(element.getStory().getDocument().getDirectMarks(), element,
                new ArrayList<PageLayoutPart>());
    }

    /**
     * Returns a list of floating frames on a page from the specified array column
     */
    public ArrayList<PageLayoutPart> getFloatingFrames()
    {
        return FrameFilter.collect(element.getStory().getDocument().getInheritedMarks(), element,
                new ArrayList<PageLayoutPart>());
    }

    /**
     * Layout cache, built on first use
     */
    public SelectionState getLayoutCache() throws Exception
    {
        // Retrieve or create the layout info
        if ((layoutCache) == null)
            layoutCache = (LayoutBuilder.build((Region4)element));

        // Built by the first call and reused afterwards. There is no synchronization, and clearing
        // the public field forces a rebuild.
        return layoutCache;
    }

    @Override
    public float getX()
    {
        return 0;
    }

    /**
     * Returns the top of the page we are drawing
     */
    public int getFrameTop()
        throws Exception
    {
        // For right-to-left text, measure from the opposite edge
        if (rtl)
            return ((Region4)element).getPaddingLeft()
                    - PageLayoutPart.gutter
                    - PageLayoutPart.pageWidth;
        // The LTR edge is the content left plus the gutter. The RTL edge subtracts the gutter and
        // the page width from the left padding and can be negative.
        return ((Region4)element).getPaddingLeft() + PageLayoutPart.gutter;
    }

    /**
     * Returns true if the story wraps and there are frames on the page
     */
    public boolean hasWrapFrames()
    {
        // If this story doesn't wrap text, return false
        if (!element.getStory().isOrdered())
            return false;

        // Return true if there are any frame elements
        if ((this.getFrames() != null) && (this.getFrames().size() > 0))
            return true;

        // A wrap mode of 0 gives false whatever frames exist.
        return false;
    }

    /**
     * Collects the frames and floating frames of the page as inline boxes.
     */
    public Iterable<InlineBox> collectRenderables()
    {
        // The list is returned empty and mutable when neither check finds frames.
        ArrayList<InlineBox> wraps = new ArrayList<InlineBox>();
        if (!hasFramesFor(false) && !hasWrapFrames())
            return wraps;
        for (PageLayoutPart frame : this.getFrames())
        {
            // If this object must be laid out with the
            // text, add it to the list
            InlineBox lo = new InlineBox(frame);
            // The two conditions exclude each other, so a frame is added at most once.
            if ((lo.isWrapped() && hasWrapFrames()))
                ListUtils.addAndGetIndex(wraps, lo);
            if (!(lo.isWrapped()) && hasFramesFor(false))
                ListUtils.addAndGetIndex(wraps, lo);
        }
        // Once the early check passes, floating frames are always added.
        for (PageLayoutPart frame : this.getFloatingFrames())
            ListUtils.addAndGetIndex(wraps, new InlineBox(frame));
        return wraps;
    }

    @Override
    public void render(Listener canvas) throws Exception
    {

        // Notify the listener that this node starts
        canvas.onMark(this);

        // Paint order is back objects, captions, wrap floaters, body and text objects, parts,
        // in-front floaters, then front objects. Each later group draws over the earlier ones.
        emitObjects(((Region4)element).getPreviousShapes(), canvas);
        // Render the optional leading and trailing parts
        if (((Region4)element).getPrevious() != null)
            new GlyphMetrics(((Region4)element).getPrevious(),
                    (Region4)element).render(canvas);
        if (((Region4)element).getNext() != null)
            new GlyphMetrics(((Region4)element).getNext(),
                    (Region4)element).render(canvas);

        ArrayList<FloatBox> nowrap = new ArrayList<FloatBox>();
        ArrayList<FloatBox> wrap = new ArrayList<FloatBox>();

        // Primary and secondary floaters are merged into the same two lists before sorting.
        partitionRows(nowrap,
                wrap, ((Region4)element).ensureExtent(false));
        partitionRows(nowrap,
                wrap, ((Region4)element).ensureBounds(false));
        FloaterComparator.sortFloaters(nowrap);
        FloaterComparator.sortFloaters(wrap);
        LayoutNode3.renderAll(canvas, wrap);
        emitObjects(((Region4)element).getPreviousFloats(), canvas);
        emitObjects(((Region4)element).getContentShapes(), canvas);

        for (DocumentPart cell : ((Region4)element).collectSegmentsBetween(null, null))
            new RepeatVisitor(cell).render(canvas);
        LayoutNode3.renderAll(canvas, nowrap);

        emitObjects(((Region4)element).getContentFloats(), canvas);

        // Notify caller of end of section
        canvas.onBegin(this);
    }

    /**
     * The page border of the region's section (pgBorders, which LayoutConverter.buildColumnGroup
     * puts in the section style's background: side 1 left, 3 top, 2 right, 0 bottom) around the
     * region, drawn over the content unless "always in front" (2230, the style's strikethrough
     * flag) is off. Null when the section has no page border side.
     */
    public final FrameBorder getFrameBorder() throws Exception
    {
        CellStyle2 style = (CellStyle2) ((GridSection) ((Region4) element).getOwnerNode()).getShading();
        BorderSet3 sides = style.getBackground();
        if (sides == null)
            return null;
        BorderSpec2 left = toBorder(sides.getBorder(1));
        BorderSpec2 top = toBorder(sides.getBorder(3));
        BorderSpec2 right = toBorder(sides.getBorder(2));
        BorderSpec2 bottom = toBorder(sides.getBorder(0));
        if (left == null && top == null && right == null && bottom == null)
            return null;
        return new FrameBorder(getRect(), left, top, right, bottom, style.isStrikethrough());
    }

    /** A page border side as a border line: its style, width in eighths of a point and colour. */
    public static BorderSpec2 toBorder(CellStyle3 side)
    {
        if (side == null || !side.isValid())
            return null;
        return new BorderSpec2(side.getLineStyle(), Math.round(side.spacing * 8), side.getAlignment());
    }

    /**
     * Draws the contents of each local object list
     */
    public void emitObjects(ArrayList<LayoutNode5> objects, Listener canvas)
        throws Exception
    {
        // Loop through objects and draw them
        for (LayoutNode5 itemNode : objects)
        {

            // Don't draw runs that have their own frames
            FrameLayout3 story = (FrameLayout3) itemNode
                    .findPartOfType(1024);

            // Items owned by an enclosing FrameLayout3 of type 1024 are drawn by that layout.
            // Items with no such ancestor are drawn here.
            if (story == null || !story.isInRange(itemNode))
            {
                BlockInput item;
                // If the object has wrapping enabled, pass the boundary as the wrap object
                if ((itemNode.isAnchored()) && (((Region4)this.element) != itemNode.findSection()))
                {
                    Region4 frame = (Region4)this.element;

                    if (itemNode.isAnchored())
                        itemNode.findSection();

                    /*
                     * Check if drawing should wrap tightly
                     */
                    int wrapType = itemNode.getGraphicRef().getResolvedLayout().getKind();
                    int wrapSide = itemNode.getGraphicRef().getResolvedLayout().getSpacingMode();

                    final boolean wrapLeft = wrapSide == 0
                            || wrapSide == 1 || wrapSide == 3;

                    final boolean wrapRight = wrapSide == 0
                            || wrapSide == 3
                            || wrapSide == 2;
                    // The left offset comes from the low 32 bits of computeWrapperOffset and the
                    // right from the high 32 bits. Both are divided by 1000, so 2500 becomes 2.5.
                    // A side that does not wrap gets 0.
                    float left = (!wrapLeft ? 0
                            : (int) frame.computeFrameOffset()) / 1000f;
                    int right = (!wrapRight ? 0
                            : (int) (frame.computeFrameOffset() >> 32));
                    long v = PointPacker.packFloats(left, right / 1000f);
                    item = new BlockInput(itemNode, v);
                }
                else
                    item = new BlockInput(itemNode);
                item.render(canvas);
            }
        }
    }

    /**
     * Returns true if we're laying out RTL text
     */

    public boolean isRtl()
    {
        return rtl;
    }

    @Override
    public float getY()
    {
        return 0;
    }

}

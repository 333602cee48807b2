/*
 * Wraps a layout box around floating items on its page or flow. layoutLines first lays the box out
 * once through exclusionState. It continues only if that pass leaves the box dirty, the box is not
 * removable, and computeBreaks finds that floats actually cut the first band. It then probes bands
 * from the box's base offset downward. For each band it places the box and the parts reached
 * through previousPart into successive free segments, measures the height they take, and either
 * accepts the band, re-probes it taller, or moves to a lower band. computeBreaks starts from one
 * window-wide segment and cuts out every visible float that overlaps the band. It also reports the
 * nearest float top beyond the overlap tolerance and the lowest float bottom. node and pageLayout
 * are instance state that layoutLines sets before calling computeBreaks, which reads them.
 */
package app.layout;
import app.core.IntHolder;

import app.core.LongBits;
import app.core.Rectangle;
import app.core.RectangleList;

/**
 * Splits a layout box into line fragments that fit between the floating items
 * of its page or flow.
 */
public final class LineLayout3 {
    /**
     * The box currently being laid out. layoutLines assigns it, and computeBreaks reads its
     * metrics and properties.
     */
    public LayoutBox node;
    /**
     * Performs the layout of a box at a given start x. One instance is reused for every probe and
     * segment.
     */
    public NodeLayouter exclusionState = new NodeLayouter();
    /**
     * Source of floating items. When it is null or has no nodes, computeBreaks returns the whole
     * window uncut.
     */
    public FloatingSelector pageLayout;

    /**
     * True unless there is exactly one segment whose width equals available. An empty segment list
     * counts as differing, so a band with no free space is still handled.
     */
    public static boolean differsFromSingle(ShapeAnchor anchor, int available) {
        if (anchor.getPoints().size() != 1 || anchor.getPoints().get(0).getWidth() != available) {
            return true;
        }
        return false;
    }

    /**
     * Lays out {@code node} and, where floating items cut into its lines,
     * distributes it over the free segments of each line band.
     */
    public final void layoutLines(LayoutBox node) throws Exception {
        int rows;
        this.node = node;
        // Wrapper boxes take their float source from the parent FlowBlock's helper. Other boxes
        // take it from the cache of the part found by findPartOfType(1).
        this.pageLayout = this.node.isWrapper() ? ((FlowBlock) this.node.getParentContainer()).getOrCreateHelper(false) : ((Region4) this.node.findPartOfType(1)).ensureCache(false);
        this.node.setDirty(false);
        // The dirty flag is cleared before this unconstrained pass so that afterwards it shows
        // whether the pass marked the box. A clean box needs no wrapping.
        this.exclusionState.layout(this.node, Integer.MIN_VALUE);
        if (!this.node.isDirty()) {
            return;
        }
        this.node.setBaseOffset(this.node.getBaseOffset());
        if (FloatingSelector.isRemovable(node)) {
            return;
        }
        // u packs the parent's page offset, with x in the low 32 bits and y in the high 32 bits.
        // Wrapper boxes use zero.
        long u = this.node.isWrapper() ? 0 : this.node.getParentContainer().getOffsetToPage();
        int x = ((int) u) + this.node.getParentContainer().getPaddingLeft();
        int y = ((int) (u >> 32)) + this.node.getParentContainer().getPaddingTop();
        int width = Math.max(0, this.node.getParentContainer().getInnerWidth());
        // The container height, 1073741823, is also the value computeBreaks uses for "no bottom
        // found" and the limit minBreakPoint must stay below.
        Rectangle container = new Rectangle(x, y, width, 1073741823);
        if (container.getWidth() <= 0) {
            return;
        }
        int minBreakPoint = this.node.getBaseOffset();
        int x0 = this.node.getSortKey();
        // The sort key is clamped to at least 1. It serves both as the initial band height and as
        // the step by which bands advance.
        int x02 = x0 > 0 ? x0 : 1;
        boolean wrapMode = node.shouldWrap();
        if (wrapMode) {
            rows = 1;
        } else {
            rows = x02;
        }
        // The first probe uses a tolerance of rows - 1. If the result is one segment spanning the
        // full container width, no float intrudes and the unconstrained layout stands.
        ShapeAnchor anchor = computeBreaks(minBreakPoint, rows, rows - 1, u, container);
        if (!differsFromSingle(anchor, container.getWidth())) {
            return;
        }
        // Records whether the first probe found no free segment at all. It is read only at the
        // very end.
        boolean noSegments = anchor.getPoints().size() == 0;
        outer:
        while (true) {
            if (!this.node.isLastChild()) {
                Parent nextPart = this.node.nextPart;
                // When the next part begins with content of type 21513, the band top moves to the
                // anchor's origin y.
                if (nextPart != null && ((LayoutBox) nextPart).findFirstContentAfter().getType() == 21513) {
                    minBreakPoint = anchor.getOriginY();
                }
            }
            // Each outer pass restarts with zero tolerance and the original row count as band
            // height.
            int minStart = 0;
            int minHeight = rows;
            while (true) {
                int prevHeight = minHeight;
                anchor = computeBreaks(minBreakPoint, minHeight, minStart, u, container);
                // The placement counts as a split when the band is cut and it has more than one
                // segment, is closed, or the box is strict. Only splits get the word-join checks
                // further down.
                boolean isRecordSplit = differsFromSingle(anchor, container.getWidth()) && (anchor.getPoints().size() > 1 || anchor.isClosed() || this.node.getProperties().isStrict());
                LayoutBox first = this.node;
                int endIndex = anchor.getPoints().size();
                int segmentIndex;
                int step;
                // Reversed boxes walk the segments from last to first. endIndex is the sentinel
                // one step past the end in the walk direction.
                if (first.isReversed()) {
                    segmentIndex = anchor.getPoints().size() - 1;
                    endIndex = -1;
                    step = -1;
                } else {
                    step = 1;
                    segmentIndex = 0;
                }
                LayoutBox ahead = first;
                boolean recordRewrapped = false;
                while (true) {
                    if (ahead != null && segmentIndex != endIndex) {
                        Rectangle segment = anchor.getPoints().get(segmentIndex);
                        // Only the first box, and only before any rewrap, gets the indent-based
                        // start position. Every other placement starts at the segment's x.
                        boolean atStart = first == ahead && !recordRewrapped;
                        int totalLineWidth;
                        if (atStart) {
                            int requiredWidth = segment.getX();
                            if (ahead.isRedundantBreak()) {
                                totalLineWidth = ahead.getPreferredWidth();
                            } else {
                                int requiredWidth2 = LayoutHelper.computeLeadingOffset(ahead);
                                // The start offset is the leading offset measured from the
                                // opposite edge for reversed boxes: content width minus leading
                                // offset and right indent. Otherwise it is padding-left plus
                                // leading offset.
                                totalLineWidth = ahead.isReversed() ? ahead.getParentContainer().getContentWidth() - (requiredWidth2 + ((ContainerNode4) ahead.getOwnerNode()).getRightIndent()) : ahead.getParentContainer().getPaddingLeft() + requiredWidth2;
                                // The indent only matters when the segment begins past the
                                // padding, that is, when a float sits at the line start.
                                if (requiredWidth > ahead.getParentContainer().getPaddingLeft()) {
                                    if (!ahead.isReversed()) {
                                        int startGap = ((ContainerNode4) ahead.getOwnerNode()).getLeftIndent();
                                        int trailingGap = ((ContainerNode4) ahead.getOwnerNode()).getIndent();
                                        int negatedTrailingGap = -trailingGap;
                                        boolean trailingNonNegative = trailingGap >= 0;
                                        boolean trailingNegative = !trailingNonNegative;
                                        boolean allowsWrap = ahead.getProperties().isWrapped();
                                        boolean indentEnabled = ((ContainerNode4) ahead.getOwnerNode()).getIndent() != 0;
                                        // Examples with left indent 20. Last in chain, not
                                        // wrapped, indent 5: the gap is zeroed, then 5 is added,
                                        // giving 5. Last in chain, not wrapped, indent -5: the gap
                                        // stays 20. Not last, wrapped, indent -5: 20 + 5 gives 25.
                                        // Not last and not wrapped: 0.
                                        if (ahead.isLastInChain()) {
                                            if (allowsWrap ? !indentEnabled : !trailingNegative) {
                                                startGap = 0;
                                            }
                                            if (trailingNonNegative) {
                                                startGap += trailingGap;
                                            }
                                        } else if (allowsWrap && indentEnabled) {
                                            if (trailingNegative) {
                                                startGap += negatedTrailingGap;
                                            }
                                        } else {
                                            startGap = 0;
                                        }
                                        requiredWidth += startGap;
                                    }
                                    // The start position is the larger of the segment-based and
                                    // indent-based offsets.
                                    totalLineWidth = Math.max(requiredWidth, totalLineWidth);
                                }
                            }
                        } else {
                            totalLineWidth = segment.getX();
                        }
                        boolean isLineBreakMark = false;
                        // A non-strict box counts as a line-break mark when its first content is a
                        // column mark other than type 21514, and that content is also its last
                        // non-block content. Types other than 21513 also allow one element of
                        // weight at most 1 before it. Type 21513 additionally requires
                        // LineBoxMetrics.isLineStart.
                        if (!ahead.getProperties().isStrict()) {
                            Span2 startContent = ahead.findFirstContentAfter();
                            if (ElementTypes.isColumnMark(startContent.getType()) && startContent.getType() != 21514) {
                                Span2 next = ahead.findContent(true, true);
                                // Block-level spans are skipped by stepping through previousPart
                                // and seekNextRaw until a non-block span is found.
                                while (next.isBlockLevel()) {
                                    next = TextCursor.seekNextRaw((Span2) next.previousPart);
                                }
                                next.getParentContainer();
                                if (startContent.getType() == 21513 ? LineBoxMetrics.isLineStart(ahead) && next == startContent
                                        : next == startContent || next.getWeight() <= 1 && TextCursor.seekNextRaw((Span2) next.previousPart) == startContent) {
                                    isLineBreakMark = true;
                                }
                            }
                        }
                        // A single-segment band also allows placement without room checks, unless
                        // the box is strict.
                        boolean canTextSplitPlain = anchor.getPoints().size() == 1 && !ahead.getProperties().isStrict();
                        boolean plainLineBreakWithSlack = isLineBreakMark || canTextSplitPlain;
                        // overflows is true when the start position lies left of the segment's
                        // right edge, that is, when some width is left in the segment.
                        boolean overflows = totalLineWidth < segment.getRight();
                        // The box stays dirty only when it is a line-break mark with no width left
                        // and the anchor's layer is 1.
                        ahead.setDirty(!overflows && isLineBreakMark && anchor.getLayer() == 1);
                        int availableWidth2 = segment.getRight();
                        int parentWidth = first.getParentContainer().getContentWidth();
                        // The line width is the parent content width minus the leading offset
                        // (reversed) or the left indent. It is capped at the segment's right edge
                        // unless that edge equals the parent width. Example: parent 600, indent
                        // 20, segment right 400 give 400. A start of 150 then leaves 250.
                        int lineWidth = parentWidth - (first.isReversed() ? LayoutHelper.computeLeadingOffset(first) : ((ContainerNode4) first.getOwnerNode()).getLeftIndent());
                        if (availableWidth2 != parentWidth) {
                            lineWidth = Math.min(lineWidth, availableWidth2);
                        }
                        int remainingWidth = lineWidth - totalLineWidth;
                        // A segment with no room, or with no positive remaining width, is skipped
                        // unless the box is a break mark or the band has a single non-strict
                        // segment.
                        if (!plainLineBreakWithSlack && (!overflows || remainingWidth <= 0)) {
                            segmentIndex += step;
                            continue;
                        }
                        boolean tooNarrow = false;
                        if (anchor.getLayer() > 0) {
                            Span2 next2 = ahead.findContent(true, true);
                            // On layered bands, boxes whose last content is type 9217 or 25604 are
                            // checked for whether that content's first extent fits in the space
                            // left in the segment.
                            if (next2.getType() == 9217 || next2.getType() == 25604) {
                                if (ahead.isPrevDifferentContainer()) {
                                    // A box whose previous part lies in another container gets
                                    // depth 1 and skips the width check.
                                    ahead.setDepth(1);
                                } else {
                                    int firstExtent = next2.getOffsetExtent(0);
                                    Rectangle currentSegment = anchor.getPoints().get(segmentIndex);
                                    int space = currentSegment.getRight() - totalLineWidth;
                                    tooNarrow = firstExtent > space;
                                    // A too-narrow box that qualifies for slack placement stays in
                                    // this segment anyway. It gets the remaining space as its
                                    // depth unless its parent has part type 2 and the segment is
                                    // flush with the parent's right bound or is the only one.
                                    if (tooNarrow && plainLineBreakWithSlack) {
                                        boolean flush = currentSegment.getRight() == ahead.getParentContainer().getRightBound();
                                        boolean isStandaloneParagraph = ahead.getParentContainer().getPartType() == 2 && (flush || anchor.getPoints().size() == 1);
                                        if (!isStandaloneParagraph) {
                                            ahead.setDepth(space);
                                        }
                                        tooNarrow = false;
                                    }
                                }
                            }
                        }
                        if (tooNarrow) {
                            segmentIndex += step;
                            continue;
                        }
                        // The pending flag brackets exactly the layout call below.
                        ahead.setPendingFlag(true);
                        // The placement hands the layouter its start offset as preferred width,
                        // the remaining width as offset y (clamped so that, say, -3 becomes 1),
                        // and the segment's y as preferred height.
                        ahead.setPreferredWidth(totalLineWidth);
                        if (remainingWidth <= 0) {
                            remainingWidth = 1;
                        }
                        ahead.setOffsetY(remainingWidth);
                        // Strict boxes placed after the first start at x 0 instead of the
                        // segment's x.
                        int startX = !atStart && ahead.getProperties().isStrict() ? 0 : segment.getX();
                        ahead.setPreferredHeight(segment.getY());
                        this.exclusionState.layout(ahead, startX);
                        ahead.setPendingFlag(false);
                        ahead.isDirty();
                        if (isRecordSplit) {
                            Span2 lastContent = ahead.findFirstContentAfter();
                            boolean joinsNext;
                            char lastChar;
                            // Suppose findFirstContentAfter() is breakable, is not a 9752, ends in a
                            // character other than a hyphen, en dash or em dash, and is followed
                            // by breakable content. Splitting here would cut a word, so the
                            // fragment is made unbreakable and retried on the next segment with
                            // the same part.
                            if (ElementTypes.isBreakCode(lastContent.getType()) && app.core.StringUtils.hasText(lastContent.getText()) && (lastChar = lastContent.getText().charAt(lastContent.getText().length() - 1)) != '-'
                                    && lastChar != '\u2013' && lastChar != '\u2014' && lastContent.getType() != 9752) {
                                joinsNext = ElementTypes.isBreakCode(TextCursor.seekNextRaw((Span2) lastContent.previousPart).getType());
                            } else {
                                joinsNext = false;
                            }
                            // recordRewrapped makes the retry skip the indent logic while the same
                            // box moves to the next segment.
                            if (joinsNext) {
                                ahead.setBreakable(false);
                                recordRewrapped = true;
                                segmentIndex += step;
                                continue;
                            }
                            Span2 lastElement = TextCursor.seekNextRaw(ahead.findContent(true, true));
                            Span2 following = TextCursor.seekNextRaw((Span2) lastElement.previousPart);
                            // A box is likewise made unbreakable and retried when its last element
                            // has type 12803, sits in a different container from the next span,
                            // and that next span has a break code.
                            if (following != null && (LayoutBox) lastElement.getParentContainer() != (LayoutBox) following.getParentContainer() && lastElement.getType() == 12803 && ElementTypes.isBreakCode(following.getType())) {
                                ahead.setBreakable(false);
                                recordRewrapped = true;
                                segmentIndex += step;
                                continue;
                            }
                        }
                        boolean columnMark = ElementTypes.isColumnMark(ahead.findFirstContentAfter().getType());
                        // The walk moves to the part reached through previousPart. A box whose
                        // first content is not a column mark sends that part to the next segment.
                        // A column mark ends the walk here, so the remaining parts stay unplaced
                        // for this band.
                        ahead = (LayoutBox) ahead.previousPart;
                        if (!columnMark) {
                            recordRewrapped = true;
                            segmentIndex += step;
                            continue;
                        }
                    }
                    // minHeight becomes -1 if nothing was placed. Otherwise it is the largest sort
                    // key among the placed boxes, found by advancing first through previousPart up
                    // to ahead.
                    if (first == ahead) {
                        minHeight = -1;
                    } else {
                        minHeight = 0;
                        for (; first != ahead; first = (LayoutBox) first.previousPart) {
                            minHeight = Math.max(minHeight, first.getSortKey());
                        }
                    }
                    boolean fits;
                    // When the placed content is taller than the probed band (outside wrap mode),
                    // minHeight keeps the larger value. The break below then re-probes this band
                    // with that height.
                    if (minHeight > prevHeight && !wrapMode) {
                        fits = false;
                    } else {
                        // A band fits when something was placed and its height is within the
                        // anchor's origin x, or always in wrap mode.
                        fits = minHeight >= 0 && (minHeight <= anchor.getOriginX() || wrapMode);
                        if (fits) {
                            int bottom = minHeight + minBreakPoint;
                            LayoutBox r = this.node;
                            if (!r.getProperties().isStrict() && r.getParentContainer().getPartType() == 2) {
                                // edge is the page's bottom limit expressed relative to the
                                // parent's page y. Non-strict boxes in part-type-2 parents that
                                // pass it, and whose last content is not a break type, get
                                // preferred height edge + 1.
                                int edge = this.pageLayout.getBottomLimit() - (int) (r.getParentContainer().getOffsetToPage() >> 32);
                                if (bottom > edge && r.hasContent() && !ElementTypes.isBreakType(r.findContent(true, true).getType())) {
                                    edge++;
                                    r.setPreferredHeight(edge);
                                }
                            }
                        }
                        // A failed band that still had segments records its top as the box's base
                        // offset.
                        if (!fits && anchor.getPoints().size() > 0) {
                            this.node.setBaseOffset(minBreakPoint);
                        }
                        minHeight = prevHeight;
                    }
                    minStart = anchor.getOriginX();
                    // Re-probes the same band with the taller height and a tolerance of the
                    // anchor's origin x, instead of moving down.
                    if (minStart < minHeight && !fits) {
                        break;
                    }
                    boolean restrictedOpen = !anchor.isClosed() && this.node.getProperties().isStrict();
                    if (anchor.getPoints().size() <= 1 || restrictedOpen) {
                        // A single segment, or an open anchor for a strict box, lets the band jump
                        // straight to the anchor's origin y.
                        minBreakPoint = anchor.getOriginY();
                    } else {
                        // advance in whole steps of the sort key
                        int span = anchor.getOriginY() - minBreakPoint;
                        // Example: sort key 12, band top 100, origin y 125. The span 25 rounds up
                        // to 3 steps, so the new top is 136.
                        int steps = span / x02;
                        if (span % x02 != 0) {
                            steps++;
                        }
                        minBreakPoint += steps * x02;
                    }
                    // A band that does not fit restarts the outer pass lower down, until the top
                    // reaches the container height limit.
                    if (!fits && minBreakPoint < 1073741823) {
                        continue outer;
                    }
                    // In wrap mode, a non-strict box that had no free segment in the first probe
                    // and ends in content of type 21858 is given a line count of 1.
                    if (wrapMode && noSegments && !node.getProperties().isStrict() && node.findContent(true, true).getType() == 21858) {
                        node.setLineCount(1);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Computes the free horizontal segments of a line band, cutting out the
     * floating items that overlap it.
     */
    public final ShapeAnchor computeBreaks(int top, int lineHeight, int overlapTolerance, long offset, Rectangle container) throws Exception {
        // The low 32 bits of offset hold the page x, and the high 32 bits the page y.
        int offsetX = (int) offset;
        // The window is the band in container-relative x. Its height is the probed line height,
        // and its top is the requested band top.
        Rectangle layoutWindow = new Rectangle(container.getX() - offsetX, top, container.getWidth(), lineHeight);
        // With no floats, or in page mode, the whole window comes back as one segment with nothing
        // cut and no translation.
        if (this.pageLayout == null || this.pageLayout.getNodes().getCount() == 0) {
            return new ShapeAnchor(layoutWindow, lineHeight);
        }
        if (this.pageLayout.isPageMode()) {
            return new ShapeAnchor(layoutWindow, lineHeight);
        }
        // A non-zero offset moves the window into page coordinates to match the floats. The result
        // is translated back before returning.
        if (!LongBits.isZero(offset)) {
            layoutWindow = new Rectangle(layoutWindow.getX() + offsetX, layoutWindow.getY() + ((int) (offset >> 32)), layoutWindow.getWidth(), layoutWindow.getHeight());
        }
        // The ascent and descent used for the inner band come from the metrics' contentWidth and
        // contentHeight.
        int lineAscent = this.node.getMetrics().contentWidth;
        int lineDescent = this.node.getMetrics().contentHeight;
        int segmentTopY = layoutWindow.getY();
        int segmentHeight = layoutWindow.getHeight();
        boolean interlineIsTight = this.node.getProperties().isStrict();
        // Strict boxes with a positive descent shorten the line band by that descent less the
        // bottom border, keeping a height of at least 1.
        if (interlineIsTight && lineDescent > 0) {
            lineDescent -= this.node.getMetrics().borderBottom;
            segmentHeight = Math.max(1, lineHeight - lineDescent);
        }
        int innerTop = layoutWindow.getY();
        // The inner band drops the descent, and for non-strict boxes also the ascent. Example:
        // window height 40, ascent 8, descent 6 give an inner top of y + 8 and a height of 26.
        int innerHeight = layoutWindow.getHeight() - lineDescent;
        if (!interlineIsTight) {
            innerTop += lineAscent;
            innerHeight -= lineAscent;
        }
        // A one-unit band ignores ascent and descent, so its inner band is the window's first row.
        if (lineHeight == 1) {
            innerTop = layoutWindow.getY();
            innerHeight = lineHeight;
        }
        FloatingSelector floats = this.pageLayout;
        RectangleList segments = new RectangleList();
        segments.add(layoutWindow);
        // nearestTop starts at the window height and shrinks to the smallest gap between a segment
        // top and an overlap top that exceeds the tolerance.
        int nearestTop = layoutWindow.getHeight();
        int windowX = layoutWindow.getX();
        int windowWidth = layoutWindow.getWidth();
        Rectangle lineBand = new Rectangle(windowX, segmentTopY, windowWidth, segmentHeight);
        Rectangle innerBand = new Rectangle(windowX, innerTop, windowWidth, innerHeight);
        int index = floats.findFirstIndex();
        // lowestBottom keeps the minimum bottom among the floats that overlap the band.
        int lowestBottom = 1073741823;
        boolean contour = false;
        int hitCount = 0;
        for (; index < floats.getNodes().getCount(); index++) {
            FloatBox item = floats.getNodes().getItem(index);
            item.updateAnchor();
            // A float takes part only when it is visible, has a cached rectangle, and its anchor's
            // page index is within the bottom limit.
            if (!item.getStyleProps().isHidden() && item.hasCachedRect() && item.anchor.getPageIndex() <= floats.getBottomLimit()) {
                Rectangle wrapBounds = item.computeInset(layoutWindow.getX(), layoutWindow.getWidth()).getBounds();
                // Special-kind floats are clipped against the inner band, others against the full
                // line band.
                Rectangle[] overlaps = ShapeClipper.intersect(wrapBounds, item.getStyleProps().isKindSpecial() ? innerBand : lineBand);
                if (overlaps != null && overlaps.length > 0) {
                    IntHolder bottomRef = new IntHolder(lowestBottom);
                    int bottom;
                    // A special-kind float with non-empty wrap bounds contributes the lowest
                    // bottom among its overlaps. Other floats contribute their wrap bounds'
                    // bottom.
                    if (item.getStyleProps().isKindSpecial() && !wrapBounds.isEmpty()) {
                        bottom = 0;
                        for (Rectangle overlap : overlaps) {
                            if (bottom < overlap.getBottom()) {
                                bottom = overlap.getBottom();
                            }
                        }
                    } else {
                        bottom = wrapBounds.getBottom();
                    }
                    bottomRef.set(Math.min(bottomRef.get(), bottom));
                    lowestBottom = bottomRef.get();
                    // Pieces left beside a float must be wider than this spacing to survive as
                    // segments.
                    int minGap = item.getSpacing();
                    for (Rectangle overlap : overlaps) {
                        for (int i = 0; i < segments.size(); i++) {
                            Rectangle segment = segments.get(i);
                            if (segment.getY() <= overlap.getY()) {
                                overlap.getY();
                                segment.getBottom();
                            }
                            // Only segments that overlap the float horizontally are affected.
                            if (overlap.getRight() > segment.getX() && segment.getRight() > overlap.getX()) {
                                int distance = overlap.getY() - segment.getY();
                                // An overlap starting more than the tolerance below the segment
                                // top leaves the segment whole and only lowers nearestTop.
                                if (distance > overlapTolerance) {
                                    if (distance < nearestTop) {
                                        nearestTop = distance;
                                    }
                                } else {
                                    int left = overlap.getX();
                                    int right = overlap.getRight();
                                    Rectangle current = segments.get(i);
                                    int shift;
                                    if (current.getRight() > left && right > current.getX()) {
                                        // split the segment around the item, dropping pieces narrower than its distance
                                        Rectangle before = Rectangle.EMPTY;
                                        // Example: segment 0 to 500, float 200 to 300, spacing 10.
                                        // The segment becomes 0 to 200 and 300 to 500. A left
                                        // piece of width 8 would be dropped.
                                        int beforeWidth = left - current.getX();
                                        Rectangle after = before;
                                        if (beforeWidth > minGap) {
                                            before = new Rectangle(current.getX(), current.getY(), beforeWidth, current.getHeight());
                                        }
                                        int afterWidth = current.getRight() - right;
                                        if (afterWidth > minGap) {
                                            after = new Rectangle(right, current.getY(), afterWidth, current.getHeight());
                                        }
                                        if (before.isEmpty() && after.isEmpty()) {
                                            // Removing a segment shifts by -1 so the loop's
                                            // increment revisits the index that now holds the next
                                            // segment.
                                            segments.removeAt(i);
                                            shift = -1;
                                        } else if (!before.isEmpty() && !after.isEmpty()) {
                                            segments.set(i, before);
                                            segments.insert(i + 1, after);
                                            // After an insert the shift of +1 skips the new right
                                            // piece, which this overlap already cleared.
                                            shift = 1;
                                        } else {
                                            if (before.isEmpty()) {
                                                before = after;
                                            }
                                            segments.set(i, before);
                                            segments.get(i).isEmpty();
                                            shift = 0;
                                        }
                                    } else {
                                        shift = 0;
                                    }
                                    i += shift;
                                }
                            }
                        }
                    }
                    // contour records whether any overlapping float was special-kind. hitCount
                    // counts every float that overlapped the band.
                    contour |= item.getStyleProps().isKindSpecial();
                    hitCount++;
                }
            }
        }
        ShapeAnchor anchor = new ShapeAnchor(segments, nearestTop, lowestBottom, contour, hitCount);
        if (!LongBits.isZero(offset)) {
            anchor.translate(-offsetX, -(int) (offset >> 32));
        }
        return anchor;
    }

}

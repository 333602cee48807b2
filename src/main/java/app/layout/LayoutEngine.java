/*
 * Places the runs of a laid-out line. layoutParagraph gives each run a start position, running
 * left to right or mirrored from the box end for reversed boxes. It then measures the space left
 * at the line end and uses it in one of four ways: spread over list-item runs when a shift is
 * pending, handed to Justifier, spread per character, or added to every run as a shift.
 * scanSegment walks runs from a start node back toward an end node and totals indent, spacing and
 * extent. measureWidth, measureSpacing and layoutParagraph read their figures from its result.
 * resolveAlignment picks the mode used for the free space.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.StringUtils;

public final class LayoutEngine {

    /**
     * When the box needs reflow, the mode comes from the chart data source found from its first
     * content run. Otherwise it comes from the owner's shading settings and becomes 3 for an
     * invalidated box unless it is already 3 or 4. Example: 1 on an invalidated box gives 3; 4
     * stays 4.
     */
    public static int resolveAlignment(final LayoutBox box) throws Exception {
        boolean invLayout = LayoutBox.needsReflow(box);
        if (invLayout) {
            final Span2 firstRun = box.findContent(true, true);
            final LayoutNode5 cmpt = ComponentLocator.locate(firstRun, LayoutNode5.class);
            final ChartDataSource chart = (ChartDataSource)cmpt.getWrapper();
            return chart.getLabelMode();
        }
        final int alignment = ((EncoderSettings)((ContainerNode4)box.getOwnerNode()).getShading()).getBitrateLimit();
        invLayout = box.isInvalidated();
        return (invLayout && alignment != 3 && alignment != 4) ? 3 : alignment;
    }

    /**
     * Returns spanC, which holds the spacing total recorded at the last excluded run, scanning
     * with mode 1.
     */
    public static int measureWidth(final Span2 start, final Span2 end) throws Exception {
        return scanSegment(start, end, 1).getSpanC();
    }

    /**
     * Returns spanB, which holds the indent total recorded at the last excluded run.
     */
    public static int measureSpacing(final Span2 start, final Span2 end, final int mode) throws Exception {
        return scanSegment(start, end, mode).getSpanB();
    }

    /**
     * True when the run is not renderable or rate control is off, and the run is not a column
     * mark, not a framed picture, and not of type 0 or 10528.
     */
    public static boolean isExcludedRun(final Span2 node) throws Exception {
        final boolean rateControl = ((EncoderSettings)node.findLayout().getShading()).isRateControl();
        return (!node.isRenderable() || !rateControl) && !ElementTypes.isColumnMark(node.getType()) && !node.isPictureWithFrame() && node.getType() != 0 && node.getType() != 10528;
    }

    /**
     * Counting starts only after a run passes the activation test below. While active, each type
     * 10754 run without a cell reference adds to the totals, and type 12803 resets them and
     * deactivates. The returned figures are snapshots taken at the last excluded run, so runs
     * after it are not counted.
     */
    public static ScanResult scanSegment(Span2 node, final Span2 endNode, final int measureMode) throws Exception {
        int indent = 0;
        int spacing = 0;
        int currentWidth = 0;
        int currentIndent = 0;
        int currentSpacing = 0;
        int extent = 0;
        ListItemNode anchorRun = null;
        // When both ends share a container with cached order, the walk follows getLeftSpan and
        // records an anchor run; otherwise it follows previousPart and the anchor stays null.
        final boolean adjacent = ((LayoutBox)node.getParentContainer() == (LayoutBox)endNode.getParentContainer() && ((LayoutBox)node.getParentContainer()).isCachedOrder()) ? true : false;
        boolean active = false;
        while (true) {
            if (active) {
                switch (node.getType()) {
                    case 10754:
                        if (node.getCellRef() != null) {
                            break;
                        }
                        final ListItemNode run = (ListItemNode)node;
                        if (anchorRun == null && adjacent) {
                            anchorRun = run;
                        }
                        final int itemIndent = run.computeIndent(measureMode);
                        int itemSpacing = 0;
                        // Half the run's extent counts as spacing only when it has no cell
                        // reference, no neighbour matching 8, the mode is not 2, and it is not a
                        // list-paragraph run that is below the first level or has a neighbour
                        // matching 6. Example: extent 10 adds 5.
                        if (run.getCellRef() == null && !run.hasNeighborMatching(8) && measureMode != 2 && !(run.getParagraph().isListParagraph() && (!run.isFirstLevel() || run.hasNeighborMatching(6)))) {
                            itemSpacing = run.getExtent2() / 2;
                        }
                        indent += itemIndent;
                        spacing += itemSpacing;
                        extent += node.getWeight();
                        break;
                    case 12803: {
                        // spacing and currentSpacing are intentionally kept across the reset
                        extent = (indent = (currentWidth = (currentIndent = 0)));
                        anchorRun = null;
                        active = false;
                        break;
                    }
                    default: {
                        if (isExcludedRun(node)) {
                            // Snapshot of the running totals; these are what the scan returns.
                            currentWidth = extent;
                            currentIndent = indent;
                            currentSpacing = spacing;
                            break;
                        }
                        break;
                    }
                }
            }
            else {
                final int type = node.getType();
                // Activation happens at an inline mark, or at a type 25604 graphic whose layout is
                // not breakable and whose effective type is not 5121.
                if (ElementTypes.isInlineMark(type) || (node.getType() == 25604 && !node.getGraphicRef().getResolvedLayout().isBreakable() && node.getEffectiveType() != 5121)) {
                    active = true;
                }
            }
            if (node == endNode) {
                break;
            }
            // The walk stops after processing the end node, or when no further node exists.
            node = (adjacent ? node.getLeftSpan() : ((Span2)node.previousPart));
            if (node != null) {
                continue;
            }
            break;
        }
        return new ScanResult(anchorRun, currentWidth, currentIndent, currentSpacing);
    }

    /**
     * Places runs left to right: the first run starts at 0 and each later run starts at the
     * previous run's end position. Framed pictures are skipped and do not move the offset, and
     * every placed run's indexed value is reset to 0.
     */
    public static void layoutLeft(final LayoutBox parent) throws Exception {
        Span2 node = parent.getExplicitStart();
        int currentOffset = (parent.getExplicitStart() == node) ? 0 : ((Span2)node.nextPart).getEndPosition();
        while (node != null) {
            if (!node.isPictureWithFrame()) {
                node.setPreferredWidth(currentOffset);
                node.setIndexed(0);
                currentOffset = node.getEndPosition();
            }
            node = node.getPreviousSpan();
        }
    }

    public static void layoutParagraph(final LayoutBox box) throws Exception {
        box.getParentContainer();
        final Span2 content = box.findContent(true, true);
        // A first content run with flag 256 leaves the line unpositioned.
        if (ElementTypes.hasFlag256(content.getType())) {
            return;
        }
        final boolean rtl = box.isReversed();
        if (rtl) {
            Span2 node = box.getExplicitStart();
            // A reversed box starts at its end position minus the leading offset, and each run is
            // placed so that it ends where the previous run began.
            int currentOffset = (box.getExplicitStart() == node) ? (box.getEndPosition() - box.getLeadingOffset()) : ((Span2)node.nextPart).getEndPosition();
            while (node != null) {
                if (!node.isPictureWithFrame()) {
                    node.setPreferredWidth(currentOffset - node.measureOffset());
                    node.setIndexed(0);
                    currentOffset = node.getPreferredWidth();
                }
                node = node.getPreviousSpan();
            }
        }
        else {
            layoutLeft(box);
        }
        if (box.getOwnerNode() != null) {
            box.getOwnerNode();
        }
        final boolean rightToLeft = box.isReversed();
        // last run that counts for the line end
        Span2 lastRun = box.getExplicitEnd();
        // Stops at the first run, following next spans, for which isExcludedRun is true; null
        // means none was found.
        while (lastRun != null && !isExcludedRun(lastRun)) {
            lastRun = lastRun.getNextSpan();
        }
        int endSpacing;
        // endSpacing becomes the free space at the line end. For a forward box it is the box width
        // minus the end of that run. Example: width 500 and run end 420 give 80. An invalidated
        // box also discounts the offset extent of the run's last character.
        if (lastRun == null) {
            endSpacing = (rightToLeft ? box.measureOffset() : 0);
        }
        else {
            endSpacing = (rightToLeft ? lastRun.getPreferredWidth() : lastRun.getEndPosition());
            if (box.isInvalidated()) {
                endSpacing -= lastRun.getOffsetExtent(lastRun.getText().length() - 1);
            }
        }
        final Span2 anchor = box.getExplicitEnd();
        if (anchor.getType() == 11799) {
            endSpacing += ((SymbolRun)anchor).getTotalWidth();
        }
        if (!rightToLeft) {
            endSpacing = box.measureOffset() - endSpacing;
        }
        // With a pending shift, free space goes to list-item runs. Each one with a non-zero indent
        // gets indexed = endSpacing / totalSpacing / weight * indent, computed in float and
        // truncated. Example: 80 / 20 / 2 * 4 gives 8. Without an anchor run, nothing is changed.
        if (box.getPendingShift() != 0) {
            final ScanResult r = scanSegment(box.getExplicitStart(), box.getExplicitEnd(), box.getPendingShift());
            ListItemNode anchorRun = r.getAnchorRun();
            if (anchorRun == null) {
                return;
            }
            int currentWidth = r.getSpanA();
            final int totalSpacing = r.getSpanB();
            int currentOffset = box.isReversed() ? anchorRun.getNextSpan().getPreferredWidth() : anchorRun.getPreferredWidth();
            Span2 node = anchorRun;
            while (node != null) {
                if (currentWidth > 0 && node.getType() == 10754) {
                    final int shift = box.getPendingShift();
                    final ListItemNode run = (ListItemNode)node;
                    final int indent = run.computeIndent(shift);
                    int consumed;
                    if (indent == 0) {
                        consumed = 0;
                    }
                    else {
                        run.setIndexed((int)((float)endSpacing / totalSpacing / run.getWeight() * indent));
                        consumed = run.getWeight();
                    }
                    currentWidth -= consumed;
                }
                if (box.isReversed()) {
                    node.setPreferredWidth(currentOffset - node.measureOffset());
                    currentOffset = node.getPreferredWidth();
                }
                else {
                    node.setPreferredWidth(currentOffset);
                    currentOffset = LayoutHelper.extentOf(node);
                }
                node = node.getPreviousSpan();
            }
            return;
        }
        // No free space gives mode 0 and leaves the line as placed.
        int mode = (endSpacing > 0) ? resolveAlignment(box) : 0;
        if (mode == 0) {
            return;
        }
        // Mode 3 always justifies; mode 4 justifies only in a reversed box, and forward boxes
        // handle mode 4 below.
        if (mode == 3 || (mode == 4 && rtl)) {
            Justifier.justify(box, endSpacing);
            return;
        }
        switch (mode) {
            case 4: {
                // Counts the characters of text runs, excluding column marks and a type 10754
                // tail. Each text run then gets endSpacing / (count - 1) as extra spacing, and the
                // last text run's cached extent is reduced by that amount. Example: 90 free over
                // 10 characters gives 10 each.
                final Span2 first = box.getExplicitStart();
                int totalSpacing3 = 0;
                int fixedSpacing = 0;
                Span2 groupPrev = null;
                lastRun = TextCursor.seekNextTo(first, (Span2)box.getTail());
                while (lastRun != null) {
                    if (StringUtils.hasText(lastRun.getText()) && !ElementTypes.isColumnMark(lastRun.getType()) && (lastRun.getType() != 10754 || box.getTail() != lastRun)) {
                        totalSpacing3 += lastRun.getText().length();
                    }
                    lastRun = lastRun.getPreviousSpan();
                }
                if (totalSpacing3 > 1) {
                    fixedSpacing = endSpacing / (totalSpacing3 - 1);
                }
                int currentOffset2 = first.getPreferredWidth();
                Span2 node = first;
                while (node != null) {
                    node.setPreferredWidth(currentOffset2);
                    if (StringUtils.hasText(node.getText()) && !ElementTypes.isColumnMark(node.getType())) {
                        node.setIndexed(fixedSpacing);
                        groupPrev = node;
                    }
                    currentOffset2 = LayoutHelper.extentOf(node);
                    node = node.getPreviousSpan();
                }
                if (groupPrev != null) {
                    groupPrev.setCachedExtent(groupPrev.getExtent2() - fixedSpacing);
                }
                return;
            }
            // Mode 2 shifts the line by the full free space, and mode 1 by half of it; both are
            // negated for reversed boxes. Example: 80 free in mode 1 gives 40.
            case 2: {
                if (rtl) {
                    endSpacing = -endSpacing;
                    break;
                }
                break;
            }
            case 1: {
                if (rtl) {
                    endSpacing = -endSpacing;
                }
                endSpacing /= 2;
                break;
            }
            default: {
                return;
            }
        }
        // The shift is added to every run from the tail onward through next spans.
        for (Span2 node = (Span2)box.getTail(); node != null; node = node.getNextSpan()) {
            node.setPreferredWidth(node.getPreferredWidth() + endSpacing);
        }
    }

    /**
     * Totals from scanSegment: spanA is the extent, spanB the indent and spanC the spacing, each
     * as recorded at the last excluded run, plus the anchor run.
     */
    public static final class ScanResult {
        public int spanA;
        public int spanB;
        public int spanC;
        public ListItemNode anchorRun;

        public ScanResult(final ListItemNode anchorRun, final int spanA, final int spanB, final int spanC) {
            this.anchorRun = anchorRun;
            this.spanA = spanA;
            this.spanB = spanB;
            this.spanC = spanC;
        }

        public final int getSpanC() {
            return this.spanC;
        }

        public final int getSpanB() {
            return this.spanB;
        }

        public final int getSpanA() {
            return this.spanA;
        }

        public final ListItemNode getAnchorRun() {
            return this.anchorRun;
        }
    }
}

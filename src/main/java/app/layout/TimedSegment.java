/*
 * Lays out one line of a layout box and renders its spans to a listener. render gathers the line's
 * spans in order, skips spans flagged by earlier form-field handling, and sends each remaining
 * span to a wrapper chosen by its type. markHiddenUntil sets that flag, and render clears it as it
 * skips. En-space items inside a form field are buffered in pendingItems and emitted together by
 * flushPending. getX and getY subtract the packed timeRange offsets from the box's preferred size
 * and divide by 1000.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.ListUtils;
import java.util.ArrayList;
import java.util.Collections;

public final class TimedSegment extends LayoutNode3 {

    /**
     * Returns the boundary element of the nearest field that encloses {@code item}.
     */
    public static Span2 findEnclosingField(Span2 item) {
        // Climbs parent spans one level per pass and returns the next boundary of the first
        // FieldNode found from a parent. If the parents run out, it throws, so an item outside
        // every field is an error.
        while (item != null) {
            FieldNode node = ComponentLocator.find(item.getParentSpan(), FieldNode.class);
            if (node != null) {
                return node.getNextBoundary();
            }
            item = item.getParentSpan();
        }
        throw new IllegalStateException("Enclosing field not found.");
    }

    /**
     * Sets the skip flag on the elements after {@code start} until {@code end} is reached.
     */
    public static void markHiddenUntil(Span2 start, Span2 end) {
        // Each item the list yields after seeking to start gets the skip flag, end included; if
        // end never comes, every remaining item in the story is flagged.
        NodeList6 segment = start.getStory().getWorkList().copy();
        segment.seekTo(start);
        while (segment.hasNext()) {
            Span2 item = (Span2) segment.skipRemoved();
            item.setBit32(true);
            if (item == end) {
                break;
            }
        }
    }

    /**
     * Packs two offsets: getX subtracts the low 32 bits from the preferred width, and getY
     * subtracts the high 32 bits from the preferred height.
     */
    public long timeRange = 0L;
    /**
     * Set by a form-field checkbox and cleared by flushPending. While it is set, en-space line
     * marks are buffered in pendingItems.
     */
    public boolean hasPendingRun;
    public ArrayList<Span2> pendingItems = new ArrayList< Span2 >(5);

    public TimedSegment(Parent parent, long time) {
        super(parent);
        timeRange = time;
    }

    /**
     * The paragraph block of the line: an InlineBlock over the same line part, made on first use.
     * The line's ruler, shading mask, highlight areas and borders are the block's tab stops,
     * font info, rectangles and insets.
     */
    public InlineBlock block;

    /**
     * Created on first use and reused after that, so every border and shading getter shares one
     * InlineBlock over this.element.
     */
    public final InlineBlock getBlock() {
        if (this.block == null) {
            this.block = new InlineBlock(this.element);
        }
        return this.block;
    }

    /** The tab stops drawn as the line's ruler (InlineBlock.getGradientStops). */
    public final TabStopList getRuler() {
        return this.getBlock().getGradientStops();
    }

    /** The paragraph shading every line begins with (InlineBlock.getFontInfo). */
    public final InheritableAttributes getMask() {
        return this.getBlock().getFontInfo();
    }

    /** The rectangles the shading is painted into, from this line up to its block. */
    public final app.core.ElementList2 getHighlightAreas() throws Exception {
        return this.getBlock().getRects();
    }

    /**
     * The four borders, one per tracker edge as InlineBlock reads them: left from the owning
     * block's leading box (content insets), top from the top box (margin insets), right from the
     * trailing box (border insets) and bottom from the bottom box (padding insets).
     */
    public final BorderSpec2 getLeftBorder() throws Exception {
        return this.getBlock().getContentInsets();
    }

    public final BorderSpec2 getTopBorder() throws Exception {
        return this.getBlock().getMarginInsets();
    }

    public final BorderSpec2 getRightBorder() throws Exception {
        return this.getBlock().getBorderInsets();
    }

    public final BorderSpec2 getBottomBorder() throws Exception {
        return this.getBlock().getPaddingInsets();
    }

    /** True when any of the four borders is drawn (InlineBlock.hasVisibleEdges). */
    public final boolean hasBorders() throws Exception {
        return this.getBlock().hasVisibleEdges();
    }

    /**
     * The borders merge with the next line's when the next part still belongs to the same
     * paragraph: only the paragraph's last line (the part InlineBlock.render stops after) flushes
     * them.
     */
    public final boolean isBorderMerged() {
        return !this.element.isPrevDifferentContainer();
    }

    /** Link areas of the line; null while none were collected. */
    public ArrayList<LinkInfo> links;

    public final ArrayList<LinkInfo> getLinks() {
        return this.links;
    }

    @Override
    public final void render(Listener listener) throws Exception {
        listener.onError(this);

        LayoutBox rect = (LayoutBox) this.element;

        // With an active listener the walk goes backwards from the head through previousPart.
        // Otherwise it follows left spans from the explicit start, and the list is reversed for
        // reversed boxes. Both walks stop at the first span of another container.
        boolean stackFlag = listener.isActive();
        ArrayList<Span2> nodeIndex = new ArrayList<Span2>();
        if (stackFlag) {
            for (Span2 item = (Span2) rect.getHead(); item != null; ) {
                if (rect != item.getParentContainer()) {
                    break;
                }
                ListUtils.addAndGetIndex(nodeIndex, item);
                item = (Span2) item.previousPart;
            }
        } else {
            for (Span2 item = rect.getExplicitStart(); item != null; ) {
                if (rect != item.getParentContainer()) {
                    break;
                }
                ListUtils.addAndGetIndex(nodeIndex, item);
                item = item.getLeftSpan();
            }
            if (rect.isReversed()) {
                Collections.reverse(nodeIndex);
            }
        }
        for (int itemIndex = 0; itemIndex < nodeIndex.size(); ++itemIndex) {
            Span2 item = nodeIndex.get(itemIndex);

            // A span of type 11799 in the last position gets its cached extent set to
            // Integer.MIN_VALUE.
            if (item.getType() == 11799 && itemIndex >= (nodeIndex.size() - 1)) {
                item.setCachedExtent(Integer.MIN_VALUE);
            }

            // A flagged span was claimed by an earlier form field; the flag is cleared as the span
            // is skipped, so it lasts for one pass only.
            if (item.hasBit32()) {
                item.setBit32(false);
                continue;
            }
            boolean visualized = false;
            // A checkbox that is a form field is drawn whole by WidgetWrapper. Every following
            // span up to the enclosing field's boundary is then flagged, so the loop skips the
            // field's remaining content.
            if (item instanceof CheckboxWidget && ((CheckboxWidget) item).getAnnotation().isFormField()) {
                new WidgetWrapper(item).render(listener);
                Span2 fieldEnd = findEnclosingField(item);
                markHiddenUntil(item, fieldEnd);
                visualized = true;
            }
            if (!visualized) {
                RunNode run = ComponentLocator.find(item, RunNode.class);
                boolean execute = false;
                // The do-while(false) lets a missing RunNode break out early; when advance()
                // succeeds, the run's partner span is used instead.
                do {
                    if (run == null) {
                        break;
                    }
                    if (run.getKind() != 2) {
                        run.getKind();
                    }
                    if (run.advance()) {
                        run = (RunNode) run.getOtherSpan();
                    }
                    // A kind-2 run that is valid and enabled is drawn as a form control, and its
                    // spans up to the partner are flagged. execute then also bypasses the pending
                    // and type handling below.
                    execute = run.isValid() && run.getAnnotation().isEnabled();
                    if (run.getKind() == 2) {
                        new VisitorNode(run).render(listener);
                        if (execute) {
                            new FormControlView(run).render(listener);
                            markHiddenUntil(run, run.getOtherSpan());
                        }
                    } else {
                        run.getKind();
                        new VisitorNode(run).render(listener);
                    }
                } while (false);
                if (!execute) {
                    // Collects the en-space runs of a form field so that they can be emitted together
                    boolean handled;
                    int type = item.getType();
                    if (type != 0) {
                        // Types 9217 and 10754 close any pending en-space run before being drawn
                        // as words below.
                        if (type == 9217 || type == 10754) {
                            if (hasPendingRun) {
                                flushPending(listener);
                            }
                            handled = false;
                        } else if (type == 12803 || type == 25604 || !hasPendingRun
                                || !ElementTypes.isLineMark(item.getType())) {
                            handled = false;
                        } else {
                            item.getText();
                            if (item.getText().charAt(0) == '\u2002') {
                                ListUtils.addAndGetIndex(pendingItems, item);
                            } else {
                                flushPending(listener);
                            }
                            handled = true;
                        }
                    } else if (item instanceof CheckboxWidget) {
                        hasPendingRun = true;
                        handled = true;
                    } else if (!hasPendingRun || !(item instanceof FieldNode) || 3 != item.getKind()) {
                        handled = false;
                    } else {
                        flushPending(listener);
                        handled = true;
                    }
                    if (!handled) {
                        // A checkbox that is not a form field and passes checkCondition goes to
                        // DispatchNode; other spans are routed by their type code.
                        if (item instanceof CheckboxWidget && !((CheckboxWidget) item).getAnnotation().isFormField()
                                && ((CheckboxWidget) item).checkCondition()) {
                            new DispatchNode(item).render(listener);
                        } else {
                            switch (item.getType()) {
                                case 0: {
                                    if (item instanceof NamedItemNode) {
                                        new SpanWrapper(item).render(listener);
                                    }
                                    break;
                                }
                                case 9217:
                                case 10754: {
                                    // Words are drawn only when both the extent and the measured
                                    // size are nonzero.
                                    if (item.getExtent2() != 0) {
                                        if (item.getMeasuredSize() != 0) {
                                            new FormattedWord(item).render(listener);
                                        }
                                    }
                                    break;
                                }
                                case 25604: {
                                    // Graphic spans are drawn only when their resolved layout kind
                                    // is 0.
                                    if (item.getGraphicRef().getResolvedLayout().getKind() == 0) {
                                        new BlockInput(item).render(listener);
                                    }
                                    break;
                                }
                                case 9244:
                                case 9245: {
                                    new VisitNode(item).render(listener);
                                    break;
                                }
                                case 12803: {
                                    new HookNode(item).render(listener);
                                    break;
                                }
                                default: {
                                    if (item instanceof BreakElement) {
                                        new ElementKind(item).render(listener);
                                    } else if (ElementTypes.isLineMark(item.getType())) {
                                        new AcceptingNode(item).render(listener);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        listener.onHeader(this);
    }

    @Override
    public final float getX() {
        // Preferred width 50000 with a low offset of 2000 gives (50000 − 2000)/1000 = 48.0.
        return (this.element.getPreferredWidth() - (int) timeRange) / 1000f;
    }

    @Override
    public final float getY() throws Exception {
        // The high 32 bits of timeRange and the box offset adjust the preferred height before the
        // same division by 1000.
        return (this.element.getPreferredHeight() - (int) (timeRange >> 32) + ((LayoutBox) this.element).getOffset()) / 1000f;
    }

    public final void flushPending(Listener listener) throws Exception {
        int size = pendingItems.size();
        if (size > 0) {
            // Exactly five buffered en spaces are drawn as words of one space each, and any other
            // count is drawn as plain line marks. The flag is cleared even when nothing was
            // buffered.
            if (5 == size) {
                for (int itemIndex = 0; itemIndex < size; ++itemIndex) {
                    new FormattedWord(pendingItems.get(itemIndex), " ").render(listener);
                }
            } else {
                for (int itemIndex = 0; itemIndex < size; ++itemIndex) {
                    new AcceptingNode(pendingItems.get(itemIndex)).render(listener);
                }
            }
            pendingItems.clear();
        }
        hasPendingRun = false;
    }
}

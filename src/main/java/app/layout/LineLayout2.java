/*
 * Accumulates a line's vertical extents from its spans. Three reference spans are tracked: the one
 * with the largest inner plus leading space, the one reaching farthest above, and the one reaching
 * farthest below. contentWidth and contentHeight hold the extents above and below. layoutItems
 * walks a span chain and sends text through beginLineIfNeeded, which may discard the metrics
 * gathered so far, then places shapes with placeItem. Both measure spans with computeOffset
 * against the current first span, using the alignment code read at the start of layoutItems.
 */
package app.layout;

import app.core.ListUtils;
import java.util.ArrayList;

public final class LineLayout2
implements Cloneable {
    public Span2 widestItem;
    public Span2 firstItem;
    public Span2 tallestItem;
    public int widestEdge;
    public int firstWidth;
    public int tallestEdge;
    public int firstHeight;
    public int paddingTop;
    public int contentWidth;
    public int spaceAfter;
    public int contentHeight;
    public int maxItemHeight;
    public int alignment;
    public int spaceBefore;
    public int borderTop;
    public int paddingBottom;
    public int borderBottom;
    public int marginBottom;
    /**
     * Set once a font-setting span has restarted the metrics; nothing in this class clears it
     * again.
     */
    public boolean lineBreakPending;

    /**
     * Object.clone gives a field-by-field copy, so the three Span2 references are shared with the
     * copy.
     */
    public final Object cloneObject() {
        try {
            return this.clone();
        }
        catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public final LineLayout2 copyLayout() {
        return (LineLayout2)this.cloneObject();
    }

    public final int totalWidth() {
        return this.borderTop + this.paddingTop + this.paddingBottom + this.spaceAfter + this.borderBottom;
    }

    public final int trailingSpan() {
        return this.spaceAfter + this.borderBottom + this.marginBottom;
    }

    public final int leadingSpan() {
        return this.spaceBefore + this.paddingTop + this.borderTop;
    }

    /**
     * While no first span is set, baseWidth and baseHeight count as 0. Example with firstWidth 20,
     * firstHeight 6, and a span of inner space 12 and leading space 4: alignment 0 gives 20 - 12 =
     * 8, alignment 1 gives (20 - 12)/2 - (6 - 4)/2 = 3, and alignment 3 gives (4 - 6)/2 = -1. Any
     * other alignment gives 0, and integer division truncates toward zero.
     */
    public final int computeOffset(Span2 item) throws Exception {
        int baseWidth = this.firstItem == null ? 0 : this.firstWidth;
        int baseHeight = this.firstItem == null ? 0 : this.firstHeight;
        int baseline = 0;
        switch (this.alignment) {
            case 1: {
                baseline = (baseWidth - item.getInnerSpace()) / 2 - (baseHeight - item.getLeadingSpace()) / 2;
                break;
            }
            case 0: {
                baseline = baseWidth - item.getInnerSpace();
                break;
            }
            case 3: {
                baseline = (item.getLeadingSpace() - baseHeight) / 2;
                break;
            }
        }
        return baseline;
    }

    /**
     * How far the item's top lies above the line's baseline: its offset against the first item
     * (computeOffset, by the line's alignment) plus its trailing space, the two parts placeItem
     * adds up for the line's ascent (contentWidth).
     */
    public final int getTextHeight(Span2 item) throws Exception {
        return this.computeOffset(item) + item.getTrailingSpace();
    }

    /**
     * Keeps the largest getMinWidth seen since the last restart; it never shrinks here.
     */
    public final void updateMaxHeight(Span2 item) throws Exception {
        if (item.getMinWidth() > this.maxItemHeight) {
            this.maxItemHeight = item.getMinWidth();
        }
    }

    /**
     * The first span takes all three roles, giving contentWidth = its trailing space and
     * contentHeight = its total space. Example with alignment 0: a first span with inner 10,
     * leading 2, trailing 8 and total 3 gives 8 and 3. A second span with inner 6, leading 1,
     * trailing 5 and total 4 has offset 4 and reaches 4 + 5 = 9 > 8, so it becomes the widest. 4 -
     * 4 = 0 is not above 3, so the result is 9 and 3.
     */
    public final void placeItem(Span2 item) throws Exception {
        int itemOffset = 0;
        int widestOffset = 0;
        if (this.firstItem == null) {
            this.firstWidth = (this.firstItem = item).getInnerSpace();
            this.firstHeight = this.firstItem.getLeadingSpace();
            this.widestEdge = (this.widestItem = item).getTrailingSpace();
            this.tallestEdge = (this.tallestItem = item).getTotalSpace();
        } else {
            // A span whose inner plus leading space exceeds the current first span's becomes the
            // reference that every offset below is measured from.
            if (item.getInnerSpace() + item.getLeadingSpace() > this.firstWidth + this.firstHeight) {
                this.firstWidth = (this.firstItem = item).getInnerSpace();
                this.firstHeight = this.firstItem.getLeadingSpace();
            }
            itemOffset = this.computeOffset(item);
            widestOffset = this.computeOffset(this.widestItem);
            int tallestOffset = this.computeOffset(this.tallestItem);
            if (itemOffset + item.getTrailingSpace() > widestOffset + this.widestEdge) {
                this.widestEdge = (this.widestItem = item).getTrailingSpace();
                widestOffset = itemOffset;
            }
            // After this branch itemOffset holds the tallest span's offset, whichever span that
            // is, so contentHeight is measured from the tallest span.
            if (item.getTotalSpace() - itemOffset > this.tallestEdge - tallestOffset) {
                this.tallestEdge = (this.tallestItem = item).getTotalSpace();
            } else {
                itemOffset = tallestOffset;
            }
        }
        this.contentWidth = Math.max(widestOffset + this.widestEdge, 0);
        this.contentHeight = Math.max(this.tallestEdge - itemOffset, 0);
        this.updateMaxHeight(item);
    }

    public final void beginLineIfNeeded(Span2 item) throws Exception {
        // Placement is forced when the span's font-setting flag equals lineBreakPending; otherwise
        // the span goes in only if its trailing plus total space exceeds contentWidth plus
        // contentHeight. Before any restart, plain spans always go in and a font-setting span only
        // if larger: 5 + 4 = 9 against 9 + 3 = 12 is ignored, while 10 + 4 = 14 restarts. After
        // the restart the roles swap.
        boolean needsPlacement = this.lineBreakPending == item.hasFontSetting() ? true : item.getTrailingSpace() + item.getTotalSpace() > this.contentWidth + this.contentHeight;
        if (!needsPlacement) {
            return;
        }
        // The first font-setting span that gets through discards every metric taken from earlier
        // spans; box fields such as spaceAfter and borderTop are kept.
        if (item.hasFontSetting() && !this.lineBreakPending) {
            this.firstWidth = 0;
            this.widestEdge = 0;
            this.tallestEdge = 0;
            this.firstHeight = 0;
            this.firstItem = null;
            this.widestItem = null;
            this.tallestItem = null;
            this.contentWidth = 0;
            this.contentHeight = 0;
            this.maxItemHeight = 0;
            this.lineBreakPending = true;
        }
        this.placeItem(item);
    }

    public final void layoutItems(Span2 firstSpan) throws Exception {
        if (firstSpan == null) {
            return;
        }
        // The alignment code comes from getThreadCount on the shading of the owner node of the
        // first span's parent container; each cast throws ClassCastException if the chain holds
        // another type.
        this.alignment = ((EncoderSettings)((ContainerNode4)((LayoutBox)firstSpan.getParentContainer()).getOwnerNode()).getShading()).getThreadCount();
        // Turns true when a visible shape follows a recorded fallback span; from then on
        // fallbackItem and lastBreak are frozen, since both are set or cleared only while this is
        // false.
        boolean pendingCandidate = false;
        ArrayList<Span2> arrayList = new ArrayList<Span2>();
        // lastBreakOrText is the latest visible text span whose effective type is not 5121;
        // fallbackItem stands in when no such span appears; lastBreak is the latest qualifying
        // break mark met before any text; optionalItem is the last visible shape of effective type
        // 5121.
        Span2 lastBreakOrText = null;
        Span2 fallbackItem = null;
        Span2 lastBreak = null;
        boolean inField = false;
        Span2 optionalItem = null;
        Span2 layoutItem;
        // Text is placed as it is met; graphics are collected and placed after the walk.
        for (layoutItem = firstSpan; layoutItem != null; layoutItem = layoutItem.getPreviousSpanCast()) {
            boolean insideFieldSpace;
            switch (layoutItem.getType()) {
                case 0: {
                    if (layoutItem instanceof FieldNode) {
                        FieldNode mark = (FieldNode)layoutItem;
                        // Field marks of formula kind 70 toggle inField: a position of node type
                        // 22 sets it and 24 clears it.
                        if (mark.getFormulaKind() == 70) {
                            if (mark.getPosition().getNodeType() == 22) {
                                inField = true;
                                continue;
                            }
                            if (mark.getPosition().getNodeType() == 24) {
                                inField = false;
                            }
                        }
                    }
                    continue;
                }
                // Text, TextUnknown, NonBreakingHyphen, both note separators, NonBreakingSpace,
                // EmDash and EnDash, by the codes in ElementTypes.
                case 9216: 
                case 9217: 
                case 9238: 
                case 9244: 
                case 9245: 
                case 9747: 
                case 11284: 
                case 11285: {
                    // Inside a field, a non-breaking hyphen or space is not placed; the break
                    // falls through to the fallbackItem assignment below the switch, so it becomes
                    // the fallback only while no text and no pending shape have been met.
                    insideFieldSpace = inField && (layoutItem.getType() == 9238 || layoutItem.getType() == 9747);
                    if (insideFieldSpace) {
                        if (lastBreakOrText == null && !pendingCandidate) break;
                        continue;
                    }
                    // Hidden spans and spans of effective type 5121 are still placed but don't
                    // count as text, so they don't block the fallback.
                    if (layoutItem.getEffectiveType() != 5121 && !layoutItem.isHidden()) {
                        lastBreakOrText = layoutItem;
                    }
                    this.beginLineIfNeeded(layoutItem);
                    continue;
                }
                // Spaces, EmSpace, EnSpace, Em14Space, IdeographicSpace and Tab. Outside a field
                // these are never placed and serve only as fallback candidates; inside a field an
                // EnSpace is placed and counted like text.
                case 10754: 
                case 10768: 
                case 10769: 
                case 10770: 
                case 10782: 
                case 12803: {
                    insideFieldSpace = inField && layoutItem.getType() == 10769;
                    if (insideFieldSpace) {
                        this.beginLineIfNeeded(layoutItem);
                        lastBreakOrText = layoutItem;
                        continue;
                    }
                    if (lastBreakOrText == null && !pendingCandidate) break;
                    continue;
                }
                case 21779: 
                case 21788: 
                case 21857: 
                case 21858: 
                case 21859: 
                case 21860: 
                case 21861: 
                case 21537: 
                case 21577: 
                case 21586: 
                case 21595: 
                case 21639: 
                case 21513: 
                case 21514: 
                case 21515: {
                    // Column, page, section, paragraph, table, story, wrap and line marks. One
                    // that is not last in its section, met before any text or pending shape,
                    // becomes lastBreak and drops the fallback seen so far, so only spans met
                    // after it can serve as fallback.
                    if (lastBreakOrText == null && !pendingCandidate && !((BreakElement)layoutItem).isLastInSection()) {
                        lastBreak = layoutItem;
                        fallbackItem = null;
                    }
                    continue;
                }
                case 25604: {
                    // Hidden shapes are skipped; of the visible shapes of effective type 5121 only
                    // the last one met is kept, and the others are queued in walk order.
                    if (!layoutItem.getGraphicRef().isHidden()) {
                        pendingCandidate = fallbackItem != null;
                        if (layoutItem.getEffectiveType() == 5121) {
                            optionalItem = layoutItem;
                            continue;
                        }
                        ListUtils.addAndGetIndex(arrayList, layoutItem);
                    }
                    continue;
                }
                default: {
                    continue;
                }
            }
            fallbackItem = layoutItem;
        }
        // With no text on the line, the fallback span, or else the last break, gives the line its
        // metrics; if any shape is queued it only raises maxItemHeight, and the shapes set the
        // extents.
        if (lastBreakOrText == null) {
            layoutItem = fallbackItem != null ? fallbackItem : lastBreak;
            if (layoutItem != null) {
                if (arrayList.size() == 0) {
                    this.beginLineIfNeeded(layoutItem);
                } else {
                    this.updateMaxHeight(layoutItem);
                }
            }
        }
        // Shapes go through placeItem directly, so they never trigger the font-setting restart;
        // the optional shape is placed after all the others.
        for (Span2 item : arrayList) {
            this.placeItem(item);
        }
        if (optionalItem != null) {
            this.placeItem(optionalItem);
        }
    }
}

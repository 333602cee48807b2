/*
 * Computes the widths of tab characters during line layout. layoutTab finds how far a tab's stop
 * lies from its start, and for alignments 0 and 6 the width follows at once. For other alignments,
 * the tab, its box and its start offset are kept as pending state until computeTabWidth is called
 * with the position the following text reached. Resolved widths go into tabStops net of the tab's
 * borders; tabWidthOf reads them and removeTabsFor flushes them. reset clears only the pending
 * state.
 */
package app.layout;

import app.core.CharUtil;
import app.core.OrderedDictionary;
import app.core.UnitConverter2;

public final class TabStopLayout {
    /**
     * Start of the pending tab; tabPosition is a distance from here, and endPosition is their sum.
     */
    public int offset;
    public MarkerSymbol currentTab;
    public int tabPosition;
    public int alignment;
    public LayoutBox paragraph;
    public boolean needsRedraw;
    /**
     * Set only by decimal alignment when the text must be cut; reset leaves it alone.
     */
    public boolean flagged;
    public OrderedDictionary<MarkerSymbol> tabStops = new OrderedDictionary<MarkerSymbol>();

    /**
     * Sums getSpanIndex over the cursor's steps from its start and returns the largest running
     * total not above limit, or the full total if the cursor ends first. Example: steps of 30, 40
     * and 50 with limit 80 give 70.
     */
    public static int advanceWithin(TextCursor cursor, int limit) throws Exception {
        cursor.seekToStart();
        int consumed = 0;
        int next;

        while (true) {
            next = cursor.getSpanIndex() + consumed;
            if (next > limit) {
                return consumed;
            }

            if (!cursor.advance()) {
                break;
            }

            consumed = next;
        }

        return next;
    }

    public void reset() {
        paragraph = null;
        currentTab = null;
        offset = 0;
        tabPosition = 0;
        alignment = 0;
    }

    /**
     * Matching tabs get the enumerator's currentIndex() through setSpacing, but afterwards every
     * entry is cleared, not just those of box.
     */
    public void removeTabsFor(LayoutBox box) throws Exception {
        OrderedDictionary<MarkerSymbol>.Enumerator enumerator = this.tabStops.getEnumerator();

        while (enumerator.moveNext()) {
            MarkerSymbol tab = enumerator.current();
            if (tab.isTab() && tab.getParent() == box) {
                tab.setSpacing(enumerator.currentIndex());
            }
        }

        this.tabStops.clear();
    }

    public int computeTabWidth(Span2 span, int position) throws Exception {
        // For a column mark, the widths of following spans of effective type 2048 are taken off
        // position, so they are not counted as text after the tab.
        if (ElementTypes.isColumnMark(span.getType())) {
            for (Span2 next = span.getNextSpanCast(); next != null && next.getEffectiveType() == 2048; next = next.getNextSpanCast()) {
                position -= next.measureOffset();
            }
        }

        int available = position - this.offset;
        if (available < 0) {
            available = 0;
        }

        int width;
        MarkerSymbol tab;
        // With tabPosition 2000, available 600 and no border, alignment 1 proposes 1700, centring
        // the text on the stop, and alignment 2 proposes 1400, ending it there; fitTabWidth may
        // shorten either.
        switch (this.alignment) {
            case 1:
                tab = this.currentTab;
                if (tab.isHighlighted() && this.offset + this.tabPosition > this.paragraph.measureOffset()) {
                    width = this.tabPosition;
                } else {
                    width = this.fitTabWidth(this.tabPosition - available / 2 + tab.getRightBorder() / 2, available);
                }
                break;
            case 2:
                width = this.fitTabWidth(this.tabPosition - available, available);
                break;
            case 3:
                tab = this.currentTab;
                int lineWidth = this.paragraph.measureOffset();
                span.getType();
                span.isPictureWithFrame();
                TextCursor cursor = new TextCursor(tab, null);
                cursor.seekToStart();
                cursor.getCurrentNode();
                char decimalSeparator = CharUtil.getDecimalSeparator();
                char groupSeparator = CharUtil.getGroupSeparator();
                boolean inNumber = ElementTypes.isInlineMark(cursor.getCurrentNode().getType()) && Character.isDigit(cursor.getCurrentNode().getText().charAt(0));
                int pending = 0;
                int beforeDecimal = 0;

                // Measure the text that precedes the decimal point
                while (cursor.getCurrentNode() != span) {
                    boolean isText = ElementTypes.isInlineMark(cursor.getCurrentNode().getType());
                    if (isText) {
                        // The integer part ends at the decimal separator or, once digits were
                        // seen, at any character that is neither a digit nor a group separator;
                        // pending text is counted before stopping.
                        boolean atDecimal = cursor.nextChar() == decimalSeparator || inNumber && !Character.isDigit(cursor.nextChar()) && cursor.nextChar() != groupSeparator;
                        if (atDecimal) {
                            beforeDecimal += pending;
                            break;
                        } else {
                            if (!inNumber && Character.isDigit(cursor.nextChar())) {
                                inNumber = true;
                            }

                            cursor.getCurrentNode().getType();
                            pending += cursor.getSpanIndex();
                            if (cursor.isSpanForward()) {
                                beforeDecimal += cursor.getCurrentNode().measureOffset();
                                pending = 0;
                            }

                            if (!cursor.advance()) {
                                break;
                            }
                        }
                    } else {
                        if (inNumber) {
                            break;
                        }

                        beforeDecimal += cursor.getCurrentNode().getExtent2();
                        if (!cursor.stepForward()) {
                            break;
                        }
                    }
                }

                int fromOffset = position - this.offset;
                // overflow is where the text would end, measured from offset, with its integer
                // part placed before the stop; limit is the room left on the line.
                int overflow = this.tabPosition + fromOffset - beforeDecimal;
                int limit = lineWidth - this.offset;
                if (overflow > limit) {
                    boolean inCell = tab.getParentContainer().getParentContainer().getPartType() == 16;
                    if (this.tabPosition > limit && !tab.getProperties().isOverflowAllowed()) {
                        if (inCell && tab.isTrailing()) {
                            beforeDecimal = beforeDecimal + overflow - limit - 4000;
                        }
                    } else if (fromOffset <= limit) {
                        // Example: tabPosition 3000, beforeDecimal 800, text 1200 and limit 3000
                        // give overflow 3400, so beforeDecimal becomes 1200 and width 1800, ending
                        // the text at the line end.
                        beforeDecimal = beforeDecimal + overflow - limit;
                    } else {
                        this.flagged = !tab.isTrailing();
                        // Text longer than the room keeps only the prefix advanceWithin fits
                        // before limit; flagged becomes true for a non-trailing tab.
                        beforeDecimal = advanceWithin(cursor, limit) + this.tabPosition - limit;
                    }
                }

                width = Math.max(0, this.tabPosition - beforeDecimal);
                break;
            default:
                throw new IllegalStateException("Unexpected tab stop alignment value.");
        }

        tab = this.currentTab;
        // Width never falls below the tab's two borders, and the return value is where the tab
        // ends.
        width = Math.max(tab.getLeftBorderWidth() + tab.getRightBorder(), width);
        UnitConverter2.toMilliUnits(1000);
        this.setTabWidth(tab, width);
        return this.offset + width;
    }

    /**
     * Shortens a proposed width so the tab plus available text ends by the limit. That limit is
     * limitPosition when the stop falls in the band past the line width and overflow is allowed,
     * and the line width otherwise. Example: offset 1000, stop at 2500, width 2000, available 1500
     * and limit 4000 would end at 4500, so width becomes 1500.
     */
    public int fitTabWidth(int width, int available) throws Exception {
        boolean overflowAllowed = this.paragraph.getProperties().isOverflowAllowed();
        if (this.containsPosition() && width < 0 && !overflowAllowed) {
            return 0;
        } else {
            int limit;
            if (this.containsPosition() && overflowAllowed) {
                limit = this.limitPosition();
            } else {
                limit = this.paragraph.measureOffset();
            }

            if (((EncoderSettings) ((ContainerNode4) this.paragraph.getOwnerNode()).getShading()).getSearchRange() <= 0) {
                this.containsPosition();
            }

            int end = this.offset + width + available;
            if (end <= limit) {
                return Math.max(width, 0);
            }

            if (this.endPosition() < limit) {
                width = limit - available - this.offset;
            } else if (overflowAllowed) {
                if (this.limitPosition() < this.endPosition()) {
                    width = limit - available - this.offset;
                } else if (this.limitPosition() < end) {
                    width = this.limitPosition() - available - this.offset;
                }
            }

            // If no placement fits, the width is the room left after the longest prefix of the
            // tab's following text that fits, clamped at zero.
            if (width < 0) {
                int fitted = advanceWithin(new TextCursor(this.currentTab, null), limit - this.offset);
                width = Math.max(limit - this.offset - fitted, 0);
            }

            return width;
        }
    }

    public int layoutTab(LayoutBox box, int indent, MarkerSymbol tab, int startOffset) throws Exception {
        int start;
        if (box.isReversed()) {
            start = box.getParentContainer().measureOffset() - box.getEndPosition();
        } else {
            start = box.getPreferredWidth();
        }

        // Indent is dropped when it equals the owner's indent. It is also dropped for the last box
        // in the chain of a list paragraph that uses indent tabs and has both left and right
        // indents negative.
        boolean ignoreIndent = indent == ((ContainerNode4) box.getOwnerNode()).getIndent() || box.getProperties().usesIndentTab() && ((ContainerNode4) box.getOwnerNode()).isListParagraph() && box.isLastInChain() && ((ContainerNode4) box.getOwnerNode()).getLeftIndent() < 0 && ((ContainerNode4) box.getOwnerNode()).getRightIndent() < 0;
        int effectiveIndent = ignoreIndent ? 0 : indent;

        Offset result;
        if (tab.isHighlighted()) {
            result = Offset.computeAligned(box, (TabStop2) tab, start + startOffset);
        } else {
            result = Offset.computeBounds(box, tab, start + startOffset - indent, effectiveIndent);
        }

        this.tabPosition = Math.max(0, result.offset);
        this.alignment = result.parameter;
        this.needsRedraw = result.valid;
        if (this.needsRedraw) {
            tab.setLeader(result.extent);
        }

        int width;
        // Integer.MAX_VALUE marks a stop that cannot be placed: the tab is stored with width 0 and
        // MAX_VALUE is passed on.
        if (result.offset == Integer.MAX_VALUE) {
            this.setTabWidth(tab, 0);
            width = Integer.MAX_VALUE;
        } else if (this.alignment != 0 && this.alignment != 6) {
            tab.getParent();
            tab.getOwnerNode();
            this.paragraph = box;
            this.currentTab = tab;
            this.offset = startOffset;
            if (tab.isHighlighted() && this.offset + this.tabPosition > box.measureOffset()) {
                width = Integer.MAX_VALUE;
            } else {
                width = 0;
            }
        } else {
            width = this.tabPosition + tab.getRightBorder();
            this.setTabWidth(tab, width);
        }

        return width;
    }

    public int tabWidthOf(MarkerSymbol tab) throws Exception {
        return this.tabStops.containsKey(tab) ? this.tabStops.get4(tab) : tab.getCount();
    }

    public void setTabWidth(MarkerSymbol tab, int width) {
        // Stored widths exclude both borders and are clamped at zero: width 500 with borders 20
        // and 30 stores 450.
        this.tabStops.add(tab, Math.max(0, width - tab.getLeftBorderWidth() - tab.getRightBorder()));
    }

    public int endPosition() {
        return this.offset + this.tabPosition;
    }

    /**
     * True when the stop's end lies at or past the line width but before limitPosition.
     */
    public boolean containsPosition() throws Exception {
        return this.paragraph.measureOffset() <= this.endPosition() && this.endPosition() < this.limitPosition();
    }

    public int limitPosition() throws Exception {
        return this.paragraph.measureOffset() + ((EncoderSettings) ((ContainerNode4) this.paragraph.getOwnerNode()).getShading()).getSearchRange();
    }

    public boolean isFlagged() {
        return this.flagged;
    }

    public int getAlignment() {
        return this.alignment;
    }

    public int getTabPosition() {
        return this.tabPosition;
    }

    public MarkerSymbol getCurrentTab() {
        return this.currentTab;
    }

    public boolean isNeedsRedraw() {
        return this.needsRedraw;
    }
}

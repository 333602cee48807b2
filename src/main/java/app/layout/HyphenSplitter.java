/*
 * Decides where a word may be hyphenated when a layout line is split or wrapped. splitLine and
 * shouldWrap are both entry points: each first checks isSplitAllowed, then fills a fresh
 * HyphenSplitter and calls measureWord. measureWord walks backwards over adjacent inline spans to
 * the hyphen before the cursor, then forwards to the next hyphen, to collect the word. It then
 * asks the hyphenator for that word's language for a value per character, where an odd value marks
 * a permitted break. The leading and middle counts that measureWord returns place the cursor
 * inside that array, so splitLine can search forwards from there and shouldWrap backwards.
 */
package app.layout;
import app.core.CharUtil;

import app.core.ComponentLocator;
import app.core.MathUtil;
import app.core.StringUtils;
import app.core.IntHolder;
import app.core.NodeCursor;

public final class HyphenSplitter {
    /**
     * Layout box of the paragraph being split; getWidthBefore and the zone check in measureWord
     * measure against it.
     */
    public LayoutBox node;

    /**
     * Line cursor that shouldWrap moves backwards while it searches; only shouldWrap sets it.
     */
    public TextCursor textLine;

    /**
     * Tab metrics used by getWidthBefore for tab marks; left null by splitLine, so tabs then count
     * their own measured offset.
     */
    public TabStopLayout metrics;

    /**
     * Extra width that shouldWrap adds to the box's measured offset to get the break limit.
     */
    public int offset;

    /**
     * Returns the span at the first permitted break at or after the source position, or null when
     * splitting is not allowed, no word or dictionary is found, or no later break exists.
     */
    public static SeqCursor splitLine(LayoutBox paragraph, SeqCursor source) throws Exception {
        if (!isSplitAllowed(paragraph, source.getSource().getType()))
            return null;
        HyphenSplitter hyphenSplitter = new HyphenSplitter();
        hyphenSplitter.node = paragraph;
        IntHolder leadingHaphen = new IntHolder(0);
        IntHolder midHyphen = new IntHolder(0);
        IntHolder wordLength = new IntHolder(0);
        NamedIntArray hyphens = hyphenSplitter.measureWord(source, leadingHaphen, midHyphen, wordLength);
        int leadingHyphen = leadingHaphen.get();
        int middleHyphen = midHyphen.get();
        int length = wordLength.get();
        if (hyphens != null) {
            TextCursor cell = new TextCursor(source.getSource(), null);
            cell.moveToSpan(source);
            // Index leading+middle-1 is the cursor's own character within the word; with "operate"
            // and a cursor on 'a' this starts at 4 and moves the cell forwards one character per
            // step.
            for (int i = leadingHyphen + middleHyphen - 1; i < length; i++) {
                if (MathUtil.isOdd(hyphens.getValues()[i]))
                    return cell.getSpan();
                cell.advance();
            }
        }
        return null;
    }

    /**
     * Moves the line cursor back to a hyphenation point that still fits before the break limit and
     * returns true; on false the cursor is put back where it was.
     */
    public static boolean shouldWrap(LayoutBox paragraph, TabStopLayout lineLayout, int offset, TextCursor highlight, int currentPosition) throws Exception {
        if (!isSplitAllowed(paragraph, highlight.getCurrentNode().getType()))
            return false;
        HyphenSplitter hyphenSplitter = new HyphenSplitter();
        hyphenSplitter.textLine = highlight;
        hyphenSplitter.node = paragraph;
        hyphenSplitter.metrics = lineLayout;
        hyphenSplitter.offset = offset;
        IntHolder leadingHaphen = new IntHolder(0);
        IntHolder midHyphen = new IntHolder(0);
        IntHolder wordLength = new IntHolder(0);
        NamedIntArray hyphens = hyphenSplitter.measureWord(hyphenSplitter.textLine.getSpan(), leadingHaphen, midHyphen, wordLength);
        int leadingHyphen = leadingHaphen.get();
        int middleHyphen = midHyphen.get();
        int length = wordLength.get();
        if (hyphens == null)
            return false;
        Span2 previous = hyphenSplitter.textLine.getCurrentNode();
        int count = hyphenSplitter.textLine.getSpanLength();
        boolean result = false;
        // Break limit in the same units as currentPosition: the box's measured offset plus the
        // caller's offset.
        int breakPoint = hyphenSplitter.node.measureOffset() + hyphenSplitter.offset;
        // Scans from the cursor's character back towards the start of the word, but not below
        // midHyphen, so characters counted in a continuation box are never chosen.
        for (int i = leadingHyphen + middleHyphen - 1; i >= middleHyphen; i--) {
            if (MathUtil.isOdd(hyphens.getValues()[i]) && breakPoint > UnaryMinusOperator.evaluate(hyphenSplitter.node, hyphenSplitter.textLine.getCurrentNode().getFormatRef()) + currentPosition)
                if (hyphenSplitter.node.getParagraphFormat().ignoresHyphenationZone()) {
                    result = true;
                    break;
                } else {
                    // When the hyphenation zone applies, a second cursor built from the line
                    // cursor is advanced, and the break is taken only if the limit also exceeds
                    // the next span index plus the position.
                    TextCursor copy = hyphenSplitter.textLine;
                    TextCursor cell = new TextCursor(copy);
                    if (breakPoint > (cell.advance() ? cell.getSpanIndex() : 0) + currentPosition) {
                        result = true;
                        break;
                    }
                }
            // Steps one character back; currentPosition drops by the span index first so it stays
            // in step with the retreating cursor.
            currentPosition -= hyphenSplitter.textLine.getSpanIndex();
            hyphenSplitter.textLine.retreat();
            if (hyphenSplitter.textLine.hasNoSpan())
                break;
        }
        // No break found, so the cursor returns to the node and length saved before the scan.
        if (!result)
            hyphenSplitter.textLine.moveBy(previous, count);
        return result;
    }

    /**
     * Returns the hyphenator's values for the word around the start position, setting length to
     * the word length and leadingHaphen or midHyphen to the characters between the word start and
     * the cursor. For a span "co-operate" with index 7, the backward step finds the hyphen at 2,
     * sets splitPos to 3 and leadingHaphen to 7-3+1=5, and the forward step collects "operate", so
     * length is 7. Returns null when a span carries flag 16384, the cursor sits on a hyphen, no
     * dictionary loads, or the zone check fails.
     */
    public final NamedIntArray measureWord(SeqCursor start, IntHolder leadingHaphen, IntHolder midHyphen, IntHolder length) throws Exception {
        length.set(0);
        IntHolder languageId = new IntHolder(0);
        int splitPos = 0;
        NodeCursor<Span2> leadingSpan = new NodeCursor<Span2>(null);
        leadingSpan.set(null);
        Span2 rspan = start.getSource();
        Span2 currentSpan = rspan;
        int unparsed = start.getIndex();
        leadingHaphen.set(0);
        midHyphen.set(0);
        languageId.set(0);
        LayoutBox pnode = (LayoutBox)rspan.getParent();
        boolean nested = false;
        // Walk backwards to the hyphen that starts the current word
        do {
            StringUtils.hasText(currentSpan.getText());
            if (currentSpan.getFormatRef().hasFlag16384())
                return null;
            // UnaryMinusOperator spans contribute no characters; the walk passes over them to the
            // neighbouring span.
            if (!(currentSpan instanceof UnaryMinusOperator)) {
                int hyphenIndex = currentSpan.getText().substring(0, unparsed + 1).lastIndexOf(45);
                // The cursor character is itself a hyphen, so there is no word start to the left;
                // if this is the first span, leadingSpan stays null and the method returns null.
                if (hyphenIndex == unparsed)
                    break;
                leadingSpan.set(currentSpan);
                splitPos = hyphenIndex + 1;
                // Characters found after the walk has entered a continuation box count as middle
                // characters rather than leading ones.
                if (nested) {
                    midHyphen.set(midHyphen.get() + unparsed - splitPos + 1);
                } else {
                    leadingHaphen.set(leadingHaphen.get() + unparsed - splitPos + 1);
                }
                // A hyphen inside this span ends the backward walk; with splitPos 0 the word may
                // continue into the previous span, so the walk goes on.
                if (splitPos > 0)
                    break;
            }
            currentSpan = TextCursor.seekPrev((Span2)currentSpan.nextPart);
            if (currentSpan == null || !ElementTypes.isInlineMark(currentSpan.getType()))
                break;
            // Entering another box switches to middle counting only if that box is a continuation;
            // otherwise it becomes the box to compare against from then on.
            if (!nested && pnode != (LayoutBox)currentSpan.getParent()) {
                if (((LayoutBox)currentSpan.getParent()).isContinuation()) {
                    nested = true;
                } else {
                    pnode = (LayoutBox)currentSpan.getParent();
                }
            }
            // Later spans are scanned from their last character.
            unparsed = currentSpan.getText().length() - 1;
        } while (1 != 0);
        Span2 endSpan = leadingSpan.get();
        String word = null;
        if (endSpan != null) {
            languageId.set(endSpan.getLanguageId());
            Span2 span = endSpan;
            int lastPos = endSpan.getText().length() - 1;
            StringBuilder builder = new StringBuilder();
            // Collect the word forwards up to the next hyphen
            while (true) {
                StringUtils.hasText(span.getText());
                if (!(span instanceof UnaryMinusOperator)) {
                    // Searches only from splitPos onwards; a hyphen found there trims lastPos to
                    // the character before it.
                    int hyphenIndex = span.getText().substring(splitPos, lastPos + 1).indexOf(45);
                    if (hyphenIndex >= 0)
                        lastPos = hyphenIndex + splitPos - 1;
                    builder.append(span.getText(), splitPos, lastPos + 1);
                    // A trimmed lastPos means the word ended inside this span, so collection
                    // stops; otherwise the word may continue into the next inline span.
                    if (lastPos < span.getText().length() - 1)
                        break;
                }
                span = TextCursor.seekNext((Span2)span.previousPart);
                if (span == null || !ElementTypes.isInlineMark(span.getType()))
                    break;
                lastPos = span.getText().length() - 1;
                splitPos = 0;
            }
            word = builder.toString();
        }
        if (word == null)
            return null;
        Hyphenator hyphenator = HyphenationCache.loadHyphenationDictionary(languageId.get(), this.node.getOwnerNode().getDocument());
        if (null == hyphenator)
            return null;
        boolean settingsFulfilled = true;
        // Hyphenation zone check: the text before the word in this box must fit within the
        // container width less padding and border (for part type 16), the shading's search range
        // and the paragraph format's length.
        if (!this.node.getParagraphFormat().ignoresHyphenationZone()) {
            int availableWidth = this.node.getParentContainer().measureOffset();
            if (this.node.getParentContainer().getPartType() == 16) {
                FlowBlock container = (FlowBlock)this.node.getParentContainer();
                availableWidth -= container.getPaddingLeft() + container.getBorderWidth();
            }
            ContainerNode4 nodeStyle = (ContainerNode4)this.node.getOwnerNode();
            availableWidth -= ((EncoderSettings)nodeStyle.getShading()).getSearchRange();
            int usedWidth = getWidthBefore(endSpan);
            // A word that starts at the beginning of the box, or in another box, has no width
            // before it and always passes.
            boolean wordWidthFits = (usedWidth <= 0);
            availableWidth -= this.node.getParagraphFormat().getLength();
            boolean wordWidthAsExpected = wordWidthFits || usedWidth <= availableWidth;
            settingsFulfilled = wordWidthAsExpected;
        }
        if (!settingsFulfilled)
            return null;
        length.set(word.length());
        return hyphenator.getHyphens(word, this.node.getParagraphFormat().isActive());
    }

    /**
     * Sums the widths from the box's explicit start until reaching rspan, stepping with
     * getPreviousSpan; returns 0 when rspan belongs to a different box.
     */
    public final int getWidthBefore(Span2 rspan) throws Exception {
        LayoutBox pnode = (LayoutBox)rspan.getParent();
        if (pnode != this.node)
            return 0;
        int width = 0;
        Span2 currentSpan = this.node.getExplicitStart();
        while (currentSpan != rspan) {
            MarkerSymbol tabSpan = ComponentLocator.<MarkerSymbol>castOrNull(currentSpan, MarkerSymbol.class);
            width += (tabSpan == null || this.metrics == null) ? currentSpan.measureOffset() : this.metrics.tabWidthOf(tabSpan);
            currentSpan = currentSpan.getPreviousSpan();
        }
        return width;
    }

    /**
     * Refuses for non-inline types, when the paragraph format's isHidden is false, for
     * block-adaptive shading, and for flagged boxes. The format's offset caps consecutive
     * hyphenated lines: with 2, splitting is refused only when the next two boxes in the same
     * container both start with text ending in "-".
     */
    public static boolean isSplitAllowed(LayoutBox charLayout, int type) throws Exception {
        if (!ElementTypes.isInlineMark(type) || !charLayout.getParagraphFormat().isHidden() || ((EncoderSettings)((ContainerNode4)charLayout.getOwnerNode()).getShading()).isBlockAdaptive() || charLayout.isFlagged())
            return false;
        int followingNodesLimit = charLayout.getParagraphFormat().getOffset();
        // An offset of 0 sets no limit.
        if (followingNodesLimit == 0)
            return true;
        LayoutNode9 pnode = charLayout.getParentContainer();
        LayoutBox nextNode = (LayoutBox)charLayout.nextPart;
        for (int i = 0; i < followingNodesLimit; i++) {
            if (nextNode == null || nextNode.getParentContainer() != pnode)
                return true;
            Span2 rpart = TextCursor.seekPrev((Span2)nextNode.getHead());
            if (!StringUtils.hasText(rpart.getText()) || !rpart.getText().endsWith("-"))
                return true;
            nextNode = (LayoutBox)nextNode.nextPart;
        }
        return false;
    }
}

/*
 * Greedily fills a line from the SegmentSplitter's items, keeping the used width in sum and the
 * next item in cursor. checkHeader takes the item at the cursor, adds its width and advances,
 * returning true only for type 2 items. An oversized text item is first split into a part that
 * fits and a remainder, which is inserted as the next item so a later call places it. exceedsLimit
 * compares against the width with a small tolerance.
 */
package app.core;

public final class LineWrapper
extends SegmentSplitter {
    @Override
    public final void consumeType1() {
        if (this.getSum() > this.getCurrentWidth()) {
            return;
        }
        super.consumeType1();
    }

    @Override
    public final boolean exceedsLimit(double delta) {
        // The 0.02 slack absorbs rounding: with width 100, sum 99.99 plus delta 0.03 gives 100.02,
        // which still fits.
        return this.getSum() + delta > this.getCurrentWidth() + 0.02;
    }

    @Override
    public final boolean checkHeader() throws Exception {
        LineBlock lineBlock = this.getItems().get(this.getCursor());
        // Type 2 items are added whole and reported with true; every other path returns false.
        if (lineBlock.getType() == 2) {
            this.setSum(this.getSum() + lineBlock.getValue());
            this.setCursor(this.getCursor() + 1);
            return true;
        }
        if (lineBlock.getValue() > this.getCurrentWidth()) {
            // Splitting measures against the full current width, not the space left after sum.
            double remaining = this.getCurrentWidth();
            lineBlock = this.getItems().get(this.getCursor());
            if (lineBlock.getType() == 0 && !(lineBlock.getBaseWidth() <= this.getCurrentWidth())) {
                ItemList textContainer = (ItemList) lineBlock;
                LineContainer left = new DefaultTypeElement();
                LineContainer right = new DefaultTypeElement();
                double sum = 0.0;
                boolean splitDetected = false;
                for (Word word : textContainer.getItems()) {
                    if (splitDetected) {
                        right.addItem(word);
                        continue;
                    }
                    if (word.getWidth() + sum <= remaining) {
                        sum += word.getWidth();
                        left.addItem(word);
                        continue;
                    }
                    splitDetected = true;
                    double delta = remaining - sum;
                    // Kind 1 words are never cut here: the whole word stays in the left part even
                    // though it overflows.
                    Word[] segments = word.getKind() == 1 ? new Word[]{word, null} : null;
                    if (segments == null) {
                        StringBuilder head = new StringBuilder();
                        StringBuilder tail = new StringBuilder();
                        boolean nodeSplit = false;
                        for (Integer character : new CodePointIterator(word.toString())) {
                            int ch = character.intValue();
                            if (nodeSplit) {
                                Formatter.appendNonNull(tail, Utf16.codePointToString(ch));
                                continue;
                            }
                            Segment tmp = LineWrapper.createSegment(word, head + Utf16.codePointToString(ch));
                            if (tmp.getWidth() <= delta) {
                                Formatter.appendNonNull(head, Utf16.codePointToString(ch));
                                continue;
                            }
                            // The first character always stays in the head so each split makes
                            // progress; if each character adds 4 and delta is 10, abcd splits into
                            // ab and cd.
                            if (head.length() == 0) {
                                Formatter.appendNonNull(head, Utf16.codePointToString(ch));
                            } else {
                                Formatter.appendNonNull(tail, Utf16.codePointToString(ch));
                            }
                            nodeSplit = true;
                        }
                        segments = new Segment[]{LineWrapper.createSegment(word, head.toString()), tail.length() == 0 ? null : LineWrapper.createSegment(word, tail.toString())};
                    }
                    left.addItem(segments[0]);
                    if (segments[1] == null) continue;
                    right.addItem(segments[1]);
                }
                // With nothing for the right part the original item is left unchanged.
                if (right.getItems().size() != 0) {
                    this.getItems().set(this.getCursor(), left);
                    this.getItems().add(this.getCursor() + 1, right);
                }
            }
        }
        // Re-read because the split may have replaced the item at the cursor with its left part.
        lineBlock = this.getItems().get(this.getCursor());
        this.setSum(this.getSum() + lineBlock.getValue());
        this.setCursor(this.getCursor() + 1);
        return false;
    }

    /**
     * Copies font, style and kind from the source word onto the new content.
     */
    public static Segment createSegment(Word source, String content) throws Exception {
        return new TextSegment2(source.getFont(), source.getStyle(), content, source.getKind());
    }
}

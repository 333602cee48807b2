/*
 * Decides whether a run position can take the spacing adjustments gathered by walking a text
 * cursor from its start up to that position. layoutFloat classifies each node, looks up a
 * ScaleConverter for each adjacent pair of kinds and records qualifying amounts in a LevelCounter.
 * It then weighs the total against levelTolerance and asks LineBreakRules2 whether the break
 * around the cursor is allowed. The cursor field is reused across calls and reset by seekToStart
 * at the start of each walk.
 */
package app.layout;

import app.core.ComponentLocator;

public final class FloatPlacer {
    public TextCursor cursor;

    public FloatPlacer(TextCursor textCursor) throws Exception {
        this.cursor = new TextCursor(textCursor);
    }

    public final LevelCounter layoutFloat(SeqCursor currentRun, int levelTolerance, boolean checkBreaks, LineBreakRules2 rules) throws Exception {
        Span2 node = currentRun.getSource().getNextSpanCast();
        // Some node types, and type 9217 nodes whose text ends in a hyphen, rule out any result
        // before the walk starts.
        boolean excluded = node != null && (node.getType() == 10754 || node.getType() == 11799 || node.getType() == 11284 || node.getType() == 11285 || node.getType() == 9217 && node.getText().charAt(node.getText().length() - 1) == '-');
        if (excluded) {
            return null;
        }
        this.cursor.seekToStart();
        TextCursor textCursor = this.cursor;
        LevelCounter levelCounter = new LevelCounter();
        Span2 previousNode = textCursor.getCurrentNode();
        // The first pair uses 29 as its left kind; after each step the right kind becomes the next
        // left kind.
        int leftKind = 29;
        boolean matched = false;
        do {
            int rightKind;
            // Once the previous step reached the run position, this step uses kind 30, so one
            // closing pair is scored at the same position before the break below.
            if (matched) {
                rightKind = 30;
            } else {
                rightKind = JapaneseCharClassifier.classifyElement(textCursor.getCurrentNode());
            }
            matched = textCursor.getCurrentNode() == currentRun.getSource() && textCursor.getSpanLength() == currentRun.getIndex();
            ScaleConverter scaleConverter = RatioTables.findRatio(leftKind, rightKind);
            // The closing pair is charged to the node under the cursor; every other pair is
            // charged to the node before it.
            Span2 current = rightKind == 30 ? textCursor.getCurrentNode() : previousNode;
            if (!current.getFormatRef().getLayout().isWide() && !RatioTables.isPairListed(leftKind, rightKind)) {
                scaleConverter = null;
            }
            if (scaleConverter != null) {
                int scaledValue = rightKind == 24 ? scaleConverter.scale(current.getFormatRef().getFontSize()) * current.getWeight() : scaleConverter.scale(current.getFormatRef().getFontSize());
                // Before the position only types 10754 and 10782 count, or text runs without a
                // punctuation break whose spacing exceeds the amount or whose last character
                // passes isSameScript; at the position the amount always counts.
                if (!matched) {
                    boolean shouldAdd;
                    int type = current.getType();
                    if (type != 9217) {
                        shouldAdd = type == 10754 || type == 10782;
                    } else {
                        TextRun3 textRun = ComponentLocator.find(current, TextRun3.class);
                        shouldAdd = !textRun.isPunctuationBreak() && (textRun.measureSpacing() > scaledValue || textRun.isSameScript(textRun.getText().charAt(textRun.getText().length() - 1)));
                    }
                    if (shouldAdd) {
                        levelCounter.add(current, scaleConverter.getSize(), scaledValue);
                    }
                } else {
                    levelCounter.add(current, scaleConverter.getSize(), scaledValue);
                }
            }
            if (rightKind == 30) break;
            if (!matched) {
                // Inside the run's own source node the cursor advances within it; elsewhere it
                // moves to the next part and remembers the node it left.
                if (textCursor.getCurrentNode() == currentRun.getSource()) {
                    textCursor.advance();
                } else {
                    previousNode = textCursor.getCurrentNode();
                    textCursor.addCurrent((Span2)textCursor.getCurrentNode().nextPart);
                }
            }
            leftKind = rightKind;
        } while (true);
        int currentKind = JapaneseCharClassifier.classifyElement(currentRun.getSource());
        int remaining = levelTolerance - levelCounter.getTotal();
        boolean accept = true;
        TextCursor textCursor2 = new TextCursor(this.cursor);
        textCursor2.retreat();
        int halfSize = currentRun.getSource().getFormatRef().getFontSize() / 2;
        // With room left, accept only if the after-break rule passes, the layout is wide and the
        // leftover is under half the font size, e.g. font 20, tolerance 30, total 24: remaining 6
        // < 10.
        if (remaining > 0) {
            accept = rules.checkAfterBreak(this.cursor) && remaining < halfSize && currentRun.getSource().getFormatRef().getLayout().isWide();
        } else {
            boolean isSectionBreak;
            switch (currentKind) {
                case 15: 
                case 16: 
                case 17: {
                    isSectionBreak = true;
                    break;
                }
                default: {
                    isSectionBreak = false;
                }
            }
            // Kinds 15 to 17 accept when checkBeforeSpace passes, or when the tolerance fits
            // within half the font size and checkBreaks is off.
            if (isSectionBreak) {
                accept = rules.checkBeforeSpace(this.cursor) || levelTolerance <= halfSize && !checkBreaks;
            } else if (this.cursor.getCurrentNode().isVariantTwo() && rules.needsSpaceBetween(this.cursor)) {
                accept = false;
            } else if (!textCursor2.getCurrentNode().isVariantTwo() || !rules.needsSpaceBetween(textCursor2)) {
                if (checkBreaks && currentKind != 25) {
                    accept = false;
                } else if (checkBreaks) {
                    accept = textCursor2.getCurrentNode() == currentRun.getSource() || textCursor2.getCurrentNode().getVariant() == currentRun.getSource().getVariant();
                }
            } else {
                accept = true;
            }
        }
        return accept ? levelCounter : null;
    }
}

/*
 * Works out how far a layout box advances to its next stop and returns the distance in an Offset,
 * with the stop's alignment or label, its position or index, and whether a stop supplied them.
 * computeAligned measures against one given TabStop2 by its alignment type, less the advance
 * already used. computeBounds scans the owner node's stop list from
 * EncoderSettings.getCodecParams, and falls back to the document's default grid step or, on the
 * last box of a negatively indented chain, to the room left.
 */
package app.layout;

/**
 * Offset, parameter and extent computed for a box, with a flag telling
 * whether they were taken from a stop.
 */
public final class Offset {
    /**
     * offset is the computed distance, parameter the stop's alignment or label, extent the stop's
     * position or index; valid is false only for the fallbacks in computeBounds.
     */
    public int parameter;
    public boolean valid;
    public int offset;
    public int extent;

    public Offset(int offset, int parameter, int extent, boolean valid) {
        this.offset = offset;
        this.parameter = parameter;
        this.extent = extent;
        this.valid = valid;
    }

    /**
     * Offset of a box aligned against a tab stop; {@link Integer#MAX_VALUE}
     * when the remaining room is smaller than the stop needs.
     */
    public static Offset computeAligned(LayoutBox box, TabStop2 ts, int adv) throws Exception {
        int alignTarget = 0;
        int alignType = ts.getAlignment();
        int alignExtent = 0;
        switch (alignType) {
            // Alignment 0 targets the box's preferred width and needs no room for the stop itself.
            case 0:
                alignTarget = box.getPreferredWidth();
                alignExtent = 0;
                break;
            case 1:
                // At position 0 the target is the midpoint of container offset and preferred
                // width, (400 + 200) / 2 = 300, pulled back by half a positive indent on the last
                // box of a chain; elsewhere it is half the container offset.
                if (ts.getPosition() == 0) {
                    alignTarget = (box.getParentContainer().measureOffset() + box.getPreferredWidth()) / 2;
                    if (box.isLastInChain()) {
                        if (((ContainerNode4)box.getOwnerNode()).getIndent() > 0) {
                            alignTarget -= ((ContainerNode4)box.getOwnerNode()).getIndent() / 2;
                        }
                    }
                } else {
                    alignTarget = box.getParentContainer().measureOffset() / 2;
                }
                alignExtent = ts.getLeadingWidth();
                break;
            case 2:
                // A reversed box uses container offset minus preferred width, others their end
                // position; the target is capped at the container offset and needs leading plus
                // trailing width.
                int margin = box.isReversed() ? box.getParentContainer().measureOffset() - box.getPreferredWidth() : box.getEndPosition();
                alignTarget = Math.min(margin, box.getParentContainer().measureOffset());
                alignExtent = ts.getLeadingWidth() + ts.getTrailingWidth();
                break;
            default:
                throw new IllegalStateException("Unexpected alignment value.");
        }
        // Subtracts the advance already used; target 300, adv 250 and extent 80 leave 50, under
        // 80, so Integer.MAX_VALUE marks the stop as not fitting.
        alignTarget -= adv;
        if (alignTarget < alignExtent) {
            alignTarget = Integer.MAX_VALUE;
        }
        // Flagged valid even when the offset is Integer.MAX_VALUE, so callers must test the offset
        // itself.
        return new Offset(alignTarget, ts.getAlignment(), ts.getPosition(), true);
    }

    /**
     * Offset of a box up to the next usable stop after {@code pos}, or up to
     * the next grid step when there is no such stop.
     */
    public static Offset computeBounds(LayoutBox box, Span2 font, int pos, int advance) throws Exception {

        int charIdx;
        int fontType = font.getEffectiveType();
        // Only an effective type of exactly 0x1401 counts; the result gates the explicit index and
        // the first-stop shortcut below.
        boolean is8bit = fontType == 0x1401;

        int borderWidth = font.getLeftBorderWidth();
        // Stops and grid steps are measured from pos shifted by the left border width.
        int endPos = pos + borderWidth;

        EncoderSettings styles = ((ContainerNode4)box.getOwnerNode()).getProperties();

        boolean useExplicitIndex = styles.getCodecParams().hasIndex()
                && is8bit;

        int gridSize = box.getDocument().getLists().defaultTabStop;

        // Distance to the next grid step; a full step when already on one.
        int increment = 0;
        if (gridSize > 0) {
            // Grid 720 and endPos 1000 give 1440 - 1000 = 440; endPos 1440 gives 0, so a full 720.
            // A grid of 0 or less leaves 0.
            int to_next = (int) Math.ceil((endPos / ((double)gridSize))) * gridSize - endPos;
            increment = to_next == 0 ? gridSize : to_next;
        }

        int nextStop = -1;
        if (useExplicitIndex) {
            charIdx = styles.getCodecParams().getIndex();
        } else {
            // A first stop at or after endPos is taken here even if it sits exactly at endPos or
            // is of kind 4, while the scan below needs a stop strictly beyond.
            if (styles.getCodecParams().getCount() > 0
                    && styles.getCodecParams().getValues()[0] >= endPos
                    && is8bit) {
                charIdx = 0;
            } else {
                for (charIdx = 0; charIdx < styles.getCodecParams().getCount(); charIdx++) {
                    // First stop behind the position that is not of kind 4 and not the indexed one.
                    if (styles.getCodecParams().getValues()[charIdx] > endPos
                            && styles.getCodecParams().getLabels()[charIdx] != 4
                            && charIdx != styles.getCodecParams().getIndex()) {
                        break;
                    }
                }
                // No match leaves charIdx equal to the count, which becomes -1 for no stop.
                if (charIdx >= styles.getCodecParams().getCount()) charIdx = -1;
            }
        }

        if (charIdx >= 0) {
            nextStop = styles.getCodecParams().getValues()[charIdx] - endPos;
        }

        int advanceDelta = ((ContainerNode4)box.getOwnerNode()).getIndent();

        // Border 100, left indent 500, indent -200 and advance 50 give 600 - (-150) = 750, so with
        // endPos 300 the room left is 450.
        if (box.isLastInChain() && advanceDelta < 0) {
            int rightBorder = borderWidth + ((ContainerNode4)box.getOwnerNode()).getLeftIndent();
            int fullWidth = rightBorder - (advanceDelta + advance);
            int available = fullWidth - endPos;

            if (useExplicitIndex) {
                // Returns the larger of the stop distance and the room left, unflagged; nextStop
                // stays -1 when charIdx is negative.
                return new Offset(Math.max(nextStop, available), 0, 0, false);
            }

            if (available > 0) {
                ShapeProperties4 st = box.getProperties();

                boolean spacingApplies = st.isSmallCaps()
                        || styles.hasRateParams()
                        && st.isSpaced()
                        && is8bit;
                boolean noStop = charIdx < 0;

                // With spacing applying, the room is used only when there is no stop and it is
                // under the grid increment; otherwise when there is no stop or the room ends
                // before the stop.
                if (spacingApplies ? noStop && available < increment : noStop || available < nextStop) {
                    return new Offset(available, 0, 0, false);
                }
            }
        }

        // A stop yields its distance from pos (not endPos), its label only when not is8bit, and
        // its index, flagged valid; without one, border width plus the grid increment, unflagged.
        return charIdx >= 0
                ? new Offset(
                         styles.getCodecParams().getValues()[charIdx] - pos,
                        !is8bit ? styles.getCodecParams().getLabels()[charIdx] : 0,
                        styles.getCodecParams().getIndexes()[charIdx], true)
                : new Offset(borderWidth + increment, 0, 0, false);
    }
}

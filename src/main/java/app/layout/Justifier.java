package app.layout;
import app.core.IntHolder;

import app.core.NodeCursor;
import java.util.LinkedList;

/**
 * Distributes leftover line width over the spacing of eligible runs.
 */
public final class Justifier {

    /**
     * Performs justification for one finished display line.
     *
     * @param box display line to adjust
     * @param lineWidth extra width to distribute
     * @throws Exception when run lookup or character access fails
     */
    public static void justify(LayoutBox box, int lineWidth) throws Exception {
        // Decides from the first content after the box whether this line is exempt from
        // justification. The type codes are compared as they stand.
        Span2 firstContent = box.findFirstContentAfter();
        boolean skipsJustification = ElementTypes.isParagraphMark(firstContent.getType())
                || firstContent.getType() == 21537
                || firstContent.getType() == 21515
                || firstContent.getType() == 21639
                || (ElementTypes.isPageMark(firstContent.getType()) && firstContent.getOwnerNode() instanceof PageLayoutBase)
                || (firstContent.getType() == 21514 && ShapeProperties4.readFlag(firstContent.findLayout()))
                || (!firstContent.getDocument().hasHighLevel() && ShapeProperties4.readFlag(firstContent.findLayout())
                && (firstContent.getType() == 21858
                || firstContent.getType() == 21857
                || firstContent.getType() == 21860
                || firstContent.getType() == 21859))
                || (firstContent.getDocument().hasHighLevel()
                && (firstContent.getType() == 21858
                || firstContent.getType() == 21857
                || firstContent.getType() == 21860
                || firstContent.getType() == 21859
                || firstContent.getType() == 21779));
        // An invalidated box is justified even when its first content would exempt it.
        if (skipsJustification && !box.isInvalidated()) {
            return;
        }
        // jbuf keeps the first eligible span and ibuf the latest span that
        // LayoutEngine.isExcludedRun accepts. Both mark the ends of the range to widen.
        NodeCursor jbuf = new NodeCursor<>(null);
        NodeCursor ibuf = new NodeCursor<>(null);
        jbuf.set(null);
        ibuf.set(null);
        for (Span2 s = (Span2) box.getTail(); s != null; s = s.getNextSpan()) {
            if (!s.hasDisplayableContent() || s.getCellRef() != null || s.isBlockLevel()) {
                continue;
            }
            // A type 10754 span cannot open the range, though later ones inside it are accepted.
            if (jbuf.get() == null && s.getType() == 10754) {
                continue;
            }
            // A type 12803 span clears both ends, so only spans after the last such span can form
            // the range.
            if (s.getType() == 12803) {
                jbuf.set(null);
                ibuf.set(null);
            } else {
                if (jbuf.get() == null) {
                    jbuf.set(s);
                }
                if (LayoutEngine.isExcludedRun(s)) {
                    ibuf.set(s);
                }
            }
        }
        Span2 first = (Span2) jbuf.get();
        Span2 last = (Span2) ibuf.get();
        // Without both ends there is no range, and the line is left as it is.
        if (first == null || last == null) {
            return;
        }

        IntHolder justificationWeight = new IntHolder(0);
        boolean first_in_box = box.isInvalidated();
        justificationWeight.set(0);
        LinkedList<Span2> justificationRuns = new LinkedList<>();

        Span2 lastDeclinedRun = null;
        // Walks leaf spans from first up to, but not including, last. The last span gets its own
        // handling below.
        for (Span2 s = first; s != last; s = s.getNextSpan()) {
            if (s.getType() == 0 || s.getCellRef() != null) {
                continue;
            }

            if (canJustify(s)) {
                justificationWeight.set(justificationWeight.get() + s.getWeight());
                if (lastDeclinedRun != null) {
                    // A declined TextRun3 directly before an accepted run also gets spacing, with
                    // weight 1, when that run is non-Hangul text or type 10782.
                    if (lastDeclinedRun instanceof TextRun3 && (isNonHangulText(s) || s.getType() == 10782)) {
                        canJustify(lastDeclinedRun);
                        justificationRuns.addLast(lastDeclinedRun);
                        justificationWeight.set(justificationWeight.get() + 1);
                    }
                }
                justificationRuns.addLast(s);
                lastDeclinedRun = null;
            } else {
                lastDeclinedRun = s;
            }
        }
        // The last span adds its weight minus one. A weight of 3 adds 2.
        if (isNonHangulText(last)) {
            justificationWeight.set(justificationWeight.get() + last.getWeight() - 1);

            // An invalidated box whose last span has weight 1 contributes no weight and does not
            // list that span.
            if (!(first_in_box && last.getWeight() == 1)) {
                if (lastDeclinedRun != null) {
                    if (lastDeclinedRun instanceof TextRun3) {
                        justificationRuns.addLast(lastDeclinedRun);
                        justificationWeight.set(justificationWeight.get() + 1);
                    }
                }
                justificationRuns.addLast(last);
            }
        }
        int totalSpace = justificationWeight.get();
        // Zero weight returns here, so the division below never divides by zero.
        if (totalSpace == 0) {
            return;
        }
        // Integer division drops the remainder. A lineWidth of 10 over weight 3 gives 3 per unit,
        // and 1 is left undistributed.
        int perUnit = lineWidth / totalSpace;

        spread(justificationRuns, perUnit, box.isReversed());
    }

    /**
     * Adds the per unit gap to each listed run and repositions the following spans.
     *
     * @param justificationRuns ordered runs that receive extra spacing
     * @param perUnit extra gap given to each listed run
     * @param rtl whether spans are laid out right to left
     * @throws Exception when extent or offset updates fail
     */
    public static void spread(LinkedList<Span2> justificationRuns, int perUnit, boolean rtl) throws Exception {
        // Requires a non-empty list, because removeFirst throws on an empty one.
        Span2 span = justificationRuns.removeFirst();
        int prevRight = rtl ? span.getPreferredWidth() + span.measureOffset() : span.getPreferredWidth();
        Span2 nextJustificationRun = span;
        // Repositions every span along getNext, not only the listed ones. Listed runs must appear
        // in that same order; a run that is passed is never matched, and neither are the runs
        // after it.
        while (span != null) {
            if (span == nextJustificationRun) {
                // Eligible runs widen their own spacing. Declined runs hand the gap to
                // SpaceDistributor instead.
                if (canJustify(span)) {
                    span.setSpacing(span.getCount() + perUnit);
                } else {
                    SpaceDistributor.addToCounter(span, perUnit);
                }
                nextJustificationRun = (justificationRuns.size() == 0) ? null : justificationRuns.removeFirst();
            }
            if (rtl) {
                span.setPreferredWidth(prevRight - span.measureOffset());
                // RTL: each span ends where the previous one starts.
                prevRight = span.getPreferredWidth();
            } else {
                span.setPreferredWidth(prevRight);
                // LTR: the next span starts at this span's right edge.
                prevRight = LayoutHelper.extentOf(span);
            }
            span = span.getNextSpan();
        }
    }

    /**
     * Checks whether a span holds text whose first character is not a Hangul syllable
     * or Hangul Jamo Extended-A character.
     *
     * @param s candidate span
     * @return true for text that does not start with those Hangul characters
     * @throws Exception when character metadata cannot be read
     */
    public static boolean isNonHangulText(Span2 s) throws Exception {
        if (!s.isWrapping()) {
            return false;
        }
        char c1 = s.getText().charAt(0);

        // U+AC00 to U+D7FF covers the Hangul syllables and also Hangul Jamo Extended-B.
        if ((c1 >= 0xA960 && c1 <= 0xA97F) || (c1 >= 0xAC00 && c1 <= 0xD7FF)) {
            return false;
        }
        return true;
    }

    /**
     * Checks whether justification may adjust this run's spacing.
     *
     * <p>Only the first UTF-16 code unit of the span text is checked.</p>
     *
     * @param s candidate span
     * @return true when the span is eligible text or one of the two accepted marks
     * @throws Exception when character metadata cannot be read
     */
    public static boolean canJustify(Span2 s) throws Exception {
        // Types 10782 and 10754 are accepted even without text.
        boolean b = isNonHangulText(s) || ((s.getType() == 10782) || (s.getType() == 10754));

        return b;
    }
}

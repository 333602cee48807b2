/*
 * Static helpers that walk chains of Span2 elements through getLeftSpan and getRightSpan and set
 * marker bits on them. isSkippable decides which elements are passed over. applyBoundaries gives
 * bit 16 to skippable spans from a start span to a right bound and moves bit 8 among flag-1024
 * spans. reverseRuns marks the skippable spans after rightBound, then walks left from hangStart
 * and sets bits 4 and 8 at the two ends of each run of spans that share a font.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.NodeCursor;

public final class NodeUtils
{
    /**
     * A field with formula kind 70 is never skippable. Any other element is skippable when its
     * effective type is 2048, its type is 0, or it is a section mark.
     */
    public static boolean isSkippable(Span2 element) throws Exception
    {
        FieldNode field = ComponentLocator.tryCast(element, FieldNode.class);
        if (field != null && field.getFormulaKind() == 70)
            return false;

        return element.getEffectiveType() == 2048 || element.getType() == 0 || ElementTypes.isSectionMark(element.getType());
    }

    public static void applyBoundaries(Span2 rightBound, Span2 hangStart) throws Exception
    {
        Span2 span = hangStart;

        // A leading section mark is stepped over unless it is the right bound itself.
        if (span != rightBound && ElementTypes.isSectionMark(span.getType()))
        {
            span = span.getRightSpan();
        }

        // Strict mode skips the whole walk, so only the final flag-1024 check runs, on the start
        // span.
        boolean strictMode = rightBound.getProperties().isStrict();

        // Walk forward over the skippable elements up to the right bound.
        for (; !strictMode && isSkippable(span); span = span.getRightSpan())
        {
            if (span.getFormatRef() != null && span.getFormatRef().hasFlag1024())
            {
                // Bit 8 moves to the next span when its layout holds the same font object,
                // compared by reference, and this span loses bits 8 and 4.
                if (span != rightBound && span.getRightSpan().getFormatRef() != null && span.getRightSpan().getFormatRef().getLayout().getFont() == span.getFormatRef().getLayout().getFont())
                {
                    span.getRightSpan().setBit8(true);
                }
                span.setBit8(false);
                span.setBit4(false);
            }
            // Each visited skippable span gets bit 16, and reaching the right bound returns at
            // once, before the final check.
            span.setBit16(true);
            if (span == rightBound)
                return;
        }

        // The first span that is not skippable gets bit 8 when its format has flag 1024.
        if (span.getFormatRef() != null && span.getFormatRef().hasFlag1024())
        {
            span.setBit8(true);
        }
    }

    /**
     * @return true if the runs were processed
     */
    public static boolean reverseRuns(Span2 hangStart, Span2 rightBound) throws Exception
    {
        boolean strictMode = hangStart.getProperties().isStrict();
        NodeCursor<Span2> deferredStyleStart = new NodeCursor<Span2>(null);
        LayoutBox box = (LayoutBox) hangStart.getParentContainer();
        // The container's detached flag holds the loop state: it is true while the walk is still
        // inside the leading skippable spans and cleared at the first span that is not.
        box.setDetached(true);
        deferredStyleStart.setValue(null);

        Span2 walker = rightBound;
        // A section-mark right bound is stepped over; when it is also hangStart there is nothing
        // to process.
        if (ElementTypes.isSectionMark(rightBound.getType()))
        {
            if (hangStart == rightBound)
                return false;

            walker = rightBound.getRightSpan();
        }

        // Find the first hidden element going forward to the start.
        for (; walker != null; walker = walker.getRightSpan())
        {
            if (box.isDetached())
            {
                if (isSkippable(walker))
                {
                    walker.setBit16(true);
                }
                else
                {
                    box.setDetached(false);
                }
            }

            // Past the skippable spans, or from the start in strict mode, the first flag-1024 span
            // is remembered. The walk ends once one is found outside the skippable spans, or at
            // hangStart.
            if (!box.isDetached() || strictMode)
            {
                if (deferredStyleStart.getValue() == null && walker.getFormatRef() != null && walker.getFormatRef().hasFlag1024())
                {
                    deferredStyleStart.setValue(walker);
                }
                if (deferredStyleStart.getValue() != null && !box.isDetached())
                    break;
            }

            if (walker == hangStart)
                break;
        }

        Span2 pendingGroupStart = deferredStyleStart.getValue();
        // Without any flag-1024 span there is nothing to mark, and the method reports false.
        if (pendingGroupStart == null)
            return false;

        // Walk back and mark the bounds of each group of runs with the same font.
        for (walker = hangStart; walker != null && (!ElementTypes.isParagraphMark(walker.getType()) || strictMode) && !ElementTypes.isSectionMark(walker.getType()); walker = walker.getLeftSpan())
        {
            // Each displayable flag-1024 span closes a group. The inner loop moves leftBound left
            // over displayable spans with the same font object, never past pendingGroupStart; for
            // spans A, B and C all in font F, with C as walker, leftBound ends at A.
            if (walker.hasDisplayableContent() && walker.getFormatRef() != null && walker.getFormatRef().hasFlag1024())
            {
                walker.getFormatRef().hasFlag1024();

                Span2 h = walker;
                Span2 leftBound = h;
                for (; h != null; h = h.getLeftSpan())
                {
                    if (h.hasDisplayableContent())
                    {
                        if (h.getFormatRef().getLayout().getFont() != leftBound.getFormatRef().getLayout().getFont())
                            break;

                        leftBound = h;
                    }
                    if (h == pendingGroupStart)
                        break;
                }

                // In a reversed container the walker end gets bit 8 and the left end bit 4;
                // otherwise the other way round. A one-span group, where walker equals leftBound,
                // ends with both bits set.
                if (((LayoutBox) walker.getParentContainer()).isReversed())
                {
                    walker.setBit4(false);
                    leftBound.setBit8(false);

                    walker.setBit8(true);
                    leftBound.setBit4(true);
                }
                else
                {
                    walker.setBit8(false);
                    leftBound.setBit4(false);

                    walker.setBit4(true);
                    leftBound.setBit8(true);
                }

                // Spans strictly between the two ends lose both bits, and walker ends on
                // leftBound, so the outer loop resumes left of the group.
                while (walker != leftBound)
                {
                    walker = walker.getLeftSpan();
                    if (walker != leftBound)
                    {
                        walker.setBit4(false);
                        walker.setBit8(false);
                    }
                }
            }

            // The walk stops here at rightBound or pendingGroupStart. The loop condition also
            // stops it at a section mark, and at a paragraph mark unless strict.
            if (walker == rightBound || walker == pendingGroupStart)
                break;
        }
        return true;
    }
}

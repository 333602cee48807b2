/*
 * Lays out one LayoutBox in a single call. It records the box, its owner's EncoderSettings and a
 * base level, may insert a MarkerSymbol wrapper, and may shift the box for adaptive right spacing.
 * It then breaks the line with a LineBreaker, reverses runs over the resulting range, re-parents
 * spans so the box ends at the break, and may insert a UnaryMinusOperator after the head before
 * running paragraph layout. The fields node, style, baseLevel and wrapper carry state between
 * these steps; wrapper is null again when layout finishes.
 */
package app.layout;

import app.core.ComponentLocator;

public final class NodeLayouter {
    public LayoutBox node;
    public EncoderSettings style;
    public int baseLevel;
    public MarkerSymbol wrapper;

    /**
     * A level of Integer.MIN_VALUE means the extents are laid out first and the box's effective
     * level is used; any other value is taken as the base level.
     */
    public final void layout(LayoutBox layoutBox, int level) throws Exception {
        if (layoutBox != null) {
            layoutBox.setAps(null);
        }

        this.node = layoutBox;
        this.style = (EncoderSettings) ((ContainerNode4) layoutBox.getOwnerNode()).getShading();
        if (level == Integer.MIN_VALUE) {
            LayoutHelper.layoutExtents(layoutBox);
            this.baseLevel = layoutBox.getEffectiveLevel();
        } else {
            this.baseLevel = level;
        }

        LineBreaker breaker = new LineBreaker(this.node, this.baseLevel);
        Span2 fe = (Span2) this.node.getTail();
        fe = TextCursor.seekNext(fe);
        // The wrapper is added only when none is pending and the parent container's owner is a
        // FormulaNode. The box must not be floating, the codec params must hold one label equal to
        // 3, and the content type must not be 12803. The available extent minus the base level
        // must also be below the first codec value; that extent is the parent offset minus the end
        // position for reversed boxes, and the preferred width otherwise.
        if (this.wrapper == null
                && this.node.getParentContainer().getOwnerNode() instanceof FormulaNode
                && !this.node.isFloating()
                && this.style.getCodecParams().getCount() == 1
                && this.style.getCodecParams().getLabels()[0] == 3
                && this.node.findContent(true, false).getType() != 12803
                && ((EncoderSettings) ((ContainerNode4) this.node.getOwnerNode()).getShading())
                .getSliceCount() >= 0
                && (this.node.isReversed()
                        ? this.node.getParentContainer().measureOffset() - this.node.getEndPosition()
                        : this.node.getPreferredWidth()) - this.baseLevel
                        < this.style.getCodecParams().getValues()[0]) {
            // The wrapper takes its format and alignment from the span after the tail, and the
            // box's properties; after paragraph layout it is appended again and registered.
            this.wrapper = new MarkerSymbol();
            this.wrapper.setBit4(true);
            this.wrapper.applyNewFormat(SvgStyle.resolveStyle(fe.getFormatRef()));
            this.wrapper.setAlignment(fe.getAlignmentValue());
            this.wrapper.setProperties(this.node.getProperties());
            ((ContainerNode4) this.node.getOwnerNode()).insertNode(
                    (LayoutBox) null, (Span2) this.node.getTail(), this.wrapper, false);
            this.node.appendChild(this.wrapper);
        }

        if (this.style.isAdaptiveEnabled() && this.node.isLastInChain()
                && this.style.getRateParams().getRightSpacing() != 0) {
            int width = 0;
            // Sums the offsets of consecutive spans of type 9217 with effective type 5121, walking
            // backwards from the span after the tail.
            for (; fe.getType() == 9217 && fe.getEffectiveType() == 5121; fe = fe.getPreviousSpanCast()) {
                width += fe.measureOffset();
            }

            // Example: width 40, value 500 at the index, preferred width 300 and indent 100 give
            // 60; right spacing 1 halves it to 30, rounding toward zero.
            int shiftWidth = -width;
            if (this.style.getCodecParams().hasIndex()) {
                shiftWidth += this.style.getCodecParams().getValues()[this
                        .style.getCodecParams().getIndex()]
                        - this.node.getPreferredWidth()
                        - this.style.getRateParams().getIndent();
            }

            if (this.style.getRateParams().getRightSpacing() == 1) {
                shiftWidth /= 2;
            }

            LayoutBox data = this.node;
            // The offset moves by the opposite of the width change.
            int sizeShift = -shiftWidth;
            // Reversed boxes have their preferred width recomputed from the remaining space both
            // before and after the shift.
            if (data.isReversed()) {
                data.setPreferredWidth(RemainderCalculator.remaining(data));
            }

            data.setPreferredWidth(data.getPreferredWidth() + shiftWidth);
            data.setOffsetY(data.measureOffset() + sizeShift);
            if (data.isReversed()) {
                data.setPreferredWidth(RemainderCalculator.remaining(data));
            }
        }

        UnaryMinusOperator minusOp = ComponentLocator.find((Span2) this.node.getHead(),
                UnaryMinusOperator.class);
        // An existing operator in the head is processed by the story's layout walker while the box
        // is flagged invalidated; the flag is cleared afterwards.
        if (minusOp != null) {
            this.node.setInvalidated(true);
            this.node.getOwnerNode().getDocument().getLayoutProcessor().getLayoutFor(this.node.getStory()).processNode(minusOp);
            this.node.setInvalidated(false);
        }

        // The first break is taken before run reversal; lp is the span at the break position.
        PositionMarker marker = breaker.breakLine(true);
        Span2 lp = marker.getPosition().getSource();
        boolean useRange = true;
        // A reversed box always uses a range. Otherwise a range is used only if some span from the
        // tail back to lp, exclusive, has a local format or is variant three and is not a column
        // mark.
        if (!this.node.isReversed()) {
            Span2 fe2 = (Span2) this.node.getTail();
            int result = 0;

            while (fe2 != lp && fe2 != null) {
                if ((fe2.hasLocalFormat() || fe2.isVariantThree())
                        && !ElementTypes.isColumnMark(fe2.getType())) {
                    result = 1;
                    break;
                }

                fe2 = fe2.getPreviousSpanCast();
            }

            if (result == 0) {
                useRange = false;
            } else {
                useRange = true;
            }
        }

        Span2 rangeEnd = lp;
        if (useRange) {
            NodeRange range = NodeRange.build(
                    (Span2) this.node.getTail(),
                    lp);
            fe = range.getFirst();
            rangeEnd = range.getLast();
        } else {
            fe = (Span2) this.node.getTail();
        }

        // If any runs were reversed, the line is broken again so the marker and lp reflect the new
        // order.
        boolean reversed = NodeUtils.reverseRuns(fe, rangeEnd);
        if (reversed) {
            marker = breaker.breakLine(false);
            lp = marker.getPosition().getSource();
        }

        LayoutBox ob = this.node;
        SeqCursor cur = marker.getPosition();
        Span2 last = cur.getSource();
        int index = cur.getIndex();
        boolean relink = true;
        // At the end of a sequence, relinking is skipped only when the last span has children and
        // already belongs to this box.
        if (cur.isAtEnd()) {
            if (last.countChildren() > 0 && last.getParentContainer() == ob) {
                relink = false;
            }
        } else {
            last.getSiblingAt(index + 1);
            last = TextCursor.seekPrev((Span2) last.nextPart);
        }

        // Re-parent the parts around the break point so this box ends at it.
        if (relink) {
            // The break span is in another box: parts are pulled into this box from its head
            // backwards until last is reached or the chain ends, and firPart records the box the
            // last pulled part came from.
            if (ob != last.getParentContainer()) {
                Parent part = (Span2) ob.getHead();
                LayoutBox firPart = ob;
                Parent nextPart;

                do {
                    nextPart = (Span2) part.previousPart;
                    if (nextPart == null) {
                        break;
                    }

                    firPart = (LayoutBox) nextPart.getParentContainer();
                    nextPart.setParent(ob);
                    part = nextPart;
                } while (nextPart != last);

                ob.setHead(part);
                // Boxes between this one and firPart are removed. firPart itself is removed if its
                // head was pulled over; otherwise its tail is trimmed and action 3 is applied.
                if (firPart != ob) {
                    Parent following;
                    for (Parent curPart = (LayoutBox) ob.previousPart; curPart != firPart;
                         curPart = following) {
                        following = (LayoutBox) curPart.previousPart;
                        curPart.removeFromContainers();
                    }

                    if (part == (Span2) firPart.getHead()) {
                        firPart.removeFromContainers();
                    } else {
                        firPart.setTail((Span2) part.previousPart);
                        firPart.applyAction(3);
                    }
                }
            } else {
                if (last != (Span2) ob.getHead()) {
                    last.getParentContainer();
                }

                // The break is inside this box: spans before last go to the previous box, which is
                // created and inserted if there is none.
                LayoutBox nextBox = (LayoutBox) ob.previousPart;
                if (nextBox == null) {
                    nextBox = new LayoutBox();
                    ob.getOwnerNode().insertNode(ob, (Span2) null, nextBox, true);
                }

                // A detached previous box takes this box's place in the owner list, and the spans
                // from the tail to last are reassigned to this box. Otherwise the spans from
                // before last to the head move to the previous box.
                if (nextBox.isDetached()) {
                    nextBox.setOwnerList(ob.getOwnerList());
                    nextBox.getOwnerList().add(nextBox);
                    ob.setOwnerList(null);
                    Parent part = ob.getTail();

                    while (true) {
                        part.setParent(ob);
                        if (part == last) {
                            break;
                        }

                        part = part.previousPart;
                    }
                } else {
                    Parent part = last.previousPart;

                    while (true) {
                        part.setParent(nextBox);
                        if (part == ob.getHead()) {
                            break;
                        }

                        part = part.previousPart;
                    }
                }

                // The previous box ends just before last and takes this box's old head if it had
                // none, and this box now starts at last.
                nextBox.setTail(last.previousPart);
                if (nextBox.getHead() == null) {
                    nextBox.setHead(ob.getHead());
                }

                ob.setHead(last);
                nextBox.applyAction(3);
            }
        }

        Span2 current = (Span2) this.node.getTail();
        current.getLayout();
        current.getParentContainer();

        while (current != null) {
            if (!current.needsLayout()) {
                current = current.getPreviousSpanCast();
            }
        }

        // For a visible marker, a new operator is inserted after the head with the head's format
        // and lp's alignment; bit 8 moves from the head to the operator, so only one of them
        // carries it.
        if (marker.isVisible()) {
            ((Span2) this.node.getHead()).getType();
            Span2 op = new UnaryMinusOperator();
            op.applyNewFormat(((Span2) this.node.getHead()).getFormatRef());
            op.setAlignment(lp.getAlignmentValue());
            op.setOwnerNode(this.node.getOwnerNode());
            if (((Span2) this.node.getHead()).hasBit8()) {
                ((Span2) this.node.getHead()).setBit8(false);
                op.setBit8(true);
            }

            LayoutWalker storyWalker = this.node.getOwnerNode().getDocument().getLayoutProcessor()
                    .getLayoutFor(this.node.getStory());
            storyWalker.insertAfter((Span2) this.node.getHead(), op);
            storyWalker.processNodes();
        }

        // When a range was used it is rebuilt over the whole box; otherwise any explicit bounds
        // are dropped and every span's links are cleared.
        if (useRange) {
            NodeRange.build((Span2) this.node.getTail(),
                    (Span2) this.node.getHead());
        } else if (this.node.hasExplicitBounds()) {
            for (Span2 tp = (Span2) this.node.getTail(); tp != null;
                 tp = tp.getPreviousSpanCast()) {
                tp.clearLinks();
            }

            this.node.setExplicitStart(null);
            this.node.setExplicitEnd(null);
        }

        // Boundaries are reapplied only after a reversal, using the box's current explicit start
        // and end.
        if (reversed) {
            NodeUtils.applyBoundaries(this.node.getExplicitStart(),
                    this.node.getExplicitEnd());
        }

        // The box is marked dirty before paragraph layout; aps is cleared both at the start and
        // here at the end.
        this.node.setDirty(true);
        LayoutHelper.layoutParagraph(this.node);
        if (this.wrapper != null) {
            this.node.setInvalidated(true);
            this.node.appendChild(this.wrapper);
            ((ContainerNode4) this.node.getOwnerNode()).registerNode(this.wrapper);
            this.wrapper = null;
            this.node.setInvalidated(false);
        }

        this.node.setAps(null);
    }
}

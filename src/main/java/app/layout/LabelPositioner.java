/*
 * A layout part that stands for one of the frames before or after a Region4, plus static helpers
 * that manage those frames. adjustPlacement first snapshots both frames with measureExtents, then
 * calls ensureConnector for each side to create missing frames from a part found by
 * StoryTypeCache, fits the frames' offsets against the line width, and marks the line's parts when
 * any measured value changed. The part keeps no children of its own; they are read from its parts.
 */
package app.layout;

/**
 * Layout part created for a {@link Region4} to hold one of the frames
 * placed before or after it; {@link #getKind()} tells which one.
 */
public final class LabelPositioner extends AbstractParser {

    /** Kind of frame this part holds. */
    public int kind;

    /** Region for which this part was created. */
    public Region4 ownerRegion;

    /**
     * ownerRegion is not set here; ensureConnector assigns it after merging content, and getFrame
     * returns null until then.
     */
    public LabelPositioner(DocumentLayout documentLayout,
                           int kind) {
        super(documentLayout);
        this.kind = kind;
    }

    public final GridSection getFrame() {
        return ownerRegion != null
                ? (GridSection) ownerRegion.getOwnerNode()
                : null;
    }

    /**
     * Kinds 6, 7 and 10 are the ones ensureConnector picks for the previous side; 8, 9 and 11
     * belong to the next side.
     */
    public final boolean isMarkerKind() {
        return kind == 6 || kind == 7 || kind == 10;
    }

    @Override
    public final Parent getFirstChild() {
        // Children are derived from the first and last part's parent container, which is why the
        // child setters below do nothing.
        return getFirstPart()
                .getParentContainer();
    }

    @Override
    public final Parent getLastChild() {
        return getLastPart().getParentContainer();
    }

    /**
     * Returns start offset and extent of the previous and the next frame
     * of {@code line}, {@link Integer#MIN_VALUE} where a frame is missing.
     */
    public static int[] measureExtents(Region4 line)
            throws Exception {
        // Slots hold previous height, previous offset, next height and next offset; MIN_VALUE
        // marks a missing frame, so a frame that appears later compares unequal.
        int[] metrics = new int[4];

        metrics[0] = line.getPrevious()
                == null ? Integer.MIN_VALUE :
                line.getPrevious().getPreferredHeight();
        metrics[1] = line.getPrevious()
                == null ? Integer.MIN_VALUE :
                line.getPrevious().measureOffset();

        metrics[2] = line.getNext()
                == null ? Integer.MIN_VALUE :
                line.getNext().getPreferredHeight();
        metrics[3] = line.getNext()
                == null ? Integer.MIN_VALUE :
                line.getNext().measureOffset();
        return metrics;
    }

    /**
     * Makes sure both frames of {@code line} exist, fits their extents to
     * the size of the line and marks the line's parts when an extent or
     * offset changed.
     */
    public static void adjustPlacement(Region4 line)
            throws Exception {
        // The snapshot is taken before frames are created, so a frame created here changes its
        // slots and triggers the marking at the end.
        int[] snapshot = measureExtents(line);
        ensureConnector(line, true);
        ensureConnector(line, false);

        int prevRun = line.getPrevious() != null
                ? line.getPrevious().measureOffset() : 0;
        int nextRun = line.getNext() != null
                ? line.getNext().measureOffset() : 0;
        int runLen = prevRun + nextRun;

        if (runLen > 0) {
            int lineW = line.measureSize();
            LayoutState3 ls =
                    line.getOwnerNode().getDocument().getMutationState();

            if (!((CellStyle2) ((GridSection) line.getOwnerNode()).getShading()).isFixedHeight()) {
                boolean hasPrev2 =
                        ls.hasBorderEdge(true);
                boolean hasNext2 =
                        ls.hasBorderEdge(false);
                // Fitting runs only if a side lacks a border edge and less than 20% of the width
                // is left, e.g. width 1000 with offsets 500 and 400 leaves 100, below 200, and
                // slot becomes 400.
                if (!hasPrev2 || !hasNext2) {
                    int startRun = prevRun;
                    int endRun = nextRun;
                    int slot = (int) (lineW * 0.4);
                    int avail = lineW - startRun - endRun;
                    if ((int) (lineW * 0.2) > avail) {
                        FrameLayout3 rStart =
                                line.getPrevious();
                        FrameLayout3 rEnd =
                                line.getNext();
                        boolean swapped = false;
                        // With exactly one border edge, rStart becomes the side without it and
                        // swapped is set; with no edge, previous and next keep their order and
                        // both get slot.
                        if (hasPrev2) {
                            rStart = line.getNext();
                            rEnd = line.getPrevious();
                            swapped = true;
                        } else if (hasNext2) {
                            rStart = line.getPrevious();
                            rEnd = line.getNext();
                            swapped = true;
                        }
                        int budget =
                                (int) (lineW * 1.4);
                        // Example: width 1000, one edge, offsets 600 and 700; 1300 is within the
                        // budget of 1400, so only rEnd is fitted, to 1400 - 600 = 800.
                        if (!swapped || runLen > budget) {
                            FrameLayout3.fitLine(rStart,
                                    slot);
                        }
                        FrameLayout3.fitLine(rEnd,
                                swapped
                                        ? budget - (rStart == null ?
                                        0 : rStart.measureOffset())
                                        : slot);
                    }
                }
            } else {
                // Fixed height: a side with a border edge gets the full width, otherwise half of
                // it truncated, so width 1001 gives 500.
                double half = lineW * 0.5;
                FrameLayout3.fitLine(line.getPrevious(),
                        ls.hasBorderEdge(true) ? lineW :
                                (int) half);
                FrameLayout3.fitLine(line.getNext(),
                        ls.hasBorderEdge(false) ? lineW :
                                (int) half);
            }
        }

        int[] now = measureExtents(line);
        // The first differing slot applies action 1 to each part from the tail onward, and the
        // break keeps this to a single pass.
        for (int q = 0; q < 4; q++) {
            if (snapshot[q] != now[q]) {
                for (Parent ch =
                     (DocumentPart) line.getTail();
                     ch != null;
                     ch = ch.getNextPart()) {
                    ch.applyAction(1);
                }
                break;
            }
        }
    }

    /**
     * Makes sure the given side (prev: {@code true}, next:
     * {@code false}) has a frame, creating one if needed.  Returns
     * whether the side has a frame afterwards.
     */
    public static boolean ensureConnector(Region4 line,
                                          boolean atStart) throws Exception {
        FrameLayout3 connector = atStart ? line.getPrevious() :
                line.getNext();
        if (connector == null) {
            // The underlined first-cell case takes precedence over the even-and-odd-headers case,
            // which also needs a non-reversed line.
            int kind = atStart ? 7 : 9;
            GridSection section =
                    (GridSection) line.getOwnerNode();
            CellStyle2 style =
                    (CellStyle2) section.getShading();
            if (style.isUnderlined()
                    && line == (Region4) ((GridSection) line.getOwnerNode()).getFirstCell()
                    .getParentContainer()) {
                kind = atStart ? 10 : 11;
            } else if (section.getDocument().document.getLists().evenAndOddHeaders
                    && !line.isReversed()) {
                kind = atStart ? 6 : 8;
            }

            // If no source part exists for the kind, nothing is created and the side is set to
            // null, so the method returns false.
            LabelPositioner frame =
                    StoryTypeCache.findFactory(
                            (GridSection) line.getOwnerNode(),
                            kind, true);
            LabelPositioner created;
            if (frame == null) {
                created = null;
            } else {
                created = new LabelPositioner(
                        line.getOwnerNode().getDocument(), kind);
                ParagraphMerger.mergeParagraphs(frame,
                        created);
                // Set after merging so that getFrame on the new part can reach the section.
                created.ownerRegion = line;
            }
            if (created != null) {
                connector =
                        (FrameLayout3) created.getFirstPart()
                                .getParentContainer();
            }

            if (atStart) {
                line.setPrevious(connector);
            } else {
                line.setNext(connector);
            }

            if (connector != null) {
                connector.setDirty(true);
            }
        }

        // A missing frame gives false; an unattached frame gives true with its dirty flag left as
        // is; an attached one has dirty cleared and its layout reset before true is returned.
        if (connector == null || !connector.isAttached()) {
            return connector != null;
        }

        connector.setDirty(false);
        connector.setLayout(null);
        return true;
    }

    @Override
    public final void setFirstChild(Parent child) {
    }

    @Override
    public final void setLastChild(Parent lastChild) {
    }

    @Override
    public final LayoutNode9 resolveContainer(
            Parent line) {
        throw new IllegalStateException();
    }

    @Override
    public final boolean isContainer() {
        return true;
    }

    @Override
    public final int getKind() {
        return kind;
    }

    public final Region4 getOwnerRegion() {
        return ownerRegion;
    }
}

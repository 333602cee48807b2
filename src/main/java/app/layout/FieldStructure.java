/*
 * Finds and edits the three markers of a field in a node tree: a start marker (node type 22), an
 * optional middle marker (23) and an end marker (24). parse starts from any one marker and runs
 * parseSection once or twice, walking the node cursor toward the end marker or toward the start
 * marker. It then requires the end marker's enabled flag to match whether a middle marker was
 * found. The level, numbering and visibility setters apply to every marker that is present.
 * getTerminalNode, which is the middle marker if there is one and the end marker otherwise, bounds
 * the text that extractText and getLength read.
 */
package app.layout;

import app.core.Formatter;

public final class FieldStructure {
    /**
     * Set by parsing or by the constructor; most methods dereference it without a null check.
     */
    public DataRecord2 startMarker;
    /**
     * Null when the field has no middle marker; the setters and getTerminalNode check for this
     * case.
     */
    public HandleNode middleMarker;
    public SegmentNode endMarker;

    public FieldStructure() {
    }

    /**
     * The starting node's type picks the walks. A start marker walks toward the end, an end marker
     * walks toward the start, and a middle marker walks both ways, end first. Any other node type
     * is rejected.
     */
    public static FieldStructure parse(AbstractElement abstractElement) {
        FieldStructure d = new FieldStructure();
        switch (abstractElement.getNodeType()) {
            case 22:
                d = parseSection(d, abstractElement, true);
                break;
            case 23:
                d = parseSection(parseSection(d, abstractElement, true), abstractElement, false);
                break;
            case 24:
                d = parseSection(d, abstractElement, false);
                break;
            default:
                throw invalidModel();
        }
        // The end marker is enabled exactly when a middle marker exists. For example, an enabled
        // end marker with no middle marker makes the model invalid.
        if (d.endMarker.isEnabled() == (d.middleMarker != null)) {
            return d;
        }
        throw invalidModel();
    }

    public static FieldStructure parseSection(FieldStructure d, AbstractElement abstractElement, boolean z) {
        // state is true only when the walk begins at a middle marker. The counter receives both
        // this flag and the direction.
        boolean state = abstractElement.getNodeType() == 23;
        DirectionCounter counter = new DirectionCounter(z, state);
        if (state) {
            // Clearing the middle marker lets each pass record it again, so the duplicate check in
            // case 23 does not trip on a marker stored by the previous pass.
            d.middleMarker = null;
        }
        NodeCursor3 cursor;
        Node5 node;
        if (z) {
            cursor = NodeCursor3.forEnd(abstractElement);
            node = cursor.getNode();
        } else {
            cursor = NodeCursor3.forStart(abstractElement);
            node = cursor.getNode();
        }
        Node5 node2 = node;
        while (true) {
            // Node types other than the three markers fall through to the advance step unchanged.
            switch (node2.getNodeType()) {
                case 22:
                    // A start marker is recorded only when the counter accepts it. On a backward
                    // walk it ends the pass. On a forward walk the pass keeps going until it
                    // reaches the end marker.
                    if (counter.stepForward()) {
                        DataRecord2 fieldStartNode = (DataRecord2) node2;
                        d.startMarker = fieldStartNode;
                        checkSameContainer(fieldStartNode, abstractElement);
                        if (z) {
                            break;
                        }
                        return d;
                    }
                    break;
                case 23:
                    // A middle marker is taken only when the counter is at its target. Meeting a
                    // second one while one is already recorded makes the model invalid.
                    if (counter.isAtTarget()) {
                        if (d.middleMarker != null) {
                            throw invalidModel();
                        }
                        HandleNode seHandleNode = (HandleNode) node2;
                        d.middleMarker = seHandleNode;
                        checkSameContainer(seHandleNode, abstractElement);
                        break;
                    }
                    break;
                case 24:
                    // An accepted end marker ends a forward walk. A backward walk keeps going
                    // until it reaches the start marker.
                    if (counter.stepBackward()) {
                        SegmentNode segmentNode = (SegmentNode) node2;
                        d.endMarker = segmentNode;
                        checkSameContainer(segmentNode, abstractElement);
                        if (z) {
                            return d;
                        }
                        break;
                    }
                    break;
            }
            Node5 node3 = node2;
            // Advances until the cursor lands on a different node, skipping positions that stay on
            // the same one. Running out of nodes before the pass returns means a marker is
            // missing.
            while (true) {
                if (cursor.advance(null, z, true, true, false, false)) {
                    node2 = cursor.getNode();
                    if (node2 != node3) {
                        break;
                    }
                } else {
                    throw invalidModel();
                }
            }
        }
    }

    /**
     * Each recorded marker must report the same level as the node the parse began from.
     */
    public static void checkSameContainer(AbstractElement first, AbstractElement second) {
        if (first.getLevel() != second.getLevel()) {
            throw invalidModel();
        }
    }

    /**
     * Returns the exception instead of throwing it, so callers write throw invalidModel() and the
     * compiler sees that the path ends.
     */
    public static IllegalStateException invalidModel() {
        return new IllegalStateException("Invalid document model. Operation can not be completed.");
    }

    public final SegmentNode getEndMarker() {
        return this.endMarker;
    }

    /**
     * The hidden argument is inverted before it reaches the toggle state. The enabled flag comes
     * from the start marker's main document. Text runs from the start marker to the terminal node.
     */
    public final String extractText(boolean hidden) {
        ToggleState2 toggleState = new ToggleState2();
        toggleState.setEnabled(this.startMarker.getMainDocument().isEnabled());
        toggleState.setHidden(true ^ hidden);
        return TextExtractor2.extractTextRange(this.startMarker, false, getTerminalNode(), false, toggleState);
    }

    public final int getLevel() {
        return this.startMarker.getLevel();
    }

    public final HandleNode getMiddleMarker() {
        return this.middleMarker;
    }

    public final DataRecord2 getStartMarker() {
        return this.startMarker;
    }

    /**
     * The middle marker is optional, so it is updated only if present. The start and end markers
     * are assumed to be set.
     */
    public final void setLevel(int i) {
        this.startMarker.setLevel(i);
        this.endMarker.setLevel(i);
        if (this.middleMarker != null) {
            this.middleMarker.setLevel(i);
        }
    }

    /**
     * Applies one flag to every present marker, so the markers cannot disagree afterwards.
     */
    public final void setNumbered(boolean flag) {
        this.startMarker.setEnabled(flag);
        this.endMarker.setEnabled(flag);
        if (this.middleMarker != null) {
            this.middleMarker.setEnabled(flag);
        }
    }

    /**
     * The flag goes straight to setVisible on each present marker.
     */
    public final void setHidden(boolean flag) {
        this.startMarker.setVisible(flag);
        this.endMarker.setVisible(flag);
        if (this.middleMarker != null) {
            this.middleMarker.setVisible(flag);
        }
    }

    public final void setEndMarker(SegmentNode segmentNode) {
        this.endMarker = segmentNode;
    }

    public final void setStartMarker(DataRecord2 fieldStartNode) {
        this.startMarker = fieldStartNode;
    }

    public final void setMiddleMarker(HandleNode seHandleNode) {
        this.middleMarker = seHandleNode;
    }

    /**
     * Makes each flag true on all markers if any one marker has it. For example, start and end
     * disabled with an enabled middle marker leaves all three enabled. The visible flag follows
     * the same rule separately.
     */
    public final void syncFlags() {
        boolean enabled;
        boolean visible;
        if (this.startMarker.isEnabled() || this.endMarker.isEnabled()) {
            enabled = true;
        } else {
            enabled = this.middleMarker != null && this.middleMarker.isEnabled();
        }
        setNumbered(enabled);
        if (this.startMarker.isVisible() || this.endMarker.isVisible()) {
            visible = true;
        } else {
            visible = this.middleMarker != null && this.middleMarker.isVisible();
        }
        setHidden(visible);
    }

    /**
     * Detaches each present marker from its parent but keeps the references in this object.
     */
    public final void clear() {
        if (this.startMarker != null) {
            this.startMarker.removeFromParent();
        }
        if (this.middleMarker != null) {
            this.middleMarker.removeFromParent();
        }
        if (this.endMarker != null) {
            this.endMarker.removeFromParent();
        }
    }

    /**
     * When the start marker and the terminal node have different parents, the text from
     * extractText(true) is measured. With a shared parent, next siblings of the start marker
     * are walked until null or the terminal node. Run text is collected only at depth 0, and
     * hidden runs are included only if the start marker includes hidden text.
     */
    public final int getLength() {
        // With different parents, the extracted text is used. With a shared parent, this value is
        // replaced by the sibling walk below.
        String codeText = this.startMarker.getParent() != getTerminalNode().getParent() ? extractText(true) : "";
        if (this.startMarker.getParent() == getTerminalNode().getParent()) {
            boolean preserve = this.startMarker.includeHiddenText();
            StringBuilder sb = new StringBuilder();
            Node5 first = this.startMarker.getNextSiblingNode();
            AbstractElement terminal = getTerminalNode();
            int level = 0;
            // The walk stops at the terminal node or at the end of the sibling chain, whichever
            // comes first.
            for (Node5 node = first; node != null && node != terminal; node = node.getNextSiblingNode()) {
                boolean hasLength = false;
                // collect run text only outside nested fields
                switch (node.getNodeType()) {
                    case 21:
                        if (level == 0 && (preserve || !((TextRun6) node).getLayoutCache().isShadowFlag())) {
                            Formatter.appendNonNull(sb, node.getText());
                        }
                        hasLength = false;
                        break;
                    case 22:
                        if (FieldTypeNames.isNested(((DataRecord2) node).getLevel())) {
                            level++;
                            hasLength = false;
                            break;
                        } else if (this.startMarker.getLevel() != 67 && level == 0) {
                            hasLength = true;
                        }
                        break;
                    case 24:
                        // A nested end marker lowers the depth, so runs after it count again once
                        // the depth is back to 0.
                        if (FieldTypeNames.isNested(((SegmentNode) node).getLevel())) {
                            level--;
                        }
                        hasLength = false;
                        break;
                }
                if (hasLength) {
                    break;
                }
            }
            codeText = sb.toString();
        }
        // The collected text is passed to BidiUtil.fieldTypeOf, and its result is returned.
        return BidiUtil.fieldTypeOf(codeText);
    }

    public final AbstractElement getTerminalNode() {
        // Picking the middle marker when present makes text reads stop there rather than at the
        // end marker.
        return this.middleMarker != null ? this.middleMarker : this.endMarker;
    }

    /**
     * Stores the markers as given without checking them; use parse to get a validated structure.
     */
    public FieldStructure(DataRecord2 seFieldStartNode, HandleNode seHandleNode, SegmentNode segmentNode) {
        this.startMarker = seFieldStartNode;
        this.middleMarker = seHandleNode;
        this.endMarker = segmentNode;
    }
}

/*
 * Copies the nodes of a range into the document at a source node, walking the range through
 * TreeWalker callbacks and inserting each converted copy at an anchor that moves as the walk goes.
 * run, runInternal and runSimple all go through runWithFlags, which widens the range, builds the
 * walker, opens pending containers for the start's ancestors, then runs the traversal. A copy
 * nests inside pendingNode while one is open; otherwise it goes before or after anchorNode. The
 * prepared flag lets openScope or initScope split the target at most once, and sharedProps, when
 * set, pushes common inherited values onto copied paragraphs. Flag bits: 1 first pass, 2 skip text
 * runs, 4 passed to copyNode, 8 deferred.
 */
package app.layout;

import app.core.IntList;

public final class NodeChainResolver extends TreeWalker {
    /**
     * The copies are placed at this node, and the fallback anchor and same-level searches start
     * from it.
     */
    public Node5 sourceNode;
    public Combiner bindings;
    /**
     * Insertion point for the next copy when no container is pending; it stays null until the
     * first attach or selectAnchor.
     */
    public Node5 anchorNode;
    public PairVisitor2 listener;
    public int flags;
    /**
     * Copied container that receives the next copies as children; onEnterTable pops it one level
     * at a time.
     */
    public ParentNode pendingNode;
    /**
     * Set once openScope or initScope has split the target, so neither splits it again.
     */
    public boolean prepared;
    /**
     * Once true, copies go before a fixed anchor instead of chaining after the previous copy.
     */
    public boolean anchored;
    /**
     * Cleared after onMoveLeft has used it once.
     */
    public boolean specialCase;
    /**
     * Set when openScope has inserted a form-feed paragraph; handleNode then drops top-level
     * blocks.
     */
    public boolean skipPrologue;
    /**
     * Editor over the source's main document that performs the paragraph and section splits.
     */
    public DocumentEditor tracker;
    /**
     * Inherited properties common to the copied blocks, or null when the blocks differ.
     */
    public LayeredAttributes sharedProps;
    /**
     * The outermost pending container opened by runWithFlags; closing it in onEnterTable ends the
     * pending chain.
     */
    public Node5 currentNode;
    public static int[] propagatedKeys;

    static {
        // Inherited keys followed by transform keys; collectProps reads exactly these.
        IntList keys = new IntList();
        keys.addAll(StyleProperties2.inheritedIds);
        keys.addAll(StyleProperties2.transformIds);
        propagatedKeys = keys.toArray();
    }

    public NodeChainResolver(NodeRange3 range, Node5 source, Combiner bindings, PairVisitor2 listener,
            int flags) {
        super(range);
        this.sourceNode = source;
        this.bindings = bindings;
        this.listener = listener;
        this.flags = flags;
        var group = range.getStart().getNode();
        // Only in deferred mode, with a level-6 source and a range starting in a level-3 text run,
        // does onMoveLeft later unpack that run's children one by one.
        boolean sameGroup = isDeferred() && source.getNodeLevel() == 6 && group.getNodeLevel() == 3 &&
                NodeUtils2.isTextRunType(group);
        this.specialCase = sameGroup;
        // Starts at the node before source, so the first inserts land before it.
        this.anchorNode = source.getPreviousSiblingNode();
        this.tracker = new DocumentEditor(source.requireMainDocument());
        var sourceAttrs = collectProps((DocumentElement) source.getAncestorByType(8));
        // A source that already carries every inherited key is enough by itself.
        if (sourceAttrs.containsAll(StyleProperties2.inheritedIds)) {
            this.sharedProps = sourceAttrs;
            return;
        }
        // Shared properties are kept only when every selected block carries the same inherited values.
        boolean shared = true;
        LayeredAttributes firstBlockAttrs = null;
        // The start's own block goes first, so every later block is compared against it.
        var blocks = IdFilteredCollector.collectMatching(range, 8);
        var firstBlock = range.getStart().getNode().getAncestorByType(8);
        if (firstBlock != null) blocks.add(0, firstBlock);
        for (int i = 0; i < blocks.size(); i++) {
            var block = blocks.get(i);
            // A last block that the range only enters with empty trailing content is ignored.
            if (i == blocks.size() - 1 && range.getEnd().getNode().isDescendantOf(block) &&
                    range.getEnd().getNode().hasOnlyEmptyTrailing()) continue;
            var blockAttrs = collectProps((DocumentElement) block);
            // Each later block must carry every inherited key and equal the first qualifying
            // block. With no blocks at all, shared stays true.
            if (blockAttrs.containsAll(StyleProperties2.inheritedIds) && (firstBlockAttrs == null || blockAttrs.equalsAttrs(firstBlockAttrs))) {
                firstBlockAttrs = blockAttrs;
                continue;
            }
            shared = false;
            break;
        }
        // This stores the source's properties, not the blocks'.
        if (shared)
            this.sharedProps = sourceAttrs;
    }

    /**
     * Walks from start, stepping to the node that resolveNext gives after each parent, until a
     * node at target's level appears; returns null when the walk runs out.
     */
    public static Node5 findSameLevel(Node5 target, Node5 start) {
        var node = start;
        while (node != null && node.getNodeLevel() != target.getNodeLevel())
            node = NodeCursor2.resolveNext(node.getParent());
        return node;
    }

    /**
     * Returns the ancestor of node, or node itself, whose parent is root, so root must be a proper
     * ancestor; with root, its child A and node under A, it returns A.
     */
    public static Node5 childUnder(Node5 node, Node5 root) {
        return node.getParent() == root ? node : childUnder(node.getParent(), root);
    }

    /**
     * Replaces target's attributes with a detached clone of source, then mergeInto puts target's
     * previous propagated values back on top, so target keeps its own values for those keys.
     */
    public static void mergeProps(DocumentElement target, StyleProperties2 source) {
        var existing = collectProps(target);
        target.setAttributes((StyleProperties2)source.cloneDetached());
        mergeInto(existing, target.getAttributes());
    }

    /**
     * Default entry with flags 6: text runs are skipped, bit 4 goes to copyNode, and run rewriting
     * parses.
     */
    public static NodeRange3 run(NodeRange3 range, Node5 source, Combiner bindings, PairVisitor listener)
            throws Exception {
        return runInternal(range, source, bindings, listener, true, 6);
    }

    /**
     * The start cursor is advanced once before the copy and the end cursor is taken at source
     * afterwards, so the returned range covers what landed between them.
     */
    public static NodeRange3 runInternal(NodeRange3 range, Node5 source, Combiner bindings, PairVisitor listener,
            boolean parse, int flags) throws Exception {
        var startCursor = NodeCursor3.forStart(source);
        startCursor.advance(null, false, false, false, false, false);
        runWithFlags(range, source, bindings, listener, flags);
        var endCursor = NodeCursor3.forStart(source);
        var match = new NodeRange3(startCursor, endCursor);
        // The listener sees the requested range and the resulting range before runs are rewritten.
        if (listener != null)
            listener.visitPair(range, match);
        return RunRewriter.rewriteRuns(match, parse);
    }

    /**
     * Copies the first argument's inherited values onto the second. Transform values are copied
     * too only when either side holds the full inherited set.
     */
    public static void mergeInto(LayeredAttributes target, LayeredAttributes source) {
        if (target.containsAll(StyleProperties2.inheritedIds) || source.containsAll(StyleProperties2.inheritedIds))
            target.copyKeys(source, StyleProperties2.transformIds);
        target.copyKeys(source, StyleProperties2.inheritedIds);
    }

    public static void runSimple(NodeRange3 range, Node5 source, Combiner bindings) throws Exception {
        runWithFlags(range, source, bindings, null, 6);
    }

    public static void runWithFlags(NodeRange3 range, Node5 source, Combiner bindings, PairVisitor2 listener,
            int flags) throws Exception {
        // Ranges that contain detached nodes are left untouched.
        if (range.hasDetached())
            return;
        NodeRange3 scanRange;
        // A range that ends at the end of a composite node is extended by one advance so the whole
        // node falls inside the scan. In a ContainerNode document the advance is bounded by the
        // child of the nearest type-30 ancestor.
        if (range.getEnd().getNode().isComposite() && range.getEnd().isAtEnd()) {
            var end = range.getEnd().duplicate();
            Node5 groupPara = null;
            if (range.getEnd().getNode().getDocument2() instanceof ContainerNode) {
                for (var node = range.getEnd().getNode(); node.getParent() != null; node = node.getParent()) {
                    if (node.getParent().getNodeType() == 30) {
                        groupPara = node;
                        break;
                    }
                }
            }
            end.advance(groupPara, true, false, false, false, false);
            scanRange = new NodeRange3(range.getStart(), end);
        } else {
            scanRange = range;
        }
        var walker = new NodeChainResolver(scanRange, source, bindings, listener, flags);
        var cursor = walker.getTree().getStart().getNode();
        // Containers are rebuilt for the start's ancestors only if the start node or one of its
        // ancestors needs processing.
        boolean hasMatch = false;
        while (cursor != null) {
            if (needsProcessing(cursor)) {
                hasMatch = true;
                break;
            }
            cursor = cursor.getParent();
        }
        if (hasMatch) {
            // FirstMatchFinder gives the outer node to begin from; entry then steps down toward
            // start until it reaches a node that needs processing.
            var entryFinder = new FirstMatchFinder(walker.getTree());
            var entry = entryFinder.findNext();
            if (entry != null) {
                var start = walker.getTree().getStart().getNode();
                while (entry != start && !needsProcessing(entry))
                    entry = childUnder(start, entry);
                if (entry != start) {
                    // Climbs back out of level-4 or level-5 nodes whose level differs from the
                    // source's, and out of math nodes that are not nested, so the chain does not
                    // begin at such a node.
                    while ((entry.getNodeLevel() == 4 && walker.sourceNode.getNodeLevel() != 4) ||
                           (entry.getNodeLevel() == 5 && walker.sourceNode.getNodeLevel() != 5) ||
                           (entry.getNodeType() == 33 && !((MathNode)entry).isNested()))
                        entry = entry.getParent();
                    var node = entry;
                    // Each ancestor from entry down toward start, while inside the range, is
                    // copied and becomes the pending container for the next one; with entry A, its
                    // child B and start under B, B's copy ends up pending inside A's copy.
                    while (node != start && walker.isInside(node)) {
                        walker.appendNode(node);
                        node = childUnder(start, node);
                    }
                    // This lets onEnterTable recognise the outermost container and clear
                    // pendingNode there.
                    walker.currentNode = entry;
                }
            }
        }
        walker.runTraversal();
    }

    /**
     * Types 5, 18 and 33 always count; any other node counts only if it is a marker or block-like
     * and not a text run.
     */
    public static boolean needsProcessing(Node5 node) {
        switch (node.getNodeType()) {
        case 5:
        case 18:
        case 33:
            return true;
        default:
            return (NodeUtils2.isMarkerType(node) || NodeUtils2.isBlockLike(node)) && !NodeUtils2.isTextRunType(node);
        }
    }

    /**
     * Takes the explicit values for every propagated key, then fills each remaining key with the
     * element's value when it differs from the default. A null element gives an empty set.
     */
    public static LayeredAttributes collectProps(DocumentElement element) {
        var props = new StyleProperties2();
        if (element == null)
            return props;
        element.getAttributes().copyKeys(props, propagatedKeys);
        for (int key : propagatedKeys) {
            if (props.hasKey(key))
                continue;
            var value = element.get(key);
            if (!value.equals(StyleProperties2.getDefault(key)))
                props.put(key, value);
        }
        return props;
    }

    /**
     * Records the current node at each onEnterTable and stops at the first onMoveUp, so findNext
     * returns the last node recorded before the walk first moves up, or null.
     */
    public static final class FirstMatchFinder extends TreeWalker {
        public Node5 found;

        public FirstMatchFinder(NodeRange3 range) {
            super(range);
        }

        @Override
        public final void onEnterTable() {
            found = current();
        }

        public final Node5 findNext() throws Exception {
            runTraversal();
            return found;
        }

        @Override
        public final void onMoveUp() {
            stop();
        }
    }

    @Override
    public final void onEnterTable() {
        // Only nodes at the boundary matter here.
        if (!atBoundary()) return;
        // In deferred mode, when the range ends in a text run directly followed by this node, the
        // node is finished instead of being left open.
        if (!hasPending()) {
            if (isDeferred() && NodeUtils2.isTextRunType(getTree().getEnd().getNode()) &&
                    getTree().getEnd().getNode().getNextSignificantSibling() == current())
                finishNode(current());
            return;
        }
        // The closed container becomes the anchor, so following copies go after it. Pending moves
        // to its parent, or ends when the outermost container from runWithFlags closes.
        anchorNode = pendingNode;
        pendingNode = current() != currentNode ? pendingNode.getParent() : null;
    }

    public final void attachNode(Node5 source, Node5 converted) {
        // copyNode may yield null, and then nothing is inserted.
        if (converted == null) return;
        if (hasPending()) {
            pendingNode.appendChild(converted);
            return;
        }
        Node5 previous = anchorNode;
        // In chaining mode each copy goes right after the previous one, and insertAfter's result
        // becomes the anchor, which keeps the copies in order.
        if (previous != null && !anchored) {
            anchorNode = selectAnchor(source);
            anchorNode = anchorNode.getParent().insertAfter(converted, anchorNode);
            return;
        }
        // The first copy, made before any anchor exists, goes before sourceNode and then becomes
        // the anchor so the next copy chains after it. Once anchored, copies go before the fixed
        // anchor.
        boolean wasEmpty = previous == null;
        anchorNode = selectAnchor(source);
        anchorNode.getParent().insertBefore(converted, anchorNode);
        if (wasEmpty)
            anchorNode = converted;
    }

    public final Node5 resolveNode(Node5 source, boolean flag) throws Exception {
        Node5 converted = copyNode(source, bindings, listener, (flags & 4) != 0, flag);
        // Flag bit 4 and the caller's flag go to copyNode; copied paragraphs (type 8) then receive
        // the sharedProps values.
        if (sharedProps != null && converted != null && converted.getNodeType() == 8)
            mergeInto(sharedProps, ((DocumentElement)converted).getAttributes());
        return converted;
    }

    /**
     * Returns where a copy of source should go, and defaults anchorNode to sourceNode as a side
     * effect. At the same level the anchor is kept. Before anchoring it searches onward from the
     * anchor, else descends through last children while they are composite; after anchoring it
     * searches from sourceNode.
     */
    public final Node5 selectAnchor(Node5 source) {
        if (anchorNode == null)
            anchorNode = sourceNode;
        if (source.getNodeLevel() == anchorNode.getNodeLevel() ||
                (specialCase && source.getNodeLevel() == 3 && NodeUtils2.isTextRunType(current()) && anchorNode.getNodeLevel() == 6))
            return anchorNode;
        if (!anchored) {
            var matched = findSameLevel(source, anchorNode);
            if (matched != null)
                return matched;
            var last = anchorNode;
            while (last != null && last.isComposite() && last.getNodeLevel() != source.getNodeLevel())
                last = NodeCursor2.resolveFirst(((ParentNode)last).getLastChild());
            return last;
        }
        return findSameLevel(source, sourceNode);
    }

    public final void copyDeclarations(Node5 target) {
        // Runs only on the first pass and only for a paragraph target (type 8).
        if (!isFirstPass()) return;
        if (target == null || target.getNodeType() != 8) return;
        var docTarget = (DocumentElement)target;
        var startNode = getTree().getStart().getNode();
        Node5 sourceSection;
        // A text-run start below level 6 takes its declarations from findAnchorNode; any other
        // start uses getChildOrSelf with type 8.
        if (NodeUtils2.isTextRunType(startNode) && startNode.getNodeLevel() != 6)
            sourceSection = NodeUtils2.findAnchorNode(startNode);
        else
            sourceSection = NodeUtils2.getChildOrSelf(startNode, 8);
        if (sourceSection == null || sourceSection.getNodeType() != 8)
            return;
        var docSource = (DocumentElement)sourceSection;
        // With shared properties the target keeps its own propagated values; otherwise it takes
        // the source attributes wholesale. The property map is cloned in both cases.
        if (sharedProps != null)
            mergeProps(docTarget, docSource.getAttributes());
        else
            docTarget.setAttributes((StyleProperties2)docSource.getAttributes().cloneDetached());
        docTarget.setPropertyMap((TextProperties2)docSource.getPropertyMap().cloneDetached());
    }

    public final void initScope(Node5 source) {
        // Splits the target paragraph at sourceNode once, only when the copied node's level
        // differs from sourceNode's. The new paragraph takes the current paragraph's properties,
        // and the paragraph after it gets the range's declarations.
        if (prepared || sourceNode.getNodeLevel() == source.getNodeLevel())
            return;
        // No split happens when sourceNode is a type-21 node that is its parent's first child.
        if (sourceNode.getNodeType() == 21 && sourceNode.isFirstChild())
            return;
        tracker.moveToNode(sourceNode);
        // Read before insertParagraph, so the map comes from the paragraph at sourceNode.
        var props = (TextProperties2)tracker.getCurrentParagraph().getPropertyMap().cloneDetached();
        tracker.insertParagraph();
        tracker.getCurrentParagraph().setPropertyMap(props);
        copyDeclarations(tracker.getCurrentParagraph().getNextSignificantSibling());
        prepared = true;
    }

    public final void handleNode(Node5 source) throws Exception {
        // After openScope has inserted a form-feed paragraph, top-level blocks of the range are
        // not copied.
        if (skipPrologue && (source.getNodeType() == 8 && ((DocumentElement)source).isTopLevelBlock()))
            return;
        var converted = resolveNode(source, true);
        attachNode(source, converted);
    }

    public final void finishNode(Node5 source) {
        // Sections (type 2) and paragraphs (type 8) close by splitting the target once and then
        // fixing the anchor. anchorNode is reset to sourceNode first so selectAnchor searches from
        // there, and anchored switches later copies to insert-before mode.
        switch (source.getNodeType()) {
        case 2:
            openScope();
            anchorNode = sourceNode;
            anchorNode = currentAnchor();
            anchored = true;
            break;
        case 8:
            initScope(source);
            anchorNode = sourceNode;
            anchorNode = currentAnchor();
            anchored = true;
            break;
        }
    }

    public final void processNode(Node5 source) throws Exception {
        prepareNode(source);
        handleNode(source);
    }

    public final void prepareNode(Node5 source) {
        if (hasPending()) return;
        // Splits the target before a structural node is copied, unless a container is pending.
        switch (source.getNodeType()) {
        case 2:
            openScope();
            break;
        case 5:
        case 8:
        case 28:
            // Types 5, 8 and 28 use initScope when the tree is at the same level. Otherwise they
            // use openScope if the node has a previous sibling or sourceNode is not composite.
            if (getTree().sameLevel())
                initScope(source);
            else if (source.getPreviousSignificantSibling() != null || !sourceNode.isComposite())
                openScope();
            break;
        }
    }

    public final Node5 currentAnchor() {
        // Falls back to the range start when the walk has no current node.
        return selectAnchor(current() != null ? current() : getTree().getStart().getNode());
    }

    public final void openScope() {
        // Breaks the target at sourceNode once, and only when sourceNode has a type-3 ancestor.
        // Under a type-20 ancestor it inserts a paragraph holding a form feed instead of a section
        // break.
        if (sourceNode.getAncestorByType(3) == null) return;
        if (sourceNode.getAncestorByType(20) != null) {
            if (!prepared) {
                tracker.moveToNode(sourceNode);
                tracker.insertParagraph();
                tracker.insertText(ControlChars.CHAR_FF);
                prepared = true;
                skipPrologue = true;
            }
            return;
        }
        if (prepared) return;
        tracker.moveToNode(sourceNode);
        // The end node's type-2 node is taken as a DocumentNode, and its section type is reused
        // for the new break.
        var endJunction = NodeUtils2.getChildOrSelf(getTree().getEnd().getNode(), 2);
        var docSection = (DocumentNode)endJunction;
        var layout = docSection.getLayoutContext();
        int initialSlotCount = layout.getSectionType();
        tracker.insertSectionBreakChecked(initialSlotCount);
        // A paragraph source is moved to the front of the new section's first child.
        if (sourceNode.getNodeType() == 8)
            tracker.getCurrentSectionNode().findChild().insertBeforeFirst(sourceNode);
        // On the first pass, the section before the break takes the start section's page setup, and
        // its last element takes the declarations.
        if (isFirstPass()) {
            var previousSection = (DocumentNode)tracker.getCurrentSectionNode().getPreviousSiblingNode();
            if (previousSection != null) {
                var refSection = (DocumentNode)NodeUtils2.getChildOrSelf(getTree().getStart().getNode(), 2);
                previousSection.setProperties((PageSetup)refSection.getPropertyStore().cloneDetached());
                copyDeclarations(previousSection.findChild().getLastElement());
            }
        }
        // An empty paragraph left at the break is removed.
        if (!tracker.getCurrentParagraph().hasLastChild())
            tracker.getCurrentParagraph().removeFromParent();
        prepared = true;
    }

    public final boolean isDeferred() {
        return (flags & 8) != 0;
    }

    public final boolean isFirstPass() {
        return (flags & 1) != 0;
    }

    public final boolean hasPending() {
        return pendingNode != null;
    }

    public final void appendNode(Node5 node) throws Exception {
        // Opens a container: it is copied, the target is split if needed, and the copy is attached
        // and made pending so the following copies nest inside it. The copy must be a ParentNode
        // or null.
        var converted = resolveNode(node, false);
        prepareNode(node);
        attachNode(node, converted);
        pendingNode = (ParentNode)converted;
    }

    @Override
    public final void onStep(int phase) {
        // Phases 4 and 5 move the anchor to match the current node, but not while a container is
        // pending.
        if (hasPending()) return;
        switch (phase) {
        case 4:
        case 5:
            anchorNode = currentAnchor();
            break;
        }
    }

    @Override
    public final boolean skip(Node5 node) {
        // Flag bit 2 skips text runs during the walk.
        return (flags & 2) != 0 && NodeUtils2.isTextRunType(node);
    }

    @Override
    public final void onMoveLeft() throws Exception {
        if (!atBoundary()) return;
        var anchor = anchorNode != null ? anchorNode : sourceNode;
        // The special case from the constructor: the level-3 run's children are copied one at a
        // time, composites with splitting, and then the run itself is finished. This happens at
        // most once.
        if (specialCase && current().getNodeLevel() == 3 &&
                anchor.getNodeLevel() == 6) {
            specialCase = false;
            for (Node5 child : (NodeCollection<Node5>) ((ParentNode) current()).getChildIterator()) {
                if (child.isComposite())
                    processNode(child);
                else
                    handleNode(child);
            }
            finishNode(current());
            return;
        }
        processNode(current());
    }

    @Override
    public final void onMoveRight() throws Exception {
        // Each node reached here is copied and attached directly, with no boundary check.
        handleNode(current());
    }

    @Override
    public final void onMoveUp() throws Exception {
        // Leaving the range boundary ends the walk.
        if (!atBoundary()) {
            stop();
            return;
        }
        // A node that needs no processing is finished rather than opened. In deferred mode,
        // finishing is skipped when the start is a level-3 text run that comes directly after this
        // node.
        if (!hasPending() && !needsProcessing(current())) {
            var anchor = getTree().getStart().getNode();
            if (!isDeferred() || !NodeUtils2.isTextRunType(anchor) || anchor.getNodeLevel() != 3 ||
                    anchor.getPreviousSignificantSibling() != current())
                finishNode(current());
            return;
        }
        // Any other node becomes a new pending container.
        appendNode(current());
    }
}

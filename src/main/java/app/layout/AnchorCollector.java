/*
 * Walks a document's nodes and gathers matches for the selection a TokenSource describes: text
 * break runs at level 9, bookmark fields whose names match the options at level 12, and block
 * ranges found as each block ends. The visit callbacks share state. inAnchor turns true once the
 * anchor's start node is seen. depth counts data records against handle and segment nodes.
 * lastBlock stops the same block from being emitted twice in a row. Block ranges from
 * processMatches, applyAt and scanBlock all pass through emitRange. While nested it records an
 * IndexField; otherwise it trims the range around the options' markers before adding a
 * SelectionRange2.
 */
package app.layout;

import app.core.ListUtils;
import app.core.StringUtils;
import app.core.Text2;
import java.util.ArrayList;
import java.util.Iterator;

public final class AnchorCollector extends AbstractNodeScanner {

    /**
     * Holds the matches in the order found. Entries can be text break runs, IndexField entries or
     * SelectionRange2 entries.
     */
    public ArrayList<DocumentSource2> results;

    public TokenSource     options;
    public Document2       context;
    /**
     * This is set from the start when no group is open. Otherwise visitNamedElement sets it once
     * the anchor's start node is met, and nothing here clears it again.
     */
    public boolean         inAnchor;
    /**
     * The range of the group that was open at construction. isAnchorSide compares nodes against
     * its start and isAnchor against its end. It stays null when no group was open.
     */
    public BookmarkRange     anchor;
    /**
     * The last block passed to emitRange, so a repeat call for the same block straight after is
     * dropped.
     */
    public DocumentElement lastBlock;
    /**
     * Raised by each data record and lowered by handle nodes and some segment nodes, never below
     * zero. Any value above zero means the collector is nested.
     */
    public int             depth;
    public StyleIndexResolver   tracker;

    /**
     * These are sanitized names read from the options the first time a level-12 field needs them,
     * then reused for every later field.
     */
    public String          primaryName;
    public String          secondaryName;


    /**
     * When a group is open, its range becomes the anchor through nextGroup. Otherwise every node
     * counts as inside an anchor from the start.
     */
    public AnchorCollector(Document2 canvas, TokenSource options) throws Exception {
        this.results = new ArrayList<DocumentSource2>();
        this.context = canvas;
        this.options = options;

        if (options.isGroupOpen()) {
            anchor = this.options.nextGroup();
        } else {
            inAnchor = true;
        }

        tracker = new StyleIndexResolver(this.options);
    }

    /**
     * A null or empty input gives an empty string. Any other input goes through Text2.replaceChar
     * with space and underscore, so it can be compared with field names.
     */
    public static String sanitizeName(String in) {
        String out;

        if (Text2.isNullOrEmpty(in)) {
            out = "";
        } else {
            out = Text2.replaceChar(in, ' ', '_');
        }

        return out;
    }

    public static ArrayList<DocumentSource2> collectTopLevel(
            Document2 canvas, boolean skipHidden) throws Exception {
        // The options are enabled only when hidden content is not skipped. The canvas is prepared
        // for saving before the walk, a step collectMatches leaves out.
        EmptyFormatting opts = new EmptyFormatting();
        opts.setEnabled(!skipHidden);

        // collect anchors
        AnchorCollector analyzer = new AnchorCollector(canvas, opts);
        canvas.prepareForSave();
        analyzer.walkDocument();
        return analyzer.results;
    }

    public static ArrayList<DocumentSource2> collectMatches(
            Document2 canvas, TokenSource options) throws Exception {
        // Runs the same walk as collectTopLevel, but with options from the caller and without
        // preparing the canvas first.
        AnchorCollector collector = new AnchorCollector(canvas, options);
        collector.walkDocument();
        return collector.results;
    }

    /**
     * True only when nd lies inside parent and no FieldNode2 precedes nd, or precedes any of its
     * ancestors below parent, as an earlier sibling.
     */
    public static boolean isInsideAnchor(DocumentElement parent, NamedElement nd) {
        boolean result = true;

        // A node outside parent returns false before any sibling is looked at.
        if (!nd.isDescendantOf(parent)) {
            result = false;
        } else {
            // Climbs from nd up to parent. At each level it checks every earlier sibling before
            // moving to the parent, and returns false at the first FieldNode2.
            Node5 walker = nd;
            while (walker != parent) {
                while (walker.getPreviousSiblingNode() != null) {
                    walker = walker.getPreviousSiblingNode();
                    if (walker instanceof FieldNode2) {
                        return false;
                    }
                }

                walker = walker.getParent();
            }
        }

        return result;
    }

    @Override
    public int visitNamedNode(NamedNode nd) throws Exception {
        // Returns 2 only for the anchor's end node, and 0 for every other named node.
        return (isAnchor(nd)) ? 2 : 0;
    }

    @Override
    public int visitNamedElement(NamedElement nd) {
        // Here inAnchor can only turn true, and it does so when the anchor's start node is
        // visited.
        inAnchor = inAnchor || isAnchorSide(nd);
        return 0;
    }

    @Override
    public void processMatches() throws Exception {
        // Dispatches on the current level. Level 9 handles a text break run and level 12 a
        // bookmark field; any other level adds nothing.
        switch (getLevel()) {
            case 9: {
                TextBreakRun run = (TextBreakRun) getOrCreateCursor();
                // A run is considered only when no group is open or the walk is inside the anchor,
                // and the options still have tokens or sit on a control word.
                if ((!options.isGroupOpen() || inAnchor) &&
                        (options.hasMore() || options.isControlWord())) {
                    if (options.peekToken().isInRange(run.getCount())) {
                        // A negative depth in the options accepts any run whose count is in range.
                        // Otherwise the options' depth must equal the first character class of the
                        // run's page break text.
                        if (options.getDepth() < 0) {
                            ListUtils.addAndGetIndex(results, run);
                        } else if (options.getDepth() ==
                                TextLayoutUtil.firstCharClass(run.getPageBreakText())) {
                            ListUtils.addAndGetIndex(results, run);
                        }
                    }
                }
                break;
            }

            case 12: {
                BookmarkField defn = (BookmarkField) getOrCreateCursor();
                // Fields are matched only when the options are at a text end.
                if (!options.isTextEnd()) {
                    break;
                }

                boolean good = true;
                String p;

                p = defn.getName();
                // The names are read once and cached, so every later field is compared against the
                // first values read.
                if (primaryName == null) {
                    primaryName = sanitizeName(options.readText());
                }

                // The field matches on the primary name, or else on the secondary name. Both
                // comparisons use equalsNormalized.
                if (!StringUtils.equalsNormalized(p, primaryName)) {
                    p = defn.getName();
                    if (secondaryName == null) {
                        secondaryName = sanitizeName(options.readControlName());
                    }
                    good = StringUtils.equalsNormalized(p, secondaryName);
                }

                if (good) {
                    DocumentElement tent = defn.getStart().getEnclosingTable();
                    Node5 st, dn;

                    // With no control name, the range starts at the block's first child; otherwise
                    // it starts at the node after the field's end. It always ends at the block's
                    // last child.
                    if (!StringUtils.hasText(options.readControlName())) {
                        st = tent.getFirstChild();
                    } else {
                        st = defn.getEndMarker().getNextSiblingNode();
                    }
                    dn = tent.getLastChild();

                    // When the field's end marker has no next sibling, st is null and
                    // ShadingSpec.DEFAULT is used instead of a built range.
                    ShadingSpec rf = (st == null) ? ShadingSpec.DEFAULT :
                            new ShadingSpec(1, st, dn);
                    emitRange(tent, rf);
                }
                break;
            }

            default: {
                break;
            }
        }
    }

    /**
     * Emits a range for current only when the page index is valid. Inside an anchor it uses the
     * whole-block spec. Otherwise it uses a spec starting at the anchor's start, but only when
     * that start lies in current with no field before it. The result is true whenever a spec was
     * built, even if emitRange then drops it as a repeat.
     */
    public boolean applyAt(DocumentElement current, int index) {
        boolean result = false;
        ShadingSpec ref = null;

        if (PageRange2.isValidPage(index)) {
            if (inAnchor) {
                ref = new ShadingSpec(index);
            } else if (this.anchor != null && isInsideAnchor(current, anchor.getStart())) {
                ref = new ShadingSpec(index, anchor.getStart(), null);
            }
        }

        result = (ref != null);

        if (result) {
            emitRange(current, ref);
        }

        return result;
    }

    public void addResult(DocumentElement par, ShadingSpec scope) {
        ListUtils.addAndGetIndex(results, new SelectionRange2(par, scope));
    }

    @Override
    public int visitSegmentNode(SegmentNode segment) throws Exception {
        boolean decrement;
        // The separator already decremented. By separator type: 0 (never a separator) always
        // decrements, 1 decrements unless the field has a separator, and 2 never does.
        switch (FieldTypeNames.getSeparatorType(segment.getLevel())) {
            case 0: {
                decrement = true;
                break;
            }

            case 1: {
                decrement = !segment.computeBounds().hasResult();
                break;
            }

            case 2: {
                decrement = false;
                break;
            }

            // Any other separator type throws IllegalArgumentException before the base visit runs.
            default: {
                throw new IllegalArgumentException();
            }
        }


        if (decrement) {
            decrementDepth();
        }

        return super.visitSegmentNode(segment);
    }

    public boolean isAnchor(Node5 nd) throws Exception {
        return anchor != null && nd == anchor.getEnd();
    }

    @Override
    public int visitHandleNode(HandleNode q) throws Exception {
        // Each handle node lowers the nesting depth by one, with a floor of zero.
        decrementDepth();
        return super.visitHandleNode(q);
    }

    public boolean isAnchorSide(Node5 el) {
        return anchor != null && el == anchor.getStart();
    }

    @Override
    public int visitDataRecord(DataRecord2 record) throws Exception {
        // Each data record raises depth by one; handle nodes and segment nodes bring it back down.
        depth++;
        return super.visitDataRecord(record);
    }

    public StyleIndexResolver getTracker() {
        return tracker;
    }

    public void decrementDepth() {
        // The guard keeps depth at zero when more ends than starts are seen, instead of letting it
        // go negative.
        if (depth > 0) {
            depth--;
        }
    }

    public void walkDocument() throws Exception {
        // stops as soon as a child's visit returns false
        for (DocumentNode y : context.getChildren()) {
            // Each top-level child starts its visit at the node returned by findChild.
            Node5 cur = y.findChild();
            if (!cur.accept(this)) {
                break;
            }
        }
    }

    public void addResultRange(DocumentElement block, int field, Node5 first, Node5 last) {
        addResult(block, new ShadingSpec(field, first, last));
    }

    public void emitRange(DocumentElement block, ShadingSpec ref) {
        // At end of file, a block that has an ancestor of type 5 is skipped.
        if (options.isEof() && block.getAncestorByType(5) != null) {
            return;
        }
        // Only a repeat that follows straight after is dropped. Once another block is emitted in
        // between, the same block can be emitted again.
        if (lastBlock == block) {
            return;
        }

        lastBlock = block;
        // While nested, only the block and the spec's level are kept, as an IndexField.
        if (isNested()) {
            int style = ref.getLevel();
            ListUtils.addAndGetIndex(results, new IndexField(block, style));
        } else {
            // A missing bound falls back to the block's first child or to the node before the
            // block. When the spec is defaulted, its own values are used even if they are null.
            Node5 start = (ref.getPrimary() == null && !ref.isDefaulted()) ?
                    block.getFirstChild() : ref.getPrimary();
            Node5 end = (ref.getSecondary() == null && !ref.isDefaulted()) ?
                    block.getPreviousNode() : ref.getSecondary();
            boolean match = false;
            if (start != null && end != null) {
                boolean ref0 = false;
                boolean ref1 = false;

                Node5 walker;

                // Trims the range around the options' markers. If the options' start comes after
                // the range start, one piece ends just before it. If the options' end marker is
                // met before the range end, another piece begins just after it. Both can apply,
                // which gives two results.
                NodeRange3 selection = new NodeRange3(start, end);
                Iterator<Node5> walkerIt = selection.iterator();
                while (walkerIt.hasNext()) {
                    walker = walkerIt.next();
                    if (walker == start) {
                        ref0 = true;
                    }
                    if (walker == options.getEndMarker()) {
                        ref1 = true;
                    }

                    if (walker == options.getStart() && walker != start && ref0) {
                        addResultRange(block, ref.getLevel(), start, options.getStart().getPreviousSiblingNode());
                        match = true;
                    } else if (walker == end && walker != options.getEndMarker() && ref1) {
                        addResultRange(block, ref.getLevel(), options.getEndMarker().getNextSiblingNode(), end);
                        match = true;
                    }
                }
            }

            // When neither marker splits the range, the spec is added unchanged.
            if (!match) {
                addResult(block, ref);
            }
        }
    }

    /**
     * Scans every node of the block in order and returns true when any run range was built. Nodes
     * from a level-13 data record up to the next level-13 segment node are skipped. Each run with
     * a valid resolved page starts a range and extends it over the following runs on the same
     * page. The range stops at the first run on another page or at a node of type 32, and is
     * emitted for the run's enclosing table.
     */
    public boolean scanBlock(DocumentElement block, PageRange2 bounds) throws Exception {
        // alive starts from inAnchor, so when no group is open every run can be matched.
        boolean alive = inAnchor, valid = false, actives = false;
        for (Node5 node : new NodeRange3(block, block)) {
            int typ = node.getNodeType();
            if (typ == 22) {
                DataRecord2 n = (DataRecord2) node;
                if (n.getLevel() == 13) {
                    actives = true;
                }
            } else if (typ == 24) {
                SegmentNode n = (SegmentNode) node;
                if (n.getLevel() == 13) {
                    actives = false;
                }
            }

            if (actives) {
                continue;
            }

            if (typ == 21) {
                if (alive) {
                    TextRun6 r = (TextRun6)node;
                    int actual = getTracker().resolveFromRange(r, bounds, block);
                    if (PageRange2.isValidPage(actual)) {
                        NodeRange3 walker = new NodeRange3(r, false, block, true);
                        TextRun6 r2 = r;
                        Node5 next;
                        for (Iterator<Node5> nodeIt = walker.iterator(); nodeIt.hasNext(); ) {
                            next = nodeIt.next();
                            int rel = next.getNodeType();
                            TextRun6 nRun;
                            if (rel == 21) {
                                nRun = (TextRun6)next;
                                // A following run joins only if resolveFromCell gives the same
                                // page the first run got from resolveFromRange. For pages 3, 3, 4,
                                // r2 ends as the second run.
                                if (actual == getTracker().resolveFromCell(nRun, block)) {
                                    r2 = nRun;
                                } else {
                                    break;
                                }
                            } else if (rel == 32) {
                                break;
                            }
                        }

                        ShadingSpec ref = new ShadingSpec(actual, r, r2);
                        DocumentElement ent = r.getEnclosingTable();
                        emitRange(ent, ref);
                        valid = true;
                    }
                }
            } else if (typ == 9) {
                // Once alive is set it stays set. Before that it turns true only at the anchor's
                // start, and only when isInsideAnchor holds for this block.
                if (alive || (isAnchorSide(node) && isInsideAnchor(block, (NamedElement) node))) {
                    alive = true;
                } else {
                    alive = false;
                }
            } else if (typ == 10) {
                if (isAnchor(node)) {
                    // This is the cutoff of an anchor's contents
                    break;
                }
            }
        }

        return valid;
    }

    /**
     * True while data records outnumber the ends counted against them, because depth is then above
     * zero.
     */
    public boolean isNested() {
        return depth > 0;
    }

    @Override
    public int visitDocumentElementEnd(DocumentElement block) throws Exception {
        // A block is handled only if all three hold. It is not a top-level block with an empty
        // table helper. It is aligned or the walk is not nested. The options have run out, are
        // binary, or are at a paragraph end.
        if (!(block.isTopLevelBlock() && block.getTableHelper().getCount() == 0)
                && (!isNested() || block.isAligned())
                && (!options.hasMore() || options.isBinary() || options.isParagraphEnd())) {
            boolean found;
            int index;

            // Outside a paragraph end nothing is tried yet. At a paragraph end, the index from
            // options.applyItem is tried first, then a full scanBlock over PageRange2.INSTANCE.
            if (!options.isParagraphEnd()) {
                found = false;
            } else if (applyAt(block, options.applyItem(block, block.resolveStyle(1)))) {
                found = true;
            } else {
                found = scanBlock(block, PageRange2.INSTANCE);
            }

            if (!found) {
                // A block that encloses the options' start or end marker skips the lookup by its
                // own block index.
                boolean contained = (options.getStart() != null && block == options.getStart().getEnclosingTable())
                        || (options.getEndMarker() != null && block == options.getEndMarker().getEnclosingTable());
                if (!contained && options.isSkipped()
                        && (!options.isParagraphEnd() || options.isBinary())) {
                    index = StyleIndexResolver.indexOf(block);
                    if (options.peekNext().isInRange(index)) {
                        found = applyAt(block, index);
                    } else {
                        found = false;
                    }
                } else {
                    found = false;
                }
            }

            // Last attempt, made outside text and paragraph ends unless the options are binary.
            // applyAt runs inside the condition with the tracker's index and emits if it succeeds,
            // so scanBlock bounded by peekNext runs only when it fails.
            if (!found && (!options.isTextEnd() || options.isBinary())
                    && (!options.isParagraphEnd() || options.isBinary())
                    && !applyAt(block, tracker.resolveFromElement(block))) {
                scanBlock(block, options.peekNext());
            }
        }

        return 0;
    }



}

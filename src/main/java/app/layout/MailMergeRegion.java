/*
 * Repeats a document region once per record of a QueryConnection and fills its fields from the
 * record's columns. The constructor finds the region's boundary nodes with setupBoundaries.
 * mergeRecords then detaches the template nodes on the first record, clones them in for every
 * record, and runs a LayoutWalker2 over each set of clones. While that walk runs, this object is
 * registered as the handler, so readSection, getValue, buildResult, write and skipTo are called
 * back. Through those callbacks, fields can advance or skip records, and nested regions can be
 * merged against the current record. Afterwards the detached paragraph edges are relinked, empty
 * rows are pruned, and a region that got no records is removed by finishMerge.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.IdentitySet;
import app.core.ListUtils;
import app.core.StringKeyMap;
import app.core.StringUtils;
import app.core.Text2;
import app.core.NodeCursor;
import java.util.ArrayList;

public class MailMergeRegion implements StreamHandler, ContextHandler {

    public String regionName;

    public RenderContext settings;

    /**
     * The field markers that open and close the region; both are null only if a caller clears
     * them, and updateRanges skips trimming in that case.
     */
    public ContentNode2 startRange, endRange;

    /**
     * Set by a true skip-if field during a record's layout; mergeRecords then removes that
     * record's clones.
     */
    public boolean needsRollback;

    /**
     * sourceNode and beforeNode bracket the clones of the current record for rollbackNodes;
     * firstMergedNode is the first clone ever inserted and lastMergedNode the latest, used to
     * relink the cut paragraph edges.
     */
    public Node5 sourceNode, beforeNode, firstMergedNode, lastMergedNode;

    /**
     * startListener lets a nested region's clone callbacks reach this region's NodeReplacer;
     * endListener is passed to every clone this region makes.
     */
    public PairVisitor2 startListener, endListener;

    /**
     * The first and last sibling of the template span; they are the same node when the region is a
     * whole section of a cell.
     */
    public Node5 regionStartNode, regionEndNode;

    /**
     * The detached template nodes, in document order, that are cloned once per record.
     */
    public ArrayList<Node5> nodes = new ArrayList<>();

    /**
     * The first inserted node of each record, collected only in the highlighted table-row case so
     * cleanupEmptyRows can prune them.
     */
    public ArrayList<ShapeNode6> tableRows = new ArrayList<>();

    /**
     * When set, the start paragraph's children up to startCleanupNode, and the end paragraph's
     * children from endCleanupNode on, lie outside the region.
     */
    public Node5 startCleanupNode, endCleanupNode;

    /**
     * Children cut from the front of the start paragraph; they are reinserted once into
     * firstMergedNode after all records.
     */
    public ArrayList<Node5> trailingNodes = new ArrayList<>();

    /**
     * Children cut from the tail of the end paragraph; they are appended once to lastMergedNode
     * after all records.
     */
    public ArrayList<Node5> leadingNodes = new ArrayList<>();

    public QueryConnection connection;

    /**
     * The ranges of the enclosing regions, innermost first; a field name prefixed with Parent
     * reads from them by depth.
     */
    public QueryConnection[] outerRanges;

    public boolean hasOuter;

    /**
     * Zero-based number of the current record; it starts at -1 so the first loop pass makes it 0.
     */
    public int repeatIndex;

    /**
     * Set when a next-record request finds the connection exhausted; afterwards getValue and
     * buildResult return null and skipTo does nothing.
     */
    public boolean finished;

    /**
     * A new tracker is made for each record, so it only sees the nested regions met during that
     * record's layout.
     */
    public MailMergeTracker mergeContext;

    /**
     * Nested regions already taken care of during this record; skipTo only finishes them and does
     * not merge them.
     */
    public IdentitySet<MailMergeRegion> processedRegions;

    /**
     * Maps each dotted name prefix to the range it resolved to, including null for a failed
     * prefix; it is cleared whenever the record changes.
     */
    public StringKeyMap<ResolvedRange> bookmarkCache;

    /**
     * lookupRange, fieldCode and hasValue are outputs of the last resolveFieldValue call: the
     * range the column is read from, the column name and whether a value was found.
     */
    public QueryConnection lookupRange;

    public String fieldCode;

    public boolean hasValue;

    public MailMergeRecordReader fieldResolver;

    /**
     * parentNode is the container of the template span, and currentChild is the node that clones
     * are inserted before, or null to append.
     */
    public ParentNode parentNode;

    public Node5 currentChild;

    /**
     * True when the region ran to the end of its parent; a placeholder paragraph then serves as
     * currentChild until the merge ends.
     */
    public boolean endsParagraph;

    /**
     * The region whose skipTo started this merge; its listener and merged nodes are consulted when
     * cloning and trimming.
     */
    public MailMergeRegion parentRegion;

    /**
     * setupBoundaries runs before startRange is stored, so it must work only from its arguments.
     */
    public MailMergeRegion(String name, ContentNode2 startRange, ContentNode2 endRange) {
        regionName = name;
        settings = startRange.getStart().requireMainDocument().getSectionFormat();
        setupBoundaries(startRange, endRange);
        this.startRange = startRange;
        this.endRange = endRange;
    }

    public boolean isSkipped() {
        return false;
    }

    /**
     * Two regions share a boundary only if one of the four boundary-node pairs is identical, and
     * this is checked only when the first region's settings are enabled or both regions span
     * ShapeNode6 boundaries.
     */
    public static boolean sharesBoundary(MailMergeRegion first, MailMergeRegion second) {
        if (first.settings.isEnabled() || (isFieldRegion(first) && isFieldRegion(second))) {
            if (first.regionStartNode == second.regionStartNode || first.regionStartNode == second.regionEndNode ||
                    first.regionEndNode == second.regionStartNode || first.regionEndNode == second.regionEndNode)
                return true;
        }
        return false;
    }

    /**
     * Returns the image field found in the range, or null when the range is hidden, holds no such
     * field, or is closed with no resolved value.
     */
    public final ContentNode2 findMergeTarget(ContentNode2 range) throws Exception {
        mergeContext.hasOpenRegion();
        if (range.isHidden()) return null;

        TextCursor2 resultStart = ImageField.findImageField(range);
        if (resultStart == null) return null;

        ImageField imgField = ImageField.fromField(resultStart);
        if (resultStart.isClosed() && (resolveFieldValue(imgField) == null || !hasValue))
            return null;

        return imgField;
    }

    @Override public final void process(ContentNode2 field) {
    }

    /**
     * Resolves the field's value, hands a NamedDefinition2 to the context cursor and dispatches
     * it. The table name comes from lookupRange, so a Parent-prefixed field reports the enclosing
     * range. The result is whether a column value was found.
     */
    public final boolean emitField(ImageField field, NodeCursor<NamedDefinition2> context) throws Exception {
        Object value = resolveFieldValue(field);

        context.set(new NamedDefinition2(settings.getContext(),
                lookupRange.getTableName(), getRecordIndex(), field, fieldCode, field.getArgument(), value));

        settings.dispatchClick(context.get());
        return hasValue;
    }

    /**
     * Same as emitField, but the event also carries the field's width and height and goes out
     * through dispatchMessage.
     */
    public final boolean emitImageField(ImageField field, NodeCursor<ImageSpan> context) throws Exception {
        Object value = resolveFieldValue(field);

        context.set(new ImageSpan(settings.getContext(),
                lookupRange.getTableName(), getRecordIndex(), field, fieldCode, field.getArgument(), value,
                field.getWidth(), field.getHeight()));

        settings.dispatchMessage(context.get());
        return hasValue;
    }

    /**
     * Only values read from this region's own connection report the current record; values read
     * from a parent or child range always report 1.
     */
    public final int getRecordIndex() {
        if (lookupRange == connection) return repeatIndex;
        return 1;
    }

    /**
     * Moves to the next record inside the same clone set. Clearing the caches keeps values of the
     * old record from being reused; when no record is left the region is marked finished instead.
     */
    public final void advanceRecord() throws Exception {
        if (connection.hasMore()) {
            repeatIndex++;
            releaseResources();
        } else finished = true;
    }

    /**
     * Returns -1 when the connection is not connected; otherwise it asks a lazily created
     * MailMergeRecordReader to index the last resolved column.
     */
    public final int resolveValue() throws Exception {
        if (!connection.isConnected()) return -1;
        if (fieldResolver == null)
            fieldResolver = new MailMergeRecordReader(settings, connection);

        return fieldResolver.resolveIndex(lookupRange, fieldCode, hasValue);
    }

    public final void releaseResources() {
        if (fieldResolver != null) fieldResolver.resetIndices();
        if (bookmarkCache != null) bookmarkCache.clear();
    }

    // Removes the nodes inserted for a record that was skipped.
    public final void rollbackNodes() {
        // sourceNode and beforeNode were captured by insertMergedNodes before the clones went in.
        // They bound the span to remove, and the walk follows getNextSiblingNode from start to
        // end.
        Node5 start, end;
        if (sourceNode != null) {
            if (beforeNode != null)
                start = beforeNode.getNextSiblingNode();
            else start = sourceNode.getParent().getFirstChild();
            end = sourceNode.getPreviousSiblingNode();
            // The first node after beforeNode is the untouched source node itself, so no clone was
            // inserted for this record.
            if (start == sourceNode) return;
        } else {
            if (beforeNode != null)
                start = beforeNode.getNextSiblingNode();
            else start = parentNode.getFirstChild();
            // With no sourceNode the clones were appended at the end of parentNode, so the span
            // runs to its last child.
            end = parentNode.getLastChild();
        }
        // The next sibling is read before removal, and the walk stops at end, so nodes after the
        // span stay.
        for (Node5 child = start, next; child != null; child = next) {
            if (child == end) next = null;
            else next = child.getNextSiblingNode();
            child.removeFromParent();
        }
    }

    /**
     * Only in the highlighted case with a ShapeNode6 region: a recorded row is removed when none
     * of its cells has a paragraph with a visible child.
     */
    public final void cleanupEmptyRows() {
        if (settings.isHighlighted() && regionStartNode instanceof ShapeNode6) {
            for (ShapeNode6 row : tableRows) {
                boolean emptyRow = true;
                for (ContentNode4 cell : row.getChildList()) {
                    for (DocumentElement paragraph : cell.getStyler())
                        if (paragraph.hasVisibleChild()) {
                            emptyRow = false;
                            break;
                        }

                    if (!emptyRow) break;
                }

                if (emptyRow) row.removeFromParent();
            }
        }
    }

    /**
     * Restores the cut paragraph edges once around the whole merged output. The trailing nodes go
     * into the first merged node, each inserted after the previous one, starting from a null
     * anchor. The leading nodes are appended to the last merged node.
     */
    public final void linkTrailingNodes() {
        if (trailingNodes.size() > 0) {
            ParentNode last = (ParentNode) firstMergedNode;
            Node5 temp = null;
            for (Node5 node : trailingNodes)
                temp = last.insertAfter(node, temp);
        }
        if (leadingNodes.size() > 0) {
            ParentNode first = (ParentNode) lastMergedNode;
            for (Node5 node : leadingNodes)
                first.appendChild(node);
        }
    }

    /**
     * Builds the per-field result. resolveBidi becomes 1 only when flag bit 16 is set and the
     * field type is not in the excluded list, has a nonzero separator type and is not
     * bidi-supported. removeLCB is decided only when duplication is not 2 and overflow is on.
     */
    public final ColorStop createResult(ContentNode2 range, int duplication) throws Exception {
        boolean removeLCB = false;
        int resolveBidi = 0;
        if ((settings.getFlags() & 16) != 0) {
            int type = range.getType();
            if (type != 23 && type != 34 && type != 36 && type != 56 && type != 63 && type != 65
                    && type != 68 && type != 72 && type != 88 && type != 31 && type != 32
                    && type != 6301 && type != 6302
                    && FieldTypeNames.getSeparatorType(range.getType()) != 0 && !BidiUtil.isSupported(range.getType()))
                resolveBidi = 1;
        }

        if (duplication != 2) {
            if (settings.isOverflow()) {
                switch (range.getType()) {
                    case 59:
                    case 68:
                    case 75:
                    case 93:
                    case 94:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                        removeLCB = true;
                        break;
                    default:
                        // For the other types the choice depends on whether the range holds a
                        // mergeable image field.
                        removeLCB = findMergeTarget(range) != null;
                        break;
                }
            }
        }

        return new ColorStop(range, duplication, removeLCB, resolveBidi);
    }

    @Override
    public final ColorStop readSection(ContentNode2 range, boolean rightToLeft) throws Exception {
        if (mergeContext.trackNode(range)) {
            if (rightToLeft)
                return createResult(range, 1);

            if (range.isMissingEnd() || mergeContext.hasOpenRegion()
                    || (range.getType() == 59 && (((ImageField) range).isPercent() || ((ImageField) range).isFixedSize())))
                return createResult(range, 2);

            ContentNode2 field = findMergeTarget(range);
            return createResult(field != null ? field : range, 0);
        } else {
            if (range.isMissingEnd() || mergeContext.hasOpenRegion()
                    || (range.getType() == 59 && (((ImageField) range).isPercent() || ((ImageField) range).isFixedSize())))
                return createResult(range, 2);

            ContentNode2 field = findMergeTarget(range);
            return createResult(field != null ? field : range, 0);
        }
    }

    @Override
    public final void skipTo(int mode) throws Exception {
        if (mode != 1 || finished) return;
        if (!hasOuter) return;

        mergeContext.finish();

        QueryConnection[] ranges = new QueryConnection[outerRanges.length + 1];
        System.arraycopy(outerRanges, 0, ranges, 1, outerRanges.length);
        ranges[0] = connection;

        for (MailMergeRegion region : mergeContext.getRegions()) {
            region.parentRegion = this;

            if (processedRegions.contains(region)) {
                if (settings.isBordered()) region.finishMerge();
                continue;
            }

            // Asks the current record for the child range named after the nested region.
            QueryConnection range = connection.setOption(region.regionName, false);
            if (range != null)
                region.mergeRecords(range, ranges, true);
            else if (settings.isBordered()) region.finishMerge();
        }
    }

    @Override
    public final Object getValue(ContentNode2 field) {
        if (finished) return null;

        if (field.getType() == 59) return this;
        else if (field.getType() == 93 || field.getType() == 94)
            return connection;

        return null;
    }

    @Override
    public final AbstractValue buildResult(ContentNode2 field) throws Exception {
        if (finished) return null;

        AbstractValue value;
        FieldInstruction resultPart;
        switch (field.getType()) {
            case 75:
            case 44:
                return new NumberNode(repeatIndex + 1);

            case 42:
                NextRecordIfField nextIfField = (NextRecordIfField) field;
                resultPart = nextIfField.getResultPart();
                value = ConditionEvaluator.evaluate(nextIfField,
                        new PartTextAccessor(resultPart));
                if (!value.isNone() && value.getBoolean())
                    advanceRecord();
                return value;

            case 43:
                SkipRecordIfField skipIfField = (SkipRecordIfField) field;
                resultPart = skipIfField.getResultPart();
                value = ConditionEvaluator.evaluate(skipIfField,
                        new PartTextAccessor(resultPart));
                if (!value.isNone() && value.getBoolean())
                    needsRollback = true;

                return value;

            case 41:
                advanceRecord();
                return DefaultZeroProvider.instance;

            default:
                return null;
        }
    }

    @Override
    public final void write(LayoutNode2 fieldNode, int pdfObject) {
        if (!hasOuter) return;

        switch (pdfObject) {

            case 3:
                collectBookmarks(fieldNode);
                break;
        }
    }

    public final String getRegionName() {
        return regionName;
    }

    /**
     * Returns repeatIndex + 1, which counts every record started, including rolled-back ones and
     * those consumed by next-record fields. For example, three records with no such fields end at
     * repeatIndex 2 and return 3. Any nested region must have its parentRegion set before this
     * call, because the listeners are built from it.
     */
    public final int mergeRecords(QueryConnection range, QueryConnection[] parentRanges,
                                  boolean hasOuterRanges) throws Exception {
        connection = range;
        outerRanges = parentRanges;
        hasOuter = hasOuterRanges;
        repeatIndex = -1;
        finished = false;

        PairVisitor2 parentListener = null;
        if (parentRegion != null)
            parentListener = parentRegion.startListener;

        startListener = CompositeListener2.of(parentListener, new NodeReplacer(this));
        endListener = CompositeListener2.of(parentListener, settings.getSink());

        NodeTracker markedChildren = new NodeTracker(this);

        Document2 context = settings.getContext();
        LayoutWalker2 walker = new LayoutWalker2(context, settings.getLayout(), markedChildren);
        walker.getListener().addHandler(this);
        walker.getLayer().register(this);

        int field = 0;
        while (connection.hasMore()) {
            // On the first record, detach the region's template nodes so each record can clone them.
            if (field == 0) {
                // The boundaries are computed again here, since an enclosing merge may have
                // replaced the nodes found by the constructor.
                if (startRange != null)
                    setupBoundaries(startRange, endRange);

                regionStartNode.getParent();
                regionEndNode.getParent();

                // Trims the marker paragraphs before the span is cut, keeping only those that
                // still have visible content.
                updateRanges(true);

                parentNode = regionStartNode.getParent();
                if (parentNode != null) {
                    currentChild = regionStartNode;
                    Node5 child;
                    do {
                        child = currentChild;
                        if (child == null)
                            throw new IllegalStateException("Unexpected end of children nodes reached.");

                        currentChild = child.getNextSiblingNode();
                        Node5 startNode = child == regionStartNode ? startCleanupNode : null;
                        Node5 endNode = child == regionEndNode ? endCleanupNode : null;

                        // On the start paragraph, its children up to and including
                        // startCleanupNode are gathered and detached, so the template keeps only
                        // the in-region part.
                        if (startNode != null) {
                            for (Node5 cursor = ((ParentNode) child).getFirstChild(); cursor != null;
                                 cursor = cursor.getNextSiblingNode()) {
                                ListUtils.addAndGetIndex(trailingNodes, cursor);
                                if (cursor == startNode) break;
                            }

                            for (Node5 temp : trailingNodes)
                                temp.removeFromParent();
                        }

                        // On the end paragraph, endCleanupNode and everything after it are
                        // gathered and detached.
                        if (endNode != null) {
                            while (endNode != null) {
                                ListUtils.addAndGetIndex(leadingNodes, endNode);
                                endNode = endNode.getNextSiblingNode();
                            }

                            for (Node5 temp : leadingNodes)
                                temp.removeFromParent();
                        }

                        child.removeFromParent();
                        ListUtils.addAndGetIndex(nodes, child);
                    } while (child != regionEndNode);

                    // A placeholder paragraph gives every record's clones a fixed node to insert
                    // before, and gives rollbackNodes a sourceNode; it is removed after the loop.
                    endsParagraph = parentNode.getNodeType() == 3 && currentChild == null;
                    if (endsParagraph) {
                        DocumentElement newPara = new DocumentElement(parentNode.requireMainDocument());
                        currentChild = newPara;
                        ParentNode parent = parentNode;
                        parent.insertAfter(newPara, parent.getLastChild());
                    }
                }

                field = 1;
            }

            repeatIndex++;
            // Clears the value caches of the previous record before the new clones are laid out.
            releaseResources();

            ArrayList<Node5> insertedNodes = insertMergedNodes();

            mergeContext = new MailMergeTracker();
            processedRegions = new IdentitySet<MailMergeRegion>();

            needsRollback = false;
            // Laying out the clones fires this region's callbacks; a true skip-if among them sets
            // needsRollback.
            walker.layoutStarts(insertedNodes);
            if (needsRollback) {
                walker.removeStarted(insertedNodes);
                rollbackNodes();
                continue;
            }

            if (settings.isHighlighted() && regionStartNode instanceof ShapeNode6) {
                if (insertedNodes.size() == 1) insertedNodes.get(0);
                // The first clone of each record is kept as a table row, for cleanupEmptyRows.
                ListUtils.addAndGetIndex(tableRows, (ShapeNode6) insertedNodes.get(0));
            }
        }

        linkTrailingNodes();

        // Tracked copies of the parent container are removed, and this region's handlers are
        // detached before the final layout pass, so that pass no longer calls back here.
        markedChildren.removeTrackedNodes();
        walker.getListener().removeHandler(this);
        walker.getLayer().unregister(this);
        walker.layoutAll();

        cleanupEmptyRows();
        // When no record ran, the template was never detached, so a bordered region is removed by
        // finishMerge.
        if (field != 0) {
            if (endsParagraph) {
                currentChild.removeFromParent();
                ((SimpleNode) parentNode).finish();
            }
        } else if (settings.isBordered()) finishMerge();

        settings.getContext().clearLayoutCache();

        bookmarkCache = null;
        lookupRange = null;
        return repeatIndex + 1;
    }

    /**
     * Records the anchors that rollbackNodes needs before inserting anything, then clones each
     * template node in order before currentChild, or at the end of parentNode when there is none.
     * firstMergedNode is set only by the very first clone of the whole merge.
     */
    public final ArrayList<Node5> insertMergedNodes() {
        sourceNode = currentChild;
        if (sourceNode != null)
            beforeNode = sourceNode.getPreviousSiblingNode();
        else if (parentNode != null)
            beforeNode = parentNode.getLastChild();
        else beforeNode = null;

        ArrayList<Node5> insertedNodes = new ArrayList<>();
        for (Node5 node : nodes) {
            Node5 clonedNode = node.cloneNodeWithCallback(true, endListener);
            if (currentChild != null)
                parentNode.insertBefore(clonedNode, currentChild);
            else
                parentNode.insertAfter(clonedNode, parentNode.getLastChild());

            insertedNodes.add(clonedNode);
            if (firstMergedNode == null)
                firstMergedNode = clonedNode;

            lastMergedNode = clonedNode;
        }

        return insertedNodes;
    }

    public final void collectBookmarks(LayoutNode2 parent) {
        // Stops once every nested region of this record has been processed; otherwise it marks the
        // region started by a percent image field and recurses into all child nodes.
        if (mergeContext.getRegions().getCount() - processedRegions.getCount() == 0) return;

        ContentNode2 tag = parent.getContext();
        if (tag.getType() == 59 && ((ImageField) tag).isPercent())
            for (MailMergeRegion region : mergeContext.getRegions()) {
                if (region.startRange != tag) continue;
                processedRegions.add(region);
                break;
            }

        for (LayoutNode2 fieldNode : parent)
            collectBookmarks(fieldNode);
    }

    /**
     * Resolves a dotted field name one prefix at a time. A leading Parent prefix steps to
     * outerRanges by depth; any other prefix opens a child range of the current one. For example,
     * Parent.Parent.Name with two outer ranges reads Name from outerRanges[1]. If a child range
     * has no rows, resolved stops the walk and hasValue becomes false.
     */
    public final Object resolveFieldValue(ImageField field) throws Exception {
        lookupRange = connection;
        String text = settings.resolveText(field.getArgument());
        if (text == null) return null;

        QueryConnection resultRange = connection;
        ResolvedRange range;

        int cursor = -1, parentDepth = 0;
        boolean topLevel = true, resolved = false;
        while (true) {
            lookupRange = resultRange;

            fieldCode = StringIndexUtils.substringAfter(text, cursor);
            if (resolved) break;

            int dotFreq = StringIndexUtils.indexOfDot(text, cursor);
            if (dotFreq == -1) break;

            range = null;

            String bookmark = StringIndexUtils.substringBefore(text, dotFreq);

            if (bookmarkCache != null && bookmarkCache.containsKey(bookmark)) {
                range = bookmarkCache.get(bookmark);
                if (range != null) {
                    if (range.isFromParent()) parentDepth++;
                    else topLevel = false;
                }
            } else {
                String rangeTag = StringIndexUtils.substringAfter(bookmark, cursor);
                // Parent is recognised only before any child prefix, and only while the depth
                // stays inside outerRanges; deeper requests cache null and end the walk.
                if (topLevel && StringUtils.equalsNormalized(rangeTag, "Parent")) {
                    if (parentDepth < outerRanges.length) {
                        resultRange = outerRanges[parentDepth];
                        range = new ResolvedRange(resultRange, false, true);
                        parentDepth++;
                    }
                } else {
                    resultRange = resultRange.setOption(rangeTag, true);
                    if (resultRange != null) {
                        range = new ResolvedRange(resultRange,
                                !resultRange.hasMore(), false);
                    }

                    topLevel = false;
                }

                // Failures are cached as null too, so a repeated bad prefix ends the walk on the
                // cached entry.
                if (bookmarkCache == null)
                    bookmarkCache = new StringKeyMap<>(false);
                bookmarkCache.put(bookmark, range);
            }

            if (range == null) break;

            resultRange = range.getRange();
            resolved = range.isResolved();
            cursor = dotFreq;
        }

        NodeCursor<Object> value = new NodeCursor<>(null);
        // Whatever the column read leaves in the cursor is returned even when hasValue is false.
        hasValue = !resolved && lookupRange.readColumn(fieldCode, value);
        return value.get();
    }

    /**
     * Removes a region that received no records, unless it is already detached from the document.
     * In the enabled case the sibling span is deleted node by node. When a removed node of type 8
     * leaves its cell empty, a fresh paragraph with copied formatting is added to that cell.
     * Otherwise the content between the two markers is removed.
     */
    public final void finishMerge() throws Exception {
        regionStartNode.getParent();
        regionEndNode.getParent();
        if (regionStartNode.hasNoDocumentAncestor()) return;

        if (settings.isEnabled()) {
            ContentNode4 cell = ComponentLocator.locate(regionEndNode.getParent(), ContentNode4.class);
            for (Node5 node = regionStartNode; ; ) {
                Node5 next = node.getNextSiblingNode();
                node.removeFromParent();
                if (cell != null && cell.getCount() == 0 && node.getNodeType() == 8) {
                    DocumentElement para = (DocumentElement) node;
                    cell.appendChild(new DocumentElement(cell.getDocument(),
                            (StyleProperties2) para.getAttributes().cloneDetached(), (TextProperties2) para.getPropertyMap().cloneDetached()));
                }

                if (node == regionEndNode) break;
                else if (next == null)
                    throw new IllegalStateException("Unexpected end of children nodes reached.");

                node = next;
            }
        } else {
            RangeRemover.removeRangeWithMode(startRange.getEndMarker(), false, endRange.getStart(), false, 0);
        }

        updateRanges(false);
    }

    /**
     * With existingOnly true, a paragraph is looked at only when first-row-bold is set; with
     * false, it is also looked at when settings are not enabled.
     */
    public final void updateRanges(boolean existingOnly) throws Exception {
        if (startRange != null) {
            trimNode(startRange, startRange.getStart(), existingOnly);
            trimNode(endRange, endRange.getEndMarker(), existingOnly);
        }
    }

    /**
     * Returns without setting anything when either marker has no end. With both markers under one
     * parent, the span runs between their paragraphs. A marker paragraph with no other content
     * beside the marker is dropped when containsRow holds. When both markers sit in one paragraph
     * and settings are not enabled, the span is the siblings strictly between the markers. Markers
     * under different parents must share a grandparent, and the parents must be of type 7; the
     * owner cell's section is then the whole region.
     */
    public final void setupBoundaries(ContentNode2 startRange, ContentNode2 endRange) {
        if (startRange.isMissingEnd() || endRange.isMissingEnd())
            return;

        final Node5
                start = startRange.getStart(),
                end = endRange.getStart();
        if (!(start.getNonTransparentParent().getNodeType() == 8 &&
                end.getNonTransparentParent().getNodeType() == 8)) {
            throw new IllegalStateException("Mail merge region start and end should be inside paragraphs.");
        }

        final DocumentElement startNode = (DocumentElement) startRange.getEndMarker().getNonTransparentParent(),
                endNode = (DocumentElement) endRange.getStart().getNonTransparentParent();

        Node5 startParent = startNode.getNonTransparentParent(),
                endParent = endNode.getNonTransparentParent();
        if (startParent == endParent) {
            boolean start1 = spansVisibleContent(startRange.getEndMarker()),
                    start2 = spansVisibleContent(endRange.getStart());
            // Two bare markers in adjacent parents still keep both paragraphs, so the span is not
            // empty.
            if (!start1 && !start2 && startRange.getEndMarker().getParent().getNextSiblingNode() ==
                    endRange.getStart().getParent()) start1 = start2 = true;

            boolean containsRow = settings.isFirstRowBold() || !settings.isEnabled();
            regionStartNode = !containsRow || start1 ? startNode : startNode.getNextSiblingNode();
            regionEndNode = !containsRow || start2 ? endNode : endNode.getPreviousSiblingNode();

            startCleanupNode = endCleanupNode = null;
            if (!settings.isEnabled()) {
                if (startNode == regionStartNode)
                    startCleanupNode = startRange.getStart().getPreviousSiblingNode();

                if (endNode == regionEndNode)
                    endCleanupNode = endRange.getEndMarker().getNextSiblingNode();

                if (startNode == endNode) {
                    regionStartNode = startRange.getEndMarker().getNextSiblingNode();
                    regionEndNode = endRange.getStart().getPreviousSiblingNode();

                    startCleanupNode = endCleanupNode = null;
                }
            }
        } else
        if (startParent.getNodeType() != 7 || endParent.getNodeType() != 7
                || startParent.getNonTransparentParent() != endParent.getNonTransparentParent())
            throw new IllegalStateException(
                    Text2.format("Mail merge region '{0}' is badly formed. " +
                            "TableStart and TableEnd should be in the same section, same table row or same table cell.",
                            regionName));
        else
            regionStartNode = regionEndNode = startNode.getOwnerCell().getParentSection();
    }

    /**
     * Handles paragraphs met while the records are processed. When a paragraph is this region's
     * parentNode, it is held back instead of processed, so removeTrackedNodes can delete the
     * copies still attached after the loop.
     */
    public static final class NodeTracker extends DefaultProcessor {

        public ArrayList<DocumentElement> trackedNodes = new ArrayList<>();

        public MailMergeRegion region;

        public NodeTracker(MailMergeRegion region) {
            this.region = region;
        }

        @Override
        public final boolean process(DocumentElement para) {
            if (region.parentNode == para)
                ListUtils.addAndGetIndex(trackedNodes, para);
            else return super.process(para);
            return false;
        }

        public final void removeTrackedNodes() {
            for (DocumentElement child : trackedNodes)
                if (child.getParent() != null)
                    child.removeFromParent();
        }
    }

    public static boolean isFieldRegion(MailMergeRegion region) {
        return (region.regionStartNode instanceof ShapeNode6) && (region.regionEndNode instanceof ShapeNode6);
    }

    // Walks the siblings away from the element and reports whether any of them holds other content.
    public static boolean spansVisibleContent(AbstractElement down) {
        Node5 node = down;
        down.getNodeType();
        down.getNodeType();
        // The search goes forward from node type 24 and backward from any other type; reaching the
        // end of the siblings means no content.
        boolean forward = down.getNodeType() == 24;

        do {
            node = node.getSiblingByDirection(forward);
            if (node == null) return false;
        } while (!NodeUtils2.isOtherContent(node));

        return true;
    }

    public static boolean anyVisible(Iterable<Node5> list) {
        for (Node5 item : list)
            if (NodeUtils2.isOtherContent(item)) return true;
        return false;
    }

    /**
     * Passed to clone callbacks of nested regions, so when a nested merge replaces one of this
     * region's nodes, the first and last merged nodes and the cut-edge lists follow the new node.
     */
    public static final class NodeReplacer implements PairVisitor2 {

        public MailMergeRegion region;

        public NodeReplacer(MailMergeRegion region) {
            this.region = region;
        }

        @Override
        public final void visitPair(Node5 oldNode, Node5 newNode) {
            if (region.firstMergedNode == oldNode)
                region.firstMergedNode = newNode;

            if (region.lastMergedNode == oldNode)
                region.lastMergedNode = newNode;

            for (int i = 0; i < region.trailingNodes.size(); i++) {
                if (region.trailingNodes.get(i) == oldNode)
                    region.trailingNodes.set(i, newNode);
            }

            for (int i = 0; i < region.leadingNodes.size(); i++) {
                if (region.leadingNodes.get(i) == oldNode)
                    region.leadingNodes.set(i, newNode);
            }
        }
    }

    /**
     * resolved marks a child range that had no rows, which ends the name walk with no value;
     * fromParent marks a range reached through a Parent prefix.
     */
    public static final class ResolvedRange {

        public QueryConnection range;

        public boolean resolved, fromParent;

        public ResolvedRange(QueryConnection range, boolean resolved, boolean fromParent) {
            this.range = range;
            this.resolved = resolved;
            this.fromParent = fromParent;
        }

        public final boolean isResolved() {
            return resolved;
        }

        public final boolean isFromParent() {
            return fromParent;
        }

        public final QueryConnection getRange() {
            return range;
        }
    }

    /**
     * Removes the paragraph around a marker when it has no visible child. The one exception is a
     * nested region whose paragraph is the parent's first or last merged node and is about to
     * receive visible relinked edges. Nodes without a grandparent are left alone.
     */
    public final void trimNode(ContentNode2 field, AbstractElement node, boolean existingOnly) throws Exception {
        if (node.getParent().getParent() == null) return;
        DocumentElement para = null;
        if (settings.isFirstRowBold() || (!existingOnly && !settings.isEnabled())) {
            para = ComponentLocator.locate(node.getParent(), DocumentElement.class);
        }

        field.createRun();
        boolean remove = false;
        if (para != null)
            remove = !para.hasVisibleChild() &&
            (settings.isEnabled() || parentRegion == null
                    || ((parentRegion.firstMergedNode != para || !anyVisible(parentRegion.trailingNodes))
                    && (parentRegion.lastMergedNode != para || !anyVisible(parentRegion.leadingNodes))));
        if (remove) para.removeFromParent();
    }
}

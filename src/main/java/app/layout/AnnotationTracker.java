/*
 * Matches comment anchors and editable-range anchors into pairs while a document is read in, then
 * checks and renumbers them in one final pass. Comment start nodes, end nodes and comment bodies
 * are grouped by the comment id they carry. Editable-range starts and ends are matched by index to
 * the most recent range that is still open. Every new record takes a fresh id from the document's
 * mark counter, which the constructor resets. finalizeMarkers must run after all pieces have been
 * added: it drops unpaired or empty ranges with a warning, reports complete comments to the
 * listener, writes the new ids back into the nodes, and remaps each comment's rank to its parent's
 * new id.
 */
package app.layout;

import app.core.ListUtils;
import app.core.IntMap;
import java.util.ArrayList;

public final class AnnotationTracker {

    public ElementLayout listener;
    /**
     * Keyed by the comment id read from the input; each value keeps the new id it was given in
     * flags.
     */
    public IntMap<ConnectorEnds> commentMarkers;
    /**
     * Kept in creation order; a record is matched again only while it has a start and no end.
     */
    public ArrayList<ItemReferences> editableRanges;
    public Document3 document;
    public ItemVisitor logger;
    public AnnotationTracker(final Document3 doc, final ElementLayout listener, final ItemVisitor logger) {
        this.commentMarkers = new IntMap<>();
        this.editableRanges = new ArrayList<>();
        this.document = doc;
        this.listener = listener;
        // Ids from nextMarkId restart for this tracker, so the ids given out below count up from
        // the reset value.
        this.document.resetMarkCounter();
        this.logger = logger;
    }

    /**
     * Returns 1 and detaches the node when the marker already has an end or has no start yet, so
     * an end that arrives before its start, or a second end, is dropped; otherwise stores it and
     * returns 0.
     */
    public final int addRangeEnd(TextSpacing pos) {
        final ConnectorEnds rec = this.getOrCreateMarker(pos.getWeight());
        if (rec.hasEndNode() || !rec.hasStartNode()) {
            if (pos.getParent() != null) pos.removeFromParent();
            return 1;
        }
        rec.endNode = pos;
        return 0;
    }

    /**
     * The first start seen for an id is kept; any later start with the same id is detached and
     * reported with 1.
     */
    public final int addRangeStart(SizedBox pos) {
        final ConnectorEnds entry = this.getOrCreateMarker(pos.getSize());
        if (entry.hasStartNode()) {
            if (pos.getParent() != null) pos.removeFromParent();
            return 1;
        }
        entry.startNode = pos;
        return 0;
    }

    /**
     * findEditableRange matches only open ranges, so an end with no open start gets a fresh, empty
     * record and is rejected by the hasStart check here.
     */
    public final int addEditableEnd(LevelStyle entry) {
        final ItemReferences entry2 = this.findEditableRange(entry.getLevel());
        if (entry2.hasEnd() || !entry2.hasStart()) {
            if (entry.getParent() != null) entry.removeFromParent();
            return 1;
        }
        entry2.end = entry;
        return 0;
    }

    /**
     * If a range with this index is still open, a second start with the same index lands on it and
     * is rejected with 1 rather than opening a nested range.
     */
    public final int addEditableStart(ElementNode entry) {
        final ItemReferences entry2 = this.findEditableRange(entry.getIndex());
        if (entry2.hasStart()) {
            if (entry.getParent() != null) entry.removeFromParent();
            return 1;
        }
        entry2.start = entry;
        return 0;
    }

    /**
     * Linear scan for a record whose start has this index and which has no end yet; otherwise a
     * new record with a fresh id is appended. Example: start 5 creates record R; end 5 then
     * matches R and closes it; a further end 5 no longer matches R, so it gets a new record that
     * stays in the list with neither start nor end.
     */
    public final ItemReferences findEditableRange(final int index) {
        ItemReferences entry = null;
        for (final ItemReferences entry2 : this.editableRanges) {
            if (entry2.hasStart() && entry2.start.getIndex() == index && !entry2.hasEnd()) {
                entry = entry2;
                break;
            }
        }
        if (entry == null) {
            entry = new ItemReferences();
            entry.level = this.document.nextMarkId();
            ListUtils.addAndGetIndex(this.editableRanges, entry);
        }
        return entry;
    }

    /**
     * A marker is created the first time any piece for the id is seen, and its new id is fixed in
     * flags at that moment.
     */
    public final ConnectorEnds getOrCreateMarker(final int commentId) {
        ConnectorEnds marker = this.commentMarkers.get(commentId);
        if (marker == null) {
            marker = new ConnectorEnds();
            marker.flags = this.document.nextMarkId();
            this.commentMarkers.put(commentId, marker);
        }
        return marker;
    }

    /**
     * Does nothing when no logger was supplied.
     */
    public final void logWarning(final String message) {
        if (this.logger != null) {
            this.logger.visitItem(new WarningInfo(16777216, 0, message));
        }
    }

    /**
     * The first comment body for an id becomes the marker's parent; a later duplicate is not
     * attached and only receives its own fresh position id. Always returns 0.
     */
    public final int addComment(Comment pair) {
        pair.resetInitial();
        final ConnectorEnds rec = this.getOrCreateMarker(pair.getLevel());
        if (rec.parent != null) {
            pair.setPosition(this.document.nextMarkId());
        } else {
            rec.parent = pair;
        }
        return 0;
    }

    public final void finalizeMarkers() {
        // The checks run in a fixed order for each marker: unpaired start, unpaired end, a range
        // with no comment body, then an empty range.
        for (final ConnectorEnds entry : this.commentMarkers.values()) {
            if (entry.hasStartNode() && !entry.hasEndNode()) {
                this.logWarning("CommentStart without corresponding CommentEnd was removed.");
                entry.releaseNodes();
            }
            if (!entry.hasStartNode() && entry.hasEndNode()) {
                this.logWarning("CommentEnd without corresponding CommentStart was removed.");
                entry.releaseNodes();
            }
            if (entry.parent == null && entry.hasStartNode() && entry.hasEndNode()) {
                this.logWarning("CommentRange without corresponding Comment was removed.");
                entry.releaseNodes();
            }
            final boolean hasStart = entry.hasStartNode();
            // the range is empty when no sibling between start and end has content
            boolean isEmpty = false;
            // The emptiness walk only runs when both anchors share a parent. The start node itself
            // is tested, and running out of siblings before reaching the end node also counts as
            // empty.
            if (hasStart && entry.hasEndNode() && entry.startNode.getParent() == entry.endNode.getParent()) {
                Node5 node = entry.startNode;
                while (true) {
                    if (node == null || node == entry.endNode) {
                        isEmpty = true;
                        break;
                    }
                    if (node.getTextLength() > 0) {
                        break;
                    }
                    node = node.getNextSiblingNode();
                }
            }
            if (isEmpty) {
                this.logWarning("Comment with empty CommentRange was removed.");
                entry.releaseNodes();
            }
            // The listener is told only about comments whose range still has both anchors after
            // the removals above.
            if (entry.parent != null && this.listener != null && entry.hasStartNode() && entry.hasEndNode()) {
                this.listener.addFrame(entry.parent);
            }
            // The comment, its start node and its end node all receive the marker's new id, so the
            // three stay linked after renumbering.
            if (entry.parent != null) {
                entry.parent.setPosition(entry.flags);
            }
            if (entry.startNode != null) {
                entry.startNode.setSize(entry.flags);
            }
            if (entry.endNode != null) {
                entry.endNode.setWeight(entry.flags);
            }
        }
        // A comment's rank holds the input id of the comment it belongs to. It is replaced with
        // that marker's new id, or with -1 when no marker exists for that id.
        final IntMap<ConnectorEnds>.Cursor cursor = this.commentMarkers.cursor();
        while (cursor.hasNext()) {
            final ConnectorEnds entry = cursor.value();
            if (entry.parent != null) {
                if (entry.parent.getRank() != -1) {
                    final int parentId = entry.parent.getRank();
                    final ConnectorEnds parent = this.commentMarkers.get(parentId);
                    entry.parent.setRank((parent != null) ? parent.flags : -1);
                } else {
                    entry.parent.setRank(-1);
                }
            }
        }
        // Editable ranges get the same treatment: unpaired halves are cleared with a warning, and
        // the ends that remain receive the record's new level id.
        for (final ItemReferences entry2 : this.editableRanges) {
            if (entry2.hasStart() && !entry2.hasEnd()) {
                this.logWarning("EditableRangeStart without corresponding EditableRangeEnd was removed.");
                entry2.clear();
            }
            if (!entry2.hasStart() && entry2.hasEnd()) {
                this.logWarning("EditableRangeEnd without corresponding EditableRangeStart was removed.");
                entry2.clear();
            }
            if (entry2.start != null) {
                entry2.start.setIndex(entry2.level);
            }
            if (entry2.end != null) {
                entry2.end.setLevel(entry2.level);
            }
        }
    }
}

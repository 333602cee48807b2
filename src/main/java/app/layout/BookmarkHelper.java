/*
 * Static helpers for a field that refers to a bookmark: they look the bookmark up, check its node
 * range and turn that range into the field's result. createBookmarkField rejects a range that
 * holds the field's own start, or a node of type 2 when the field sits in a table. Otherwise it
 * runs NodeChainResolver over the range up to the field's end marker, with a RevisionTracker and a
 * RangeFieldVisitor listening. The visitor pairs nodes of types 23 and 24 and swaps the en space
 * runs between them for plain text runs. A RunOnceTask may be enqueued before the range is used.
 */
package app.layout;

import app.core.ListUtils;
import app.core.StringUtils;
import app.core.Text2;
import java.util.ArrayList;

public final class BookmarkHelper
{
    /**
     * Only enqueues work. When b is set, a RunOnceTask for the main document of the field's start
     * goes onto the field's document queue; otherwise nothing happens.
     */
    public static void insertStartMarkerIfNeeded(final ContentNode2 docField, final boolean b) throws Exception {
        if (b) {
            docField.getDocument().enqueue(new RunOnceTask(docField.getStart().getMainDocument()));
        }
    }

    /**
     * Returns only 0 or 2. A blank name, an unknown bookmark or a flagged bookmark start gives 0.
     * With b set, every remaining case gives 2.
     */
    public static int resolveReferenceMode(final ContentNode2 docField, final String s, final boolean b) throws Exception {
        if (StringUtils.isWhitespaceOnly(s)) {
            return 0;
        }
        final BookmarkRange bookmarkRange = BidiUtil.findBookmark(docField, s);
        if (bookmarkRange == null) {
            return 0;
        }
        if (bookmarkRange.getStart().isFlagged()) {
            return 0;
        }
        if (b) {
            return 2;
        }
        boolean b2 = false;
        // Checks run in node order, so the field's own start ends the scan with 0 even after a
        // type 22 node was seen. A type 22 node followed by the field start gives 0; the same node
        // alone gives 2.
        for (final Node5 next : bookmarkRange.getRawRange()) {
            if (next == docField.getStart()) {
                return 0;
            }
            if (next.getNodeType() != 22) {
                continue;
            }
            b2 = true;
        }
        if (b2) {
            return 2;
        }
        return 0;
    }

    public static DocumentElement getBookmarkTarget(final ContentNode2 docField, final BookmarkRange bookmarkRange, final boolean b) throws Exception {
        // applyPart(1) runs before the start marker task is queued and before the target is
        // chosen.
        docField.applyPart(1);
        insertStartMarkerIfNeeded(docField, b);
        final Node5 start = bookmarkRange.getStart();
        // A start at node level 6 yields its nearest non-transparent parent. Any other start is
        // resolved by NodeUtils2.findAnchorNode.
        if (start.getNodeLevel() == 6) {
            return (DocumentElement)start.getNonTransparentParent();
        }
        return NodeUtils2.findAnchorNode(start);
    }

    public static RangeHolder createBookmarkField(final ContentNode2 docField, final BookmarkRange bookmarkRange, final DocumentElement documentElement) throws Exception {
        final NodeRange3 rawRange = bookmarkRange.getRawRange();
        // An enclosing table places the field in a table, and then a range containing a
        // node of type 2 is rejected.
        final boolean inTable = docField.getStart().getAncestorByType(5) != null;
        boolean b = false;
        // The whole range is checked before anything is queued or changed, so an error result
        // leaves the document as it was. b only records whether a type 22 node with a field switch
        // level was seen.
        for (final Node5 next : rawRange) {
            if (next == docField.getStart()) {
                return new ExportTask(docField, "Error! Not a valid bookmark self-reference.");
            }
            if (inTable && next.getNodeType() == 2) {
                return new ExportTask(docField, "Error! Not a valid result for table.");
            }
            if (next.getNodeType() != 22 || !FieldResolver.isFieldSwitch(((DataRecord2)next).getLevel())) {
                continue;
            }
            b = true;
        }
        insertStartMarkerIfNeeded(docField, b);
        // The revision tracker and the visitor receive events together through one
        // CompositeListener while the range is resolved against the field's end marker.
        final CompositeListener listeners = new CompositeListener();
        listeners.addListener(new RevisionTracker(docField));
        listeners.addListener(new RangeFieldVisitor(docField.getPosition(), docField.getEndMarker()));
        NodeChainResolver.runInternal(rawRange, docField.getEndMarker(), new NodePruner(), listeners, true, 15);
        // Properties are merged into the field start's enclosing table only when the target
        // differs from the paragraph holding the bookmark end.
        if (documentElement != bookmarkRange.getEnd().getNonTransparentParent()) {
            NodeChainResolver.mergeProps(docField.getStart().getEnclosingTable(), documentElement.getAttributes());
        }
        return new SubDocumentHandler(docField);
    }

    public static String getPositionLabel(final ContentNode2 docField, final BookmarkRange bookmarkRange) {
        // A bookmark whose start precedes the field's start is reported as above; every other case
        // is reported as below.
        if (bookmarkRange.getStart().precedes(docField.getStart())) {
            return "above";
        }
        return "below";
    }

    public static final class RangeFieldVisitor extends ElementCollector
    {
        /**
         * The last type 23 node not yet closed by a type 24 node; null between pairs.
         */
        public HandleNode pendingStart;
        /**
         * Start used for a type 24 node that arrives with no open type 23 node.
         */
        public HandleNode defaultStart;
        /**
         * End used in finish for a type 23 node still open when the walk ends.
         */
        public SegmentNode rangeSource;

        public RangeFieldVisitor(final HandleNode defaultStart, final SegmentNode rangeSource) {
            // Passes types 23 and 24 to ElementCollector.
            super(23, 24);
            this.defaultStart = defaultStart;
            this.rangeSource = rangeSource;
        }

        /**
         * Returns null, not an empty list, when the range holds no marker run. A marker run is the
         * special en space that holds a text form field's empty result (AbstractRunReader reads a
         * lone en space as one).
         */
        public static ArrayList<CharRun> collectFieldMarks(final Node5 node2, final Node5 node3) {
            // Only nodes of type 26 whose text equals the en space are kept. The list is created
            // on the first hit.
            final NodeRange3 nodeRange3 = new NodeRange3(node2, false, node3, false);
            final NodeCursor2 nodeCursor2 = new NodeCursor2(nodeRange3);
            ArrayList<CharRun> list = null;
            try {
                while (nodeCursor2.advanceOne(true)) {
                    if (nodeCursor2.current().getNodeType() != 26) {
                        continue;
                    }
                    final CharRun charRun = (CharRun)nodeCursor2.current();
                    if (!Text2.equalsNullSafe(charRun.getText(), ControlChars.CHAR_EN_SPACE)) {
                        continue;
                    }
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    ListUtils.addAndGetIndex(list, charRun);
                }
                return list;
            }
            catch (Throwable e) {
                throw e;
            }
        }

        public static void applyFieldMarks(final Node5 node2, final Node5 node3) {
            // Runs are collected into a list before any is replaced, so the tree is not altered
            // while the cursor walks it.
            final ArrayList<CharRun> fieldMarks = collectFieldMarks(node2, node3);
            if (fieldMarks == null) {
                return;
            }
            for (final CharRun charRun : fieldMarks) {
                // The replacement copies the properties instead of sharing them with the run being
                // removed. It is inserted first because the old run is its position reference.
                // The en space stays, as plain text, so the copy is no form field placeholder.
                charRun.getParent().insertBefore(new TextRun6(charRun.getDocument(), ControlChars.CHAR_EN_SPACE, (TextProperties2)charRun.getRunProperties2().cloneDetached()), charRun);
                charRun.removeFromParent();
            }
        }

        @Override
        public final void handleElement(final Node5 node2) {
            final AbstractElement docNode = (AbstractElement)node2;
            docNode.getLevel();
            final int nodeType = docNode.getNodeType();
            // A type 23 node opens a span, and a type 24 node closes it and converts the marker
            // runs between start and this node. For events 24, 23, 24 the first span runs from
            // defaultStart and the second from the stored 23 node. Other types are ignored.
            if (nodeType != 23) {
                if (nodeType == 24) {
                    if (this.pendingStart == null) {
                        this.pendingStart = this.defaultStart;
                    }
                    applyFieldMarks(this.pendingStart, docNode);
                    this.pendingStart = null;
                }
                return;
            }
            this.pendingStart = (HandleNode)docNode;
        }

        @Override
        public final void addElement(final Node5 node2, final Node5 node3) {
            // Only elements at level 70 reach ElementCollector; all others are dropped here.
            if (((AbstractElement)node2).getLevel() != 70) {
                return;
            }
            super.addElement(node2, node3);
        }

        @Override
        public final void finish() throws Exception {
            // The base class finishes first. Then a span left open by an unmatched type 23 node is
            // closed at rangeSource.
            super.finish();
            final HandleNode pendingStart = this.pendingStart;
            if (pendingStart != null) {
                applyFieldMarks(pendingStart, this.rangeSource);
            }
        }
    }
}

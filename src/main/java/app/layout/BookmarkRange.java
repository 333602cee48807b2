/*
 * Holds a bookmark's start element and its end node, resolving a missing end lazily by searching
 * the start's tree for a bookmark of the same name and caching what it finds. Range methods map
 * each end to a nearby target through NodeLookup.findPseudoTarget and build a NodeRange3 from the
 * pair. computeRange scans that range, pairing type-22 nodes against type-23 ends and disabled
 * type-24 nodes, and cuts the range short at the first end that has no opening partner. Renaming
 * and deleting touch both ends, and both resolve the end before the start is changed.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.ArgChecks;

public class BookmarkRange {
    public NamedElement bookmarkStart;
    public NamedNode bookmarkEnd;

    /**
     * Delegates to the one-argument constructor first, so the start is checked and stored before
     * the end; both must be non-null.
     */
    public BookmarkRange(NamedElement bookmarkStart2, NamedNode bookmarkEnd2) {
        this(bookmarkStart2);
        ArgChecks.checkNotNull(bookmarkEnd2, "bookmarkEnd");
        this.bookmarkEnd = bookmarkEnd2;
    }

    /**
     * Leaves the end null; the first getEnd call looks it up and stores it.
     */
    public BookmarkRange(NamedElement bookmarkStart2) {
        ArgChecks.checkNotNull(bookmarkStart2, "bookmarkStart");
        this.bookmarkStart = bookmarkStart2;
    }

    /**
     * The search root is the start's document when the start has no parent, otherwise the topmost
     * ancestor reached by following getParent. The lookup passes getName, which reads the start's
     * name, so the end is found by the start's current name.
     */
    public NamedNode getEnd() throws Exception {
        Node5 rootNode;
        if (this.bookmarkEnd == null) {
            Node5 rootNode2 = this.bookmarkStart;
            if (rootNode2.getParent() == null) {
                rootNode = rootNode2.getDocument2();
            } else {
                Node5 rootNode3 = rootNode2;
                while (rootNode3.getParent() != null) {
                    rootNode3 = rootNode3.getParent();
                }
                rootNode = rootNode3;
            }
            // Stored in the field, so later calls and the other methods reuse this end without
            // searching again.
            this.bookmarkEnd = BookmarkFinder.requireBookmark(rootNode, getName(), this.bookmarkStart);
        }
        return this.bookmarkEnd;
    }

    public NamedElement getStart() {
        return this.bookmarkStart;
    }

    public String getName() {
        return getStart().getName();
    }

    public void deleteBookmark() throws Exception {
        // The end goes first because resolving it climbs from the start; removing the start first
        // would leave it without a parent, and the search root would become its document instead
        // of its tree.
        getEnd().removeFromParent();
        getStart().removeFromParent();
    }

    public void setName(String value) throws Exception {
        ArgChecks.checkNotNull(value, "value");
        // Renaming the end first matters: if the end is still unresolved, getEnd looks it up by
        // the start's name, which must still be the old one at that point.
        getEnd().setName(value);
        getStart().setName5(value);
    }

    public final String getTextBetween(boolean inlineOnly) throws Exception {
        // The start is mapped with true and the end with false; if either has no target, the text
        // is empty.
        NodeContext startPos = NodeLookup.findPseudoTarget(getStart(), true);
        NodeContext endPos = NodeLookup.findPseudoTarget(getEnd(), false);
        if (startPos != null && endPos != null) {
            return TextExtractor2.extractTextRangeWithOptions(startPos.getNode(), startPos.isInline(), endPos.getNode(), endPos.isInline(), inlineOnly);
        }
        return "";
    }

    /**
     * The start moves back across adjacent unflagged type-9 siblings. The end moves forward across
     * adjacent type-10 siblings. Each side is flagged inline only if the chosen node still has
     * that type.
     */
    public final NodeRange3 getExpandedRange() throws Exception {
        NodeRange3 range = getRawRange();
        Node5 startPos = range.getStart().getNode();
        if (startPos.getNodeType() == 9 && !((NamedElement) startPos).isFlagged()) {
            // Example: an unflagged type-9 start whose two previous siblings are unflagged type-9
            // nodes moves back two steps; a flagged sibling in between stops the walk there.
            while (startPos.getPreviousSiblingNode() != null && startPos.getPreviousSiblingNode().getNodeType() == 9 && !((NamedElement) startPos.getPreviousSiblingNode()).isFlagged()) {
                startPos = startPos.getPreviousSiblingNode();
            }
        }
        Node5 endPos = range.getEnd().getNode();
        if (endPos.getNodeType() == 10) {
            while (endPos.getNextSiblingNode() != null && endPos.getNextSiblingNode().getNodeType() == 10) {
                endPos = endPos.getNextSiblingNode();
            }
        }
        // The start element is located again from the new start node rather than reusing
        // bookmarkStart.
        return new NodeRange3(startPos, startPos.getNodeType() == 9, endPos, endPos.getNodeType() == 10, ComponentLocator.locate(startPos, NamedElement.class));
    }

    public final NodeRange3 getRawRange() throws Exception {
        // Calls getEnd, so this can trigger the lazy lookup of the end.
        return computeRange(getStart(), getEnd());
    }

    public static NodeRange3 createRange(NodeContext startPos, NodeContext endPos, NamedElement startElement) {
        return new NodeRange3(startPos.getNode(), startPos.isInline(), endPos.getNode(), endPos.isInline(), startElement);
    }

    public static NodeRange3 computeRange(NamedElement bookmarkStart2, NamedNode bookmarkEnd2) {
        NodeContext startPos = NodeLookup.findPseudoTarget(bookmarkStart2, true);
        NodeContext endPos;
        // An end at outline level 2 is not mapped through findPseudoTarget; findOuterNode picks
        // the node instead, and it is treated as not inline.
        if (bookmarkEnd2.getOutlineLevel() != 2) {
            endPos = NodeLookup.findPseudoTarget(bookmarkEnd2, false);
        } else {
            endPos = new NodeContext(findOuterNode(bookmarkStart2, bookmarkEnd2), false);
        }
        if (startPos == null || endPos == null) {
            return NodeRange3.EMPTY;
        }
        // Counts type-22 nodes seen but not yet closed; an end only cuts the range when this is
        // zero.
        int nestedBookmarks = 0;
        NodeRange3 nodeRange = createRange(startPos, endPos, bookmarkStart2);
        // Example: nodes 22, 23, 23 in order: the 22 raises the count to 1, the first 23 lowers it
        // to 0, and the second 23 is the unmatched end that cuts the range. With no unmatched end,
        // the whole range is returned.
        for (Node5 node : nodeRange) {
            boolean isEnd = false;
            switch (node.getNodeType()) {
                case 22:
                    isEnd = false;
                    nestedBookmarks++;
                    break;
                case 23:
                    isEnd = true;
                    break;
                case 24:
                    // A type-24 node counts as an end only when it is not enabled.
                    isEnd = !((SegmentNode) node).isEnabled();
                    break;
            }
            if (isEnd) {
                if (nestedBookmarks != 0) {
                    nestedBookmarks--;
                } else {
                    NodeCursor3 cursor;
                    if (startPos.isInline()) {
                        cursor = NodeCursor3.forStart(startPos.getNode());
                    } else {
                        cursor = NodeCursor3.forEnd(startPos.getNode());
                    }
                    // The first inline non-run node after the start decides: a type-22 node starts the range, anything else keeps the end marker
                    Node5 firstChildBm = node;
                    while (cursor.advance(null, false, true, true, false, false)) {
                        Node5 childOrSelf = cursor.getNode();
                        if (NodeUtils2.isInlineLeaf(childOrSelf) && !NodeUtils2.isTextRunType(childOrSelf)) {
                            if (childOrSelf.getNodeType() == 22) {
                                firstChildBm = childOrSelf;
                            }
                            break;
                        }
                    }
                    // The cut range keeps the original end target; only its start moves, to the
                    // found type-22 node or else to the unmatched end node itself.
                    return new NodeRange3(firstChildBm, true, endPos.getNode(), endPos.isInline(), bookmarkStart2);
                }
            }
        }
        return nodeRange;
    }

    /**
     * Climbs only for an end inside a block-like parent, a type-8 parent that sits in a block-like
     * node, a marker-type parent, or an end at node level 4; any other end is returned as it is.
     */
    public static Node5 findOuterNode(NamedElement bookmarkStart2, NamedNode bookmarkEnd2) {
        NamedNode node = bookmarkEnd2;
        if ((node.getParent().getNodeType() == 8 && NodeUtils2.isBlockLike(bookmarkEnd2.getParent().getParent())) || NodeUtils2.isBlockLike(node.getParent()) || NodeUtils2.isMarkerType(node.getParent()) || bookmarkEnd2.getNodeLevel() == 4) {
            Node5 possibleOuterNode = bookmarkEnd2;
            // Climb while every sibling before the node is a text run other than the bookmark start
            while (true) {
                for (Node5 sibling = possibleOuterNode.getParent().getFirstChild(); sibling != possibleOuterNode; sibling = sibling.getNextSiblingNode()) {
                    if (sibling == bookmarkStart2 || !NodeUtils2.isTextRunType(sibling)) {
                        return possibleOuterNode;
                    }
                }
                // A node that is its parent's first child has no earlier siblings to check, so the
                // loop climbs straight on. Example: an end whose only earlier siblings are text
                // runs moves up to its parent, which is then checked against its own earlier
                // siblings.
                possibleOuterNode = possibleOuterNode.getParent();
            }
        }
        return bookmarkEnd2;
    }
}

package app.layout;

import app.core.ListUtils;
import java.util.ArrayList;

/**
 * Collects the range's nodes during the walk, removes them only after it ends, and then joins the
 * composites left at the range edges as joinMode says.
 */
public final class RangeRemover extends TreeWalker {
    public ArrayList<Node5> nodes = new ArrayList<>();
    public ArrayList<ParentNode> bookmarks = new ArrayList<>();
    public int joinMode;
    public boolean columnMode;

    /**
     * Ranges for which hasParent is true are rejected before any field is set; fOverride switches
     * on the column mode that shouldSkipNode checks.
     */
    public RangeRemover(NodeRange3 range, int joinMode, boolean fOverride) {
        super(range);
        if (range.hasParent()) {
            throw new IllegalArgumentException("Table column bookmark range removal is not supported.\r\nParameter name: range");
        }
        this.joinMode = joinMode;
        this.columnMode = fOverride;
    }

    public static void removeRange(NodeRange3 item, int value, boolean fOverride) throws Exception {
        RangeRemover node = new RangeRemover(item, value, fOverride);
        node.execute();
    }

    public static void removeRangeNodes(Node5 startNode, boolean inclusive, Node5 endNode, boolean escape) throws Exception {
        removeRangeWithMode(startNode, inclusive, endNode, escape, 1);
    }

    public static void removeRangeWithMode(Node5 start, boolean inclusive, Node5 end, boolean escape, int mode) throws Exception {
        NodeRange3 range = new NodeRange3(start, inclusive, end, escape);
        removeRange(range, mode, false);
    }

    /**
     * Moves each source section into target unless target already has a closed one with the same
     * key; an open one with that key is replaced.
     */
    public static void moveBookmarks(DocumentNode source, DocumentNode target) {
        for (ShapeStyleNode bookmark : source.getLayoutCache().toArray2()) {
            ShapeStyleNode destBookmark = target.getLayoutCache().findById(bookmark.getAlignment());
            if (destBookmark == null || destBookmark.hasNoChildren()) {
                if (destBookmark != null) {
                    destBookmark.removeFromParent();
                }
                target.getLayoutCache().addNode(bookmark);
            }
        }
    }

    public static void removeRangeInclusive(Node5 startNode, Node5 endNode) throws Exception {
        removeRangeNodes(startNode, true, endNode, true);
    }

    /**
     * Walks forwards over next siblings and removes each up to endNode, which stays. endNode
     * must come after startNode under the same parent; a null endNode removes startNode and every
     * sibling after it.
     */
    public static void removeNodesBetween(Node5 startNode, Node5 endNode) {
        if (endNode != null && endNode.getParent() != startNode.getParent()) {
            throw new IllegalArgumentException("Start and end nodes must have the same parent.");
        }
        while (startNode != endNode) {
            Node5 node2 = startNode.getNextSiblingNode();
            startNode.removeFromParent();
            startNode = node2;
        }
    }

    /**
     * Mode 0 leaves the collected composites untouched, 1 merges each into its partner node, 2
     * merges the partner node into it; any other value throws. The partner of a display level 6
     * composite is the sibling before it; for other composites it is the next non-empty sibling.
     */
    public final void applyJoinMode(int mode) {
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    throw new IllegalArgumentException("Parameter name: joinMode");
                }
                // Pull the content of each remaining composite's partner node into it
                for (ParentNode bookmark : this.bookmarks) {
                    Node5 next;
                    // A display level 6 composite pairs with the sibling before it; others with
                    // the next non-empty sibling.
                    if (bookmark.getNodeLevel() != 6) {
                        next = bookmark.getNextSignificantSibling();
                    } else {
                        next = bookmark.getPreviousSiblingNode();
                    }
                    if (bookmark.getParent() != null && next != null) {
                        // A non-composite neighbour stands for its parent.
                        if (!next.isComposite()) {
                            next = next.getParent();
                        }
                        if (bookmark.getNodeType() == 2) {
                            DocumentNode srcDocument = (DocumentNode) next;
                            DocumentNode dstDocument = (DocumentNode) bookmark;
                            ParentNode srcMain = srcDocument.findChild();
                            ParentNode dstMain = dstDocument.findChild();
                            dstMain.moveRangeBefore(srcMain.getFirstChild(), null, dstMain.getFirstChild());
                            moveBookmarks(srcDocument, dstDocument);
                        } else {
                            if (bookmark.getNodeLevel() != 6) {
                                bookmark.moveRangeBefore(next.getNextSiblingNode(), bookmark, bookmark.getFirstChild());
                            }
                            bookmark.moveRangeBefore(((ParentNode) next).getFirstChild(), null, bookmark.getFirstChild());
                        }
                        // The partner node is removed once its content has moved.
                        next.removeFromParent();
                    }
                }
                return;
            }
            // Push the content of each remaining composite into its partner node: the sibling
            // before it at display level 6, otherwise the next non-empty sibling
            for (ParentNode bookmark : this.bookmarks) {
                // Composites already detached by earlier removals are skipped.
                if (bookmark.getParent() != null) {
                    Node5 next;
                    if (bookmark.getNodeLevel() != 6) {
                        next = bookmark.getNextSignificantSibling();
                    } else {
                        next = bookmark.getPreviousSiblingNode();
                    }
                    // Node types 5 and 28 never take part in a merge.
                    if (next != null && next.getNodeType() != 5 && bookmark.getNodeType() != 5 && next.getNodeType() != 28) {
                        Node5 attrs;
                        if (next.isComposite()) {
                            attrs = ((ParentNode) next).getLastChild();
                        } else {
                            Node5 parent = next.getParent();
                            attrs = next;
                            next = parent;
                        }
                        if (bookmark.getNodeType() == 2) {
                            DocumentNode dstDocument = (DocumentNode) next;
                            DocumentNode srcDocument = (DocumentNode) bookmark;
                            ParentNode srcMain = srcDocument.findChild();
                            ParentNode dstMain = dstDocument.findChild();
                            dstMain.moveRange(srcMain.getFirstChild(), null, dstMain.getLastChild());
                            // The sections go to the next sibling because srcDocument is
                            // removed below.
                            if (srcDocument.getNextSiblingNode() != null) {
                                moveBookmarks(srcDocument, (DocumentNode) srcDocument.getNextSiblingNode());
                            }
                        } else {
                            ParentNode target = (ParentNode) next;
                            target.moveRange(bookmark.getFirstChild(), null, attrs);
                            if (bookmark.getNodeLevel() != 6) {
                                target.moveRange(bookmark.getNextSignificantSibling().getNextSiblingNode(), bookmark, attrs);
                            }
                        }
                        bookmark.removeFromParent();
                    }
                }
            }
        }
    }

    /**
     * True only in column mode, for a text run whose previous non-empty sibling is endNode and
     * whose display level is not 6.
     */
    public final boolean shouldSkipNode(Node5 endNode) {
        Node5 node = current();
        return this.columnMode && NodeUtils2.isTextRunType(node) && node.getPreviousSignificantSibling() == endNode && node.getNodeLevel() != 6;
    }

    /**
     * Nodes are detached only after the traversal, so the walk never runs over nodes it has
     * already removed; joining comes last, on the composites that are still attached.
     */
    public final void execute() throws Exception {
        runTraversal();
        for (Node5 nodeToRemove : this.nodes) {
            nodeToRemove.removeFromParent();
        }
        applyJoinMode(this.joinMode);
    }

    @Override
    public final void onMoveLeft() {
        // A skipped node is itself kept: the walk descends its leading nested composites,
        // collecting later siblings at each level and every child of the innermost.
        if (shouldSkipNode(getTree().getEnd().getNode())) {
            ParentNode fe = (ParentNode) current();
            while (true) {
                Node5 node = fe.getFirstElement();
                if (node == null || !node.isComposite() || node.getNodeLevel() == 6) {
                    break;
                }
                fe = (ParentNode) node;
                for (Node5 sibling = node.getNextSiblingNode(); sibling != null; sibling = sibling.getNextSiblingNode()) {
                    ListUtils.addAndGetIndex(this.nodes, sibling);
                }
            }
            for (Node5 child : (ParentNode<Node5>) fe) {
                ListUtils.addAndGetIndex(this.nodes, child);
            }
            return;
        }
        ListUtils.addAndGetIndex(this.nodes, current());
    }

    @Override
    public final void onMoveRight() {
        ListUtils.addAndGetIndex(this.nodes, current());
    }

    @Override
    public final void onMoveUp() {
        // Composites left on the way up are remembered for joining, except those shouldSkipNode
        // keeps.
        if (!shouldSkipNode(getTree().getEnd().getNode())) {
            ListUtils.addAndGetIndex(this.bookmarks, (ParentNode) current());
        }
    }
}

/*
 * Collects head nodes and, for each head, an ordered group of pieces, then rebuilds the tree so
 * each head ends up inside the DocumentElement or table cell that opens its group. A cycle starts
 * with setRoot, which records the pending root and appends it to nodes; addPlaceholder reserves
 * null slots in that root's group, and setNodeAt fills them and resets the pending state once the
 * last slot is filled. assignParent fixes one target parent per cycle. applyMerge, called with the
 * same root at markup level 1, moves the pieces, redirects slotMap entries to the moved nodes and
 * then clears every collection.
 */
package app.layout;

import app.core.CacheUtil;
import app.core.ComponentLocator;
import app.core.DictionaryUtil;
import app.core.ListUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class ParagraphListMerger
{
    /**
     * Heads in registration order. Index 0 must be the owner passed to applyMerge, or the merge
     * does not run.
     */
    public ArrayList<Node5> nodes = new ArrayList<Node5>();
    /**
     * Maps a piece to the DocumentElements that relinkDependents re-inserts into their recorded
     * parent after that piece is processed.
     */
    public HashMap<Node5, ArrayList<Node5>> dependents = new HashMap<Node5, ArrayList<Node5>>();
    public HashMap<Node5, ParentNode> parentByNode = new HashMap<Node5, ParentNode>();
    /**
     * Maps a head to its pieces. A null entry is a slot reserved by addPlaceholder that setNodeAt
     * has not yet filled.
     */
    public HashMap<Node5, ArrayList<Node5>> groups = new HashMap<Node5, ArrayList<Node5>>();
    public HashMap<Node5, ParentNode> targetParents = new HashMap<Node5, ParentNode>();
    /**
     * Shared with the caller; reassignSlots rewrites its values in place, matching by reference
     * identity.
     */
    public Map<Indexed, Node5> slotMap;
    /**
     * Root of the cycle in progress. It is null between cycles, so setRoot accepts a new root only
     * after reset.
     */
    public Worksheet pendingRoot;
    public ParentNode pendingParent;

    public ParagraphListMerger(Map<Indexed, Node5> slots)
    {
        slotMap = slots;
    }

    public final ArrayList<Node5> getGroup(int index)
    {
        Node5 node = nodes.get(index);

        // A head without a group gets a new one-element list holding only itself. That list is not
        // stored, so changes made to it are lost.
        if (!groups.containsKey(node))
        {
            ArrayList<Node5> fallback = new ArrayList<Node5>();
            fallback.add(node);
            return fallback;
        }

        return groups.get(node);
    }

    // Returns the node at the index, or moves it to its target parent and
    // returns null when it has no group.
    public final Node5 findHead(int index)
    {
        Node5 node = nodes.get(index);
        ArrayList<Node5> pieces = CacheUtil.getValue(
            groups, node);
        ParentNode parent = CacheUtil.getValue(
            targetParents, node);
        // A head with no group must have a target parent here, because parent is dereferenced.
        // Inserting before the last child leaves the node second to last.
        boolean missing = pieces == null;
        if (missing)
            parent.insertBefore(node, parent.getLastChild());
        return missing
            ? null
            : node;
    }

    public final void reassignSlots(Node5 replacement,
        Node5 original)
    {
        // Collects the matching keys before writing, so the map is not written while its key set
        // is iterated. Matching uses ==, so only keys pointing at this exact node are redirected.
        ArrayList<Indexed> matchingKeys = new ArrayList<Indexed>(slotMap.keySet().size());
        for (Indexed ix : slotMap.keySet())
        {
            if (slotMap.get(ix) == original)
            {
                ListUtils.addAndGetIndex(
                    matchingKeys, ix);
            }
        }
        for (Indexed ix : matchingKeys)
            slotMap.put(ix, replacement);
    }

    // Finds the nearest ancestor that can hold the child once and reuses it
    // until the next reset.
    public final void assignParent(Node5 node, Node5 child)
    {
        if (pendingParent == null)
        {
            ParentNode candidate = child.getParent();
            while (candidate != null)
            {
                // A candidate is skipped when it cannot contain the child, or when it is a type-28
                // node whose index is 1. The walk stops at the first acceptable ancestor.
                boolean incompatible = !
                    candidate.canContain(child)
                    || (candidate.getNodeType() == 28
                    && (((Indexed)candidate)).getIndex() == 1);
                if (incompatible)
                    candidate = candidate.getParent();
                else
                    break;
            }
            // When no ancestor qualifies, the child's direct parent is used even though it failed
            // the test.
            pendingParent = (candidate != null)
                ? candidate
                : child.getParent();
        }
        // Every node registered before the next reset gets this same parent, because pendingParent
        // is computed only while it is null.
        targetParents.put(node, pendingParent);
    }

    public final void applyMerge(Worksheet owner)
    {
        // Other markup levels are ignored and leave all collected state in place.
        if (owner.getMarkupLevel() != 1)
            return;

        boolean complete = nodes.size() != 0
            && nodes.get(0) == owner;
        if (!complete)
        {
            // An incomplete cycle for the pending root is abandoned by clearing the pending state
            // only; the collected lists stay.
            if (pendingRoot == owner)
                reset();
            return;
        }

        for (int i = 0; i < nodes.size(); i++)
        {
            Node5 head = nodes.get(i);
            ArrayList<Node5> pieces = getGroup(
                i);

            ParentNode head2 =
                CacheUtil.getValue(
                    targetParents, head);
            // A head with no target parent stops the whole pass, and later heads are not
            // processed. Everything is still cleared below.
            if (head2 == null)
                break;

            for (int p = 0; p < pieces.size(); p++)
            {
                Node5 piece = pieces.get(p);
                int type = piece.getNodeType();
                // Case 8 handles a DocumentElement piece and case 5 a Row. Pieces of other types
                // are only passed to relinkDependents.
                switch (type)
                {
                    case 8:
                    {
                        DocumentElement doc = (DocumentElement) piece;

                        Node5 head3 = findHead(
                            i);
                        // A head without a group has already been moved by findHead, so this piece
                        // is skipped.
                        if (head3 == null)
                            break;

                        ParentNode p2 =
                            CacheUtil.getValue(
                                targetParents, head3);
                        // Only the piece at the last index of the head's current group wraps the
                        // head further down.
                        boolean last =
                            p == groups.get(
                                head3).size() - 1;

                        // Find the last following piece that lies inside this element.
                        Node5 content = null;
                        // The first group is scanned from after the current piece, and pT = -1
                        // makes each later group start at index 0. Inside a group the scan stops
                        // at the first piece outside doc but goes on to the next group, so content
                        // is the last inner piece found in any group.
                        int pT = p;
                        for (int s = i; s < nodes
                            .size(); s++)
                        {
                            ArrayList<Node5> pieces3 = getGroup(
                                s);
                            for (int p3 = pT + 1; p3 < pieces3
                                .size(); p3++)
                            {
                                boolean inner = pieces3.get(
                                    p3).isDescendantOf(doc);
                                if (inner)
                                    content = pieces3.get(
                                        p3);
                                if (!inner)
                                    break;
                            }
                            pT = -1;
                        }

                        // A non-last element that encloses later pieces is recorded as a dependent
                        // of the last such piece. relinkDependents then puts it back into p2 once
                        // that piece is processed.
                        if (content != null
                            && !last)
                        {
                            if (!dependents
                                .containsKey(
                                    content))
                                DictionaryUtil.addUnique(
                                    dependents,
                                    content,
                                    new ArrayList<Node5>());

                            dependents.get(
                                content).add(
                                doc);
                            parentByNode.put(
                                doc, p2);
                        }

                        // The element is emptied into its own parent unless it is the first piece
                        // and is not a direct child of the head.
                        if (p != 0
                            || doc.getParent() == head3)
                        {
                            while (doc
                                .getFirstChild() != null)
                            {
                                doc.getParent()
                                    .appendChild(
                                        doc.getFirstChild());
                            }
                        }
                        // The last piece becomes the wrapper: leading nodes move into it, it is
                        // detached, receives the head, and is placed before p2's last child.
                        if (last)
                        {
                            moveLeadingNodes(
                                doc, i);

                            doc.removeFromParent();
                            doc.appendChild(head3);

                            p2.insertBefore(doc,
                                p2.getLastChild());
                            // After insertBefore, p2's last child is still the same node, so slots
                            // that pointed at it now point at doc.
                            reassignSlots(doc, p2
                                .getLastChild());
                        }
                        break;
                    }
                    case 5:
                    {
                        Row tbl = (Row) piece;

                        Node5 head3 = findHead(
                            i);
                        if (head3 == null)
                            break;

                        ParentNode pTbl = tbl
                            .getParent();
                        ParentNode p2 =
                            CacheUtil.getValue(
                                targetParents, head3);

                        tbl.getFirstRow()
                            .getFirstChild5()
                            .getFirstChild();
                        ParentNode fShp = tbl
                            .getFirstRow()
                            .getFirstChild5();
                            // the first cell, whose children move out below

                        reassignSlots(fShp, p2
                            .getLastChild());

                        // Slots that pointed at p2's last child were just redirected to the cell.
                        // The cell's children now move to the table's parent before the cell
                        // receives the leading nodes and the head.
                        while (fShp
                            .getFirstChild() != null)
                            pTbl.appendChild(fShp
                                .getFirstChild());

                        moveLeadingNodes(fShp, i);

                        // The table goes before p2's last child, and the head is appended to the
                        // emptied cell.
                        p2.insertBefore(tbl,
                            p2.getLastChild());
                        fShp.appendChild(head3);

                        // Hand the group that starts at this node over to the head.
                        for (int t = i + 1; t < nodes
                            .size(); t++)
                        {
                            ArrayList<Node5> g2 = getGroup(
                                t);
                            boolean bContains2 = g2
                                .size() > 0
                                && g2.get(0) == fShp;
                            // The first later head whose group starts with this cell is replaced
                            // by the current head. The current head takes over that group and the
                            // old head's target parent, and only this first match is changed.
                            if (bContains2)
                            {
                                Node5 old =
                                    nodes.get(
                                        t);
                                nodes.set(t, head3);

                                groups.put(head3,
                                    g2);
                                ParentNode j = (
                                    ParentNode)
                                    CacheUtil.getValue(
                                        targetParents,
                                        old);
                                targetParents
                                    .put(
                                        head3,
                                        j);
                                break;
                            }
                        }
                        break;
                    }
                }
                // Runs after every piece, whatever its type, so elements waiting on this piece are
                // re-inserted.
                relinkDependents(piece);
            }
        }

        // All state is discarded, including heads left unprocessed after an early break.
        dependents.clear();
        nodes.clear();
        targetParents.clear();
        groups.clear();
        parentByNode.clear();
        reset();
    }

    public final void setRoot(Worksheet root)
    {
        // A second root is ignored while one is pending, so it is neither recorded nor added to
        // nodes.
        if (pendingRoot != null)
            return;

        pendingRoot = root;
        ListUtils.addAndGetIndex(nodes, root);
    }

    public final int addPlaceholder(Worksheet doc,
        int mode)
    {
        if (doc.getMarkupLevel() != 1)
            return -1;

        ArrayList<Node5> pieces =
            null;

        // Without a pending root nothing is reserved, and -1 is returned.
        if (pendingRoot != null)
        {
            if (!groups
                .containsKey(pendingRoot))
            {
                ArrayList<Node5> group = new ArrayList<Node5>();
                // The group is created on first use. It begins with the enclosing type-8
                // DocumentElement unless that element already opens another group, and that
                // element also fixes the cycle's target parent.
                DocumentElement tag = (DocumentElement)(
                    doc.getAncestorByType(8));

                if (!isFirstOfGroup(tag))
                    group.add((Node5)(tag));

                assignParent(pendingRoot, tag);
                groups.put(pendingRoot, group);
            }
            pieces = groups
                .get(pendingRoot);
            // Reserves a slot: a new group [tag] becomes [tag, null] and 1 is returned, while a
            // group without tag becomes [null] and 0 is returned.
            pieces.add(null);
        }

        // Mode 5 ends the cycle right after the slot is reserved.
        if (mode == 5)
            reset();

        return (pieces != null)
            ? pieces.size() - 1
            : -1;
    }

    /**
     * Moves the leading plain children of the DocumentElement that ComponentLocator finds for the
     * group's first piece into parent. Nothing moves for an empty group, when no element is found,
     * or when that element sits directly under the head.
     */
    public final void moveLeadingNodes(ParentNode parent,
        int i)
    {
        ArrayList<Node5> group = getGroup(
            i);
        if (group.size() == 0)
            return;

        DocumentElement doc = ComponentLocator.findOfType(
            group.get(0),
            DocumentElement.class);
        if (doc == null
            || doc.getParent() == nodes.get(i))
            return;

        // Moves children until a composite node is reached that is not of
        // type 28 or that holds the group's last piece.
        boolean bContinue = true;
        while (bContinue
            && doc.getFirstChild() != null)
        {
            Node5 node = doc
                .getFirstChild();

            bContinue = !node.isComposite();
            if (!bContinue
                && node.getNodeType() == 28)
            {
                bContinue =
                    !group.get(
                        group.size() - 1)
                        .isDescendantOf(node);
            }

            if (bContinue)
                parent.appendChild(doc
                    .getFirstChild());
            else
                break;
        }
    }

    public final void setNodeAt(Worksheet root,
        Node5 node, int i)
    {
        // Other markup levels are ignored. A null root registers node as a new head with its own
        // target parent.
        if (root != null
            && root.getMarkupLevel() != 1)
            return;

        if (root == null)
        {
            assignParent(node, node);
            ListUtils.addAndGetIndex(nodes,
                node);
            return;
        }

        ArrayList<Node5> pieces =
            groups.get(root);
        // i must be a slot that addPlaceholder reserved for root.
        pieces.set(i, node);

        int count = 0;
        if (pendingRoot != null
            && groups.containsKey(pendingRoot))
            count = groups.get(pendingRoot)
                .size();
        // Filling the last slot ends the cycle; e.g. with a pending group of 3 entries, i = 2
        // triggers reset.
        if (i + 1 == count)
            reset();
    }

    public final Worksheet getPendingRoot()
    {
        return pendingRoot;
    }

    public final void reset()
    {
        pendingRoot = null;
        pendingParent = null;
    }

    public final void relinkDependents(Node5 node)
    {
        if (!dependents.containsKey(node))
            return;

        // Each recorded element that is not already its parent's last child is moved to sit just
        // before that child. Elements without a recorded parent are skipped.
        for (Node5 block : dependents.get(node))
        {
            if (!parentByNode.containsKey(block))
                continue;

            ParentNode parent =
                parentByNode.get(block);
            if (parent != null
                && block != parent.getLastChild())
                parent.insertBefore(block,
                    parent.getLastChild());
        }
    }

    /**
     * Returns true when some node yielded by tag.createIterator(28, false) is a head whose group
     * starts with tag.
     */
    public final boolean isFirstOfGroup(
        DocumentElement tag)
    {
        for (Node5 o : 
        (NodeCollection<Node5>) tag.createIterator(28, false))
        {
            if (groups.containsKey(o))
            {
                ArrayList<Node5> g = groups.get(
                    o);
                if (g.size() > 0
                    && g.get(0) == tag)
                    return true;
            }
        }
        return false;
    }
}

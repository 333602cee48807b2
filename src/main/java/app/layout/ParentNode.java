package app.layout;

import app.core.Formatter;
import app.core.NodeCursor;
import java.util.Iterator;
import java.util.Objects;

// Represents a container node that maintains lists of document nodes.
public abstract class ParentNode<T extends Node5> extends Node5 implements DocumentSource, Iterable<T>
{
    public ParentNode()
    {
    }

    public ParentNode(Document3 document)
    {
        super(document);
    }

    // Gets the text length of all children plus the content string.
    @Override
    public final int getTextLength()
    {
        int length = 0;
        // The child list runs from firstChild to lastChild through the next-sibling links, so
        // each step moves toward the last child.
        for (Node5 child = this.getFirstChild(); child != null; child = child.getNextSiblingNode())
            length += child.getTextLength();

        // The node's own content string is counted after its children.
        return (length + this.getContentString().length());
    }

    @Override
    public boolean isComposite()
    {
        return true;
    }

    // Gets the text of the children.
    public final String getText2()
    {
        StringBuilder builder = new StringBuilder();
        this.appendChildrenText(builder);
        return builder.toString();
    }

    // Override this method to return the own content of the node, if any.
    public String getContentString()
    {
        return "";
    }

    @Override
    public String getText()
    {
        StringBuilder builder = new StringBuilder();
        this.appendText(builder);
        return builder.toString();
    }

    // Gets a value indicating whether the node can contain the given element.
    public abstract boolean canContain(Node5 child);

    public abstract int visitEnter(DocumentVisitor visitor) throws Exception;

    public abstract int visitDecision(DocumentVisitor visitor) throws Exception;

    // Indicates whether all child nodes accepted the visitor.
    public boolean allChildrenMatch(DocumentVisitor visitor) throws Exception
    {
        Node5 child = this.getFirstChild();
        while (child != null)
        {
            // The following sibling is read before the visitor runs, so a visitor that detaches
            // the child does not end the walk.
            Node5 tmp = child.getNextSiblingNode();
            if (!child.accept(visitor))
                return false;

            child = tmp;
        }

        return true;
    }

    // Accepts the visitor for this node and its children.
    public boolean acceptVisitor(DocumentVisitor visitor) throws Exception
    {
        // 0 visits the children, 1 skips them and returns true, 2 returns false, and any other
        // value throws.
        int action = this.visitEnter(visitor);
        switch (action)
        {
        case 0:
            break;
        case 1:
            return true;
        case 2:
            return false;
        default:
            throw new IllegalStateException("Unknown visitor action.");
        }

        // Visit all children.
        if (this.allChildrenMatch(visitor))
        {
            // visitDecision is called only after every child has accepted the visitor.
            int visitDecision = this.visitDecision(visitor);
            return Node5.isVisitContinue(visitDecision);
        }

        return false;
    }

    public Node5 appendChild(Node5 appended)
    {
        return this.insertAfter(appended, this.getLastChild());
    }

    // Gets the child of the given type with the specified index.
    public Node5 getChildAt(int type, int index, boolean mapped)
    {
        // A negative index or mapped lookup goes through the node collection instead of this walk.
        if ((index < 0) || mapped)
            return this.createIterator(type, mapped).getNodeAt(index);

        // Counts down to the matching node. For example, index 2 returns the third node of the
        // type, and type 0 matches any node.
        int found = index + 1;
        boolean type2 = NodeUtils2.isNonSentinelType(type);
        // For these types the walk covers all content after this node, not just the direct
        // children.
        Node5 node = type2 ? this.getNextNode() : this.getFirstChild();
        while (node != null)
        {
            if ((node.getNodeType() == type) || (type == 0))
            {
                found--;
                if (found == 0)
                    return node;
            }

            node = type2 ? node.getLeadingNode(null) : node.getNextSiblingNode();
        }

        return null;
    }

    public NodeCollection getChildIterator()
    {
        return this.createIterator(0, false);
    }

    public NodeCollection createIterator(int type, boolean recursive)
    {
        return new NodeCollection<>(this, type, recursive);
    }

    public Node5 getFirstChild()
    {
        return this.firstChild;
    }

    public Node5 getLastChild()
    {
        return this.lastChild;
    }

    public boolean hasLastChild()
    {
        return this.getLastChild() != null;
    }

    public Node5 insertAfter(Node5 insertion, Node5 refNode)
    {
        return this.insertNode(insertion, refNode, true);
    }

    public Node5 insertBefore(Node5 insertion, Node5 refNode)
    {
        return this.insertNode(insertion, refNode, false);
    }

    // Returns the current node of the cursor and advances the cursor.
    @Override
    @Deprecated
    public Node5 build(NodeCursor<Node5> context)
    {
        Node5 result = context.getCurrent();

        // Advance to next node
        Node5 nextNode = (context.getCurrent() == this) ? this.getFirstChild() : context.getCurrent().getNextSiblingNode();
        context.setCurrent(nextNode);
        return result;
    }

    public Node5 insertBeforeFirst(Node5 insertion)
    {
        return this.insertBefore(insertion, this.getFirstChild());
    }

    // Removes all child nodes from this node.
    public void clearChildren()
    {
        RangeRemover.removeNodesBetween(this.getFirstChild(), null);
    }

    // Removes the specified child node.
    public Node5 removeChild(Node5 oldChild)
    {
        Objects.requireNonNull(oldChild, "oldChild");
        if (oldChild.getParent() != this)
            throw new IllegalArgumentException("This node is not a parent of the oldChild node.");

        Document3 document = this.getDocument2();
        Triplet change = document.createChangeRecord(oldChild, this, null, 1);
        // The child is unlinked only when the document has no content or applyBorders returns
        // false. Otherwise it is returned still attached.
        if (!document.hasContent() || !ShapeUtils.applyBorders(oldChild))
        {
            // The change record is withdrawn before the links change and applied again after them.
            if (change != null)
                document.removeNodeChange(change);

            Node5 result = this.unlinkChild(oldChild);
            if (change != null)
                document.applyNodeChange(change);

            return result;
        }

        return oldChild;
    }

    public Node5 findById(String id)
    {
        return DomWrappers.selectNode(this, id);
    }

    // Detaches the given child from the list of child nodes.
    public final Node5 unlinkChild(Node5 child)
    {
        Node5 first = this.firstChild;
        if (child == first)
        {
            // Removing the only child clears both ends of the list.
            if (first == this.lastChild)
            {
                this.firstChild = null;
                this.lastChild = null;
            }
            else
            {
                (this.firstChild = child.getStoredNextSibling()).setPreviousSibling(null);
            }
        }
        else
        {
            // prevRef is never null here, because the child is not the first one; a null nextRef
            // means the child was the last.
            Node5 prevRef = child.getStoredPreviousSibling();
            Node5 nextRef = child.getStoredNextSibling();
            prevRef.setNextSibling(nextRef);
            if (nextRef == null)
                this.lastChild = prevRef;
            else
                nextRef.setPreviousSibling(prevRef);
        }

        child.setNextSibling(null);
        child.setPreviousSibling(null);
        child.setParent(null);
        return child;
    }

    // Gets the index of the given node among the children that are not text runs, or -1.
    public final int indexOfChild(Node5 node)
    {
        int index = 0;
        // Text runs are skipped, so the index counts only the other children.
        for (Node5 child = this.getFirstChild(); child != null; child = child.getNextSiblingNode())
        {
            if (!NodeUtils2.isTextRunType(child))
            {
                if (NodeUtils2.isSameOrDescendant(node, child))
                    return index;
                index++;
            }
        }

        return -1;
    }

    // Appends the given node as the last child without any checks.
    public final Node5 addChildLast(Node5 child)
    {
        child.getParent();
        Node5 last = this.lastChild;
        // No parent, type or document checks are made, and the old parent is not updated; the
        // clone relies on this for fresh copies.
        if (last == null)
        {
            child.setPreviousSibling(null);
            child.setNextSibling(null);
            this.firstChild = child;
        }
        else
        {
            // The former last child becomes the new child's link back toward the start.
            child.setPreviousSibling(last);
            child.setNextSibling(null);
            this.lastChild.setNextSibling(child);
        }

        this.lastChild = child;
        child.setParent(this);
        return child;
    }

    public final Node5 insertNode(Node5 insertion, Node5 refNode, boolean append)
    {
        if ((refNode != null) && (refNode.getParent() != this))
            throw new IllegalArgumentException("The reference node is not a child of this node.");

        if (insertion == null)
            throw new IllegalArgumentException("Cannot insert a null node.");
        if (insertion == this)
            throw new IllegalArgumentException("Cannot add a node to self.");
        if (this.isDescendantOf(insertion))
            throw new IllegalArgumentException("The newChild is an ancestor of this node.");
        if (insertion == refNode)
            throw new IllegalArgumentException("Cannot add a node before/after itself.");

        Document3 document = this.getDocument2();
        if (insertion.getDocument2() != document)
            throw new IllegalArgumentException("The newChild was created from a different document than the one that created this node.");

        // Node type 35 bypasses the canContain check.
        if ((insertion.getNodeType() != 35) && !this.canContain(insertion))
            throw new IllegalArgumentException("Cannot insert a node of this type at this location.");

        // Before doing any processing, make sure that the newChild is removed from any previous location.
        if (insertion.getParent() != null)
        {
            // The node is detached from its old parent before the change record is created.
            insertion.getParent().removeChild(insertion);
            if (!insertion.hasNoDocumentAncestor())
                insertion.getParent().unlinkChild(insertion);
        }

        // Handle the insertion operation.
        Triplet change = document.createChangeRecord(insertion, null, this, 0);
        if (change != null)
            document.removeNodeChange(change);

        if (this.lastChild == null)
        {
            // We have no child at all, start our list.
            insertion.setPreviousSibling(null);
            insertion.setNextSibling(null);
            this.firstChild = insertion;
            this.lastChild = insertion;
        }
        else if (append)
        {
            // An insert-after with no reference node places the node first, and an insert-before
            // with no reference node places it last.
            if (refNode != null)
            {
                this.insertAfterNode(insertion, refNode);
            }
            else
            {
                // No reference node, insert at the start.
                this.insertBeforeNode(insertion, this.firstChild);
            }
        }
        else if (refNode != null)
        {
            this.insertBeforeNode(insertion, refNode);
        }
        else
        {
            this.insertAfterNode(insertion, this.lastChild);
        }

        // The parent is set only after the sibling links are complete.
        insertion.setParent(this);
        if (change != null)
            document.applyNodeChange(change);
        // Borders are applied to the whole inserted subtree, and only when the document has
        // content.
        if (document.hasContent())
            ShapeUtils.applyBordersRecursive(insertion);

        return insertion;
    }

    // Moves the nodes from start up to end after the reference node, each after the previously moved one.
    public final void moveRange(Node5 start, Node5 end, Node5 refNode)
    {
        Node5 node = start;
        // start must not be null. A null end moves every node from start through the last sibling.
        if ((end != null) && (end.getParent() != node.getParent()))
            throw new IllegalArgumentException("The start and end nodes should have the same parent.");

        while (node != end)
        {
            // The following node is read before the move, because inserting relinks this node.
            Node5 next = node.getNextSiblingNode();
            // The reference advances to each moved node, so the moved nodes keep their order.
            refNode = this.insertAfter(node, refNode);
            node = next;
        }
    }

    // Appends the text of the children to the given string builder.
    public final void appendChildrenText(StringBuilder values)
    {
        Node5 child = this.getFirstChild();
        while (child != null)
        {
            child.appendText(values);
            child = child.getNextSiblingNode();
        }
    }

    // Inserts the specified child node before the given reference node.
    public final void insertBeforeNode(Node5 insertion, Node5 refNode)
    {
        // A null prevRef means the reference was the first child.
        Node5 prevRef = refNode.getStoredPreviousSibling();
        insertion.setPreviousSibling(prevRef);
        insertion.setNextSibling(refNode);
        refNode.setPreviousSibling(insertion);
        if (prevRef == null)
            this.firstChild = insertion;
        else
            prevRef.setNextSibling(insertion);
    }

    // Inserts the specified child node after the given reference node.
    public final void insertAfterNode(Node5 insertion, Node5 refNode)
    {
        // A null nextRef means the reference was the last child.
        Node5 nextRef = refNode.getStoredNextSibling();
        insertion.setPreviousSibling(refNode);
        insertion.setNextSibling(nextRef);
        refNode.setNextSibling(insertion);
        if (nextRef == null)
            this.lastChild = insertion;
        else
            nextRef.setPreviousSibling(insertion);
    }

    // Moves the nodes from start up to end before the reference node.
    public final void moveRangeBefore(Node5 start, Node5 end, Node5 refNode)
    {
        Node5 node = start;
        if ((end != null) && (end.getParent() != node.getParent()))
            throw new IllegalArgumentException("The start and end nodes should have the same parent.");

        while (node != end)
        {
            Node5 next = node.getNextSiblingNode();
            this.insertBefore(node, refNode);
            node = next;
        }
    }

    @Override
    public final void appendText(StringBuilder builder)
    {
        this.appendChildrenText(builder);
        Formatter.appendNonNull(builder, this.getContentString());
    }

    @Override
    @Deprecated
    public Document3 getDocument()
    {
        return this.getDocument2();
    }

    @Override
    public Node5 cloneNodeWithCallback(boolean deep, PairVisitor2 mapAccessor)
    {
        ParentNode copy = (ParentNode) super.cloneNodeWithCallback(deep, mapAccessor);
        // The copy's child links are cleared so that it never shares children with the source.
        copy.lastChild = null;
        copy.firstChild = null;

        if (deep)
        {
            // Make copy of all Children of the node.
            Node5 child = this.getFirstChild();
            while (child != null)
            {
                // addChildLast keeps the cloned children in the source order.
                copy.addChildLast(child.cloneNodeWithCallback(true, mapAccessor));
                child = child.getNextSiblingNode();
            }
        }

        return copy;
    }

    // Gets the last child that is not a text run.
    public final Node5 getLastElement()
    {
        Node5 node = this.getLastChild();
        // Walks backward from the last child through the previous-sibling links.
        while ((node != null) && NodeUtils2.isTextRunType(node))
            node = node.getPreviousSiblingNode();
        return node;
    }

    /**
     * Moves every child of source, in order, into target before refNode (appended when refNode
     * is null). Nothing moves when source and target are the same node.
     */
    public final void relocateNodes(ParentNode source, ParentNode target, Node5 refNode)
    {
        if (source == null || source == target)
        {
            return;
        }
        Node5 next;
        for (Node5 child = source.getFirstChild(); child != null; child = next)
        {
            next = child.getNextSiblingNode();
            if (refNode == null)
            {
                target.appendChild(child);
            }
            else
            {
                target.insertBefore(child, refNode);
            }
        }
    }

    /**
     * Marks the document's node collections stale (they follow its node counter), so a change to
     * a child's ordering data, such as a comment's rank, is picked up on the next read.
     */
    public void invalidate()
    {
        Document3 doc = getDocument2();
        if (doc != null)
        {
            doc.incrementNodeCounter();
        }
    }

    /**
     * The key of the story this node heads, used to keep per-story id sets apart: 1 main text,
     * 2 footnotes, 3 endnotes, 4 comments, 5 headers and footers, 0 anything else.
     */
    public int getNodeKey()
    {
        switch (getNodeType())
        {
            case 3:
                return 1;
            case 20:
                return ((Footnote) this).getType() == 1 ? 3 : 2;
            case 19:
                return 4;
            case 4:
                return 5;
            default:
                return 0;
        }
    }

    /**
     * True when this node does not end with a paragraph (type 8): it has no children or its last
     * child is a table, say. Stories written in the binary format must end with a paragraph mark.
     */
    public final boolean needsFinalParagraph()
    {
        Node5 last = this.getLastChild();
        return last == null || last.getNodeType() != 8;
    }

    // Gets the first child that is not a text run.
    public final Node5 getFirstElement()
    {
        Node5 node = this.getFirstChild();
        while ((node != null) && NodeUtils2.isTextRunType(node))
            node = node.getNextSiblingNode();
        return node;
    }

    public final ParentNode getPreviousSibling()
    {
        return (ParentNode) NodeUtils2.findPrevContent(this.getLastChild(), true);
    }

    // Gets the number of child nodes.
    public int getCount()
    {
        // Walks the whole list on every call.
        int result = 0;

        // Count the number of Children.
        Node5 node = this.getFirstChild();
        while (node != null)
        {
            result++;
            node = node.getNextSiblingNode();
        }

        return result;
    }

    public final ParentNode getNextSibling()
    {
        return (ParentNode) NodeUtils2.findNextContent(this.getFirstChild(), true);
    }

    public final Node5 getPreviousNode()
    {
        return NodeUtils2.findPrevContent(this.getLastChild(), false);
    }

    @Override
    public Iterator<T> iterator()
    {
        return new NodeIterator<>(this);
    }

    public final Node5 getNextNode()
    {
        return NodeUtils2.findNextContent(this.getFirstChild(), false);
    }

    // Gets a value indicating whether the children contain a placeholder.
    public final boolean containsPlaceholder()
    {
        Node5 child = this.getFirstChild();
        while (child != null)
        {
            if (child instanceof FieldNode2)
                return true;
            child = child.getNextSiblingNode();
        }

        return false;
    }

    // Gets a value indicating whether the current node contains only single child.
    public final boolean isSingleChild()
    {
        return this.hasLastChild() && (this.getFirstChild() == this.getLastChild());
    }

    public final boolean hasNextNode()
    {
        return this.getNextNode() != null;
    }

    // The first child node.
    public Node5 firstChild;

    // The last child node.
    public Node5 lastChild;
}

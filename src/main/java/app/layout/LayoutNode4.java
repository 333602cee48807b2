package app.layout;

import app.core.ListUtils;
import app.core.NodeCursor;
import java.util.ArrayList;

/**
 * Layout tree node with prev/next sibling links. It also owns a run of AbstractPart2 segments in a
 * chain linked by previousPart/nextPart; each segment records its owner node and the container it
 * is attached to. getNodeType() returns bit flags.
 */
public abstract class LayoutNode4 extends BaseNode
{
    @Override
    public AbstractParser getRunContainer() {
        // Only a non-null result is cached; while none is found, the ancestor search repeats on
        // every call.
        if (run==null)
            run = (AbstractParser)findAncestorWithFlag(1);
        return run;
    }

    /**
     * Starts with this node itself and returns the first node whose type shares any bit with n, or
     * null once past the root.
     */
    public final LayoutNode4 findAncestorWithFlag(int n) {
        LayoutNode4 node = this;
        for(;;) {
            if ((node.getNodeType()&n)!=0) return node;
            node = node.getParentNode();
            if (node==null) return null;
        }
    }

    public final void markFlag(int n) {
        getDocument().getLayoutProcessor().removePending(n);
    }

    /**
     * The document layout that owns this node's parser; at the root, clearUpdate hands off to it.
     */
    public DocumentLayout getDocument() {
        return getRunContainer().getOwner();
    }

    public final void setNextSibling(final LayoutNode4 nextSibling) {
        this.nextSibling = nextSibling;
    }

    public final void setPrevSibling(final LayoutNode4 prevSibling) {
        this.prevSibling = prevSibling;
    }

    public final LayoutNode4 getNextSibling() {
        return nextSibling;
    }

    public final LayoutNode4 getPrevSibling() {
        return prevSibling;
    }

    /**
     * The list that holds this node; NodeList4.insertAt sets it and onChildAdded clears it.
     */
    public final NodeList4 getParentNode() {
        return ownerList;
    }

    public final void setOwner(final NodeList4 owner) {
        this.ownerList = owner;
    }

    public void layoutChildren() throws Exception {
        getParentNode();
        for (Parent part=getFirstChild();part!=null;part=part.nextPart) {
            part.getParentContainer();
            // Every part from the first child onward, following nextPart, is attached to the
            // container chosen by resolveContainer.
            resolveContainer(part).appendChild(part);
        }
    }

    /**
     * Subclasses that attach parts to containers must override this; the base always throws.
     */
    public LayoutNode9 resolveContainer(Parent transparentRecord) throws Exception {
        throw new IllegalStateException();
    }

    public void updateChildren() throws Exception {
        // Only the first child's attachment is tested; if it is detached, no part is removed.
        if (getFirstChild()!=null&&getFirstChild().getParentContainer()!=null)
            for (Parent part=getFirstChild();part!=null;part=part.nextPart)
                part.getParentContainer().removeChild(part, true);

    }

    public void insertChild(LayoutNode4 node) throws Exception {
        throw new IllegalStateException();
    }

    public void appendChildren(NodeList4 nodeList4) throws Exception {
        getParentNode();
        // A null list defaults to the parent's next sibling, which must then be a NodeList4.
        if (nodeList4==null) nodeList4 = (NodeList4)getParentNode().nextSibling;
        getParentNode();

        // The list is in reverse chain order: last child first.
        ArrayList<Parent> segments = collectChildren(null);
        // Parts are detached before this node moves and re-attached after, so resolveContainer
        // chooses containers from the new position.
        for (int i=segments.size()-1;i>=0;i--)
            segments.get(i).getParentContainer().removeChild(segments.get(i), true);

        getParentNode().onChildAdded(this);
        nodeList4.insertAt(nodeList4.getLast(), null, this);

        for (int i=0;i<segments.size();i++)
            resolveContainer(segments.get(i)).appendChild(segments.get(i));
    }

    public void prependChildren(NodeList4 nodeList4) throws Exception {
        getParentNode();
        // A null list defaults to the parent's previous sibling, which must then be a NodeList4.
        if (nodeList4==null) nodeList4 = (NodeList4)getParentNode().prevSibling;
        getParentNode();

        ArrayList<Parent> segments = collectChildren(null);
        int i;
        for (i=0;i<segments.size();i++)
            segments.get(i).getParentContainer().removeChild(segments.get(i), true);

        getParentNode().onChildAdded(this);
        nodeList4.insertAt(null, nodeList4.getFirst(), this);

        for (i=0;i<segments.size();i++)
            resolveContainer(segments.get(i)).appendChild(segments.get(i));
    }

    public void unlink(final Parent part) throws Exception {
        part.getOwnerNode();

        // Bridges the neighbours and moves the first/last child ends if the part was one. The part
        // keeps its own previousPart/nextPart values.
        if (part.previousPart!=null) part.previousPart.nextPart = part.nextPart;
        if (part.nextPart!=null) part.nextPart.previousPart = part.previousPart;
        if (part==getLastChild()) setLastChild(part.previousPart);
        if (part==getFirstChild()) setFirstChild(part.nextPart);
        part.setOwnerNode(null);
    }

    // Inserts part right after "before" or, if that is null, right before "after",
    // and moves the end cursors onto part when it became a new end of the chain.
    public final void linkBetween(
        Parent after, Parent before, Parent part,
        NodeCursor<Parent> lastCursor,
        NodeCursor<Parent> firstCursor) {
        // "before" wins when both neighbours are given. When both are null, the part's links are
        // left untouched and it only becomes an end of an empty chain.
        if (before != null) {
            part.previousPart = before;
            part.nextPart = before.nextPart;
            before.nextPart = part;
            if (part.nextPart != null) {
                part.nextPart.previousPart = part;
            }
        }
        else if (after != null) {
            part.nextPart = after;
            part.previousPart = after.previousPart;
            after.previousPart = part;
            if (part.previousPart != null) {
                part.previousPart.nextPart = part;
            }
        }
        // The last end moves only when part directly follows it; the first end moves only when
        // part directly precedes it.
        if (lastCursor.get() == null || lastCursor.get().nextPart == part) {
            lastCursor.set(part);
        }
        if (firstCursor.get() == null || firstCursor.get().previousPart == part) {
            firstCursor.set(part);
        }
        part.setOwnerNode(this);
    }

    public void insertNode(Parent after, Parent before, Parent part, boolean isLast) throws Exception {
        part.getOwnerNode();

        Parent last = getLastChild(), first = getFirstChild();
        NodeCursor<Parent> lastCursor = new NodeCursor<Parent>(last);
        NodeCursor<Parent> firstCursor = new NodeCursor<Parent>(first);
        linkBetween(after, before, part, lastCursor, firstCursor);
        last = lastCursor.get();
        first = firstCursor.get();

        setLastChild(last);
        setFirstChild(first);

        // Only a part not yet in a container, and only when isLast is set, is attached at once.
        if (part.getParentContainer()==null && isLast) {
            resolveContainer(part).appendChild(part);
            part.getParentContainer();
        }
    }

    public abstract int getNodeType();
    public void onChildAdded(final LayoutNode4 LayoutNode4) throws Exception {}

    @Override
    public final void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    @Override
    public final boolean isDirty() {
        return dirty;
    }

    public void insertAt(final LayoutNode4 after, final LayoutNode4 before, final LayoutNode4 node) throws Exception {
    }

    public final boolean isLastChild() {
        getParentNode();
        return nextSibling == null;
    }

    public final boolean isFirstChild() {
        getParentNode();
        return prevSibling == null;
    }

    public final void clearFlag() {
        getDocument().getLayoutProcessor().reset();
    }

    public final ReflowStateStack getFlagValue() {
        return getDocument().getLayoutProcessor().getPendingLinks();
    }

    /**
     * Clears dirty upward and stops at the first node already clean, so its ancestors are not
     * visited. The root hands off to the document.
     */
    public void clearUpdate() {
        if (!dirty)
            return;
        dirty = false;
        if (getParentNode()!=null) {
            getParentNode().clearUpdate();
        }
        else {
            getDocument().clearUpdate();
        }
    }

    public ArrayList<LayoutNode4> collectNodes(LayoutNode4 LayoutNode4) {
        return null;
    }

    /**
     * Walks backward from the given part (inclusive) through parts owned by this node. Returns the
     * first one attached to a container, or null at the end of the owned run. segment must be
     * non-null.
     */
    public final Parent findPrevChild(Parent segment) {
        segment.getOwnerNode();
        while (segment!=null&&this==segment.getOwnerNode()) {
            if (segment.getParentContainer()!=null) return segment;
            segment = segment.previousPart;
        }
        return null;
    }

    public final Parent findNextChild(Parent segment) {
        segment.getOwnerNode();
        while (segment!=null&&this==segment.getOwnerNode()) {
            if (segment.getParentContainer()!=null) return segment;
            segment = segment.nextPart;
        }
        return null;
    }

    /**
     * Walks backward from segment, or from the last child when null. Parts with no owner are
     * skipped, and the walk stops at the first part owned by another node. Returns an empty list
     * when there is no last child.
     */
    public ArrayList<Parent> collectChildren(Parent segment) {
        if (segment==null) segment = getLastChild();
        ArrayList<Parent> list = new ArrayList<Parent>();
        LayoutNode4 ownerNode;
        while(segment!=null) {
            if (this==(ownerNode=segment.getOwnerNode()))
                ListUtils.addAndGetIndex(list, segment);
            else if (ownerNode!=null)
                return list;
            segment = segment.previousPart;
        }
        return list;
    }

    public void applyLayoutRules() throws Exception {
        // Acts only when a type-32 node under a type-16 parent is followed by a type-4 sibling.
        // Its previous sibling must be first among its siblings, be a ContainerNode4 holding
        // exactly one part, and have a box with a single cell of type 21577; only then is action 3
        // applied. The parent is notified in every case.
        if (getNodeType()==32) {
            ContainerNode4 layout = (ContainerNode4)this;
            if (layout.getParentNode()!=null && layout.getParentNode().getNodeType()==16) {
                LayoutNode4 next = layout.getNextSibling();
                if (next!=null && next.getNodeType()==4) {
                    LayoutNode4 prev = layout.getPrevSibling();
                    if (prev!=null && prev.isFirstChild()) {
                        prev = layout.getPrevSibling();
                        if (prev instanceof ContainerNode4) {
                            layout = (ContainerNode4)prev;
                            if (!layout.hasNoFirstChild() && layout.getLastChild()==layout.getFirstChild()) {
                                LayoutBox box = layout.getFirstBox();
                                if (box!=null&&box.getParentContainer()!=null&&!box.isDetached()&&
                                        (Span2)box.getTail()==(Span2)box.getHead()&& ((Span2)box.getTail()).getType()==21577)
                                    box.applyAction(3);
                            }
                        }
                    }
                }
            }
        }
        if (getParentNode()!=null) getParentNode().onChildAdded(this);
    }

    public final StoryNode getTableParent() {
        LayoutNode4 table = findAncestorWithFlag(2);
        if (table==null) return null;
        return (StoryNode)table;
    }

    public final HashedValue getShading() {
        return shading;
    }

    public void setShading(HashedValue value) throws Exception {
        // Compares by reference, so an equal but distinct value still reapplies. Subclasses that
        // accept shading must override applyShading, which throws in the base.
        if (shading==value) return;
        shading = value;
        applyShading();
    }

    public void applyShading() throws Exception {
        throw new IllegalStateException();
    }

    public final LayoutNode4 getLayoutParent() {
        // Defined only for a type-8 node whose grandparent is type 2, or a type-32 node whose
        // parent is type 2; otherwise null.
        if (!((getNodeType()==8&&getParentNode().getParentNode().getNodeType()==2)
                ||(getNodeType()==32&&getParentNode().getNodeType()==2)))
            return null;
        LayoutNode4 prev = prevSibling;
        // A type-8 node with no previous sibling falls back to its parent's previous sibling.
        if (prev==null&&getNodeType()==8) prev = getParentNode().prevSibling;
        if (prev==null) return null;

        // A type-4 predecessor yields its paragraph, types 8 and 32 yield the node itself, and any
        // other type throws.
        switch (prev.getNodeType()) {
            case 4: return (ParagraphNode)((DocObject)prev).getLast();
            case 8: case 32: return prev;
        }

        throw new IllegalStateException("Unexpected layout type.");
    }

    /**
     * The floats anchored in this node, created on demand (create true); null while there are
     * none, like Region4.ensureBounds.
     */
    public ElementList4 childList;

    public final ElementList4 getChildList(boolean create) {
        if (childList == null && create) childList = new ElementList4();
        return childList;
    }

    /**
     * The node's layout is fixed (a locked section needs no spacer before its notes,
     * DocumentPart.needsSpacer); off unless set.
     */
    public boolean locked;

    public final boolean isLocked() {
        return locked;
    }

    /**
     * Mirror of getLayoutParent: the layout that follows this one in its story, for the same node
     * types. A type-8 node with no next sibling falls back to its parent's next sibling; a type-4
     * successor yields its first paragraph, types 8 and 32 the node itself.
     */
    public final LayoutNode4 getNextLayout() {
        if (!((getNodeType()==8&&getParentNode().getParentNode().getNodeType()==2)
                ||(getNodeType()==32&&getParentNode().getNodeType()==2)))
            return null;
        LayoutNode4 next = nextSibling;
        if (next==null&&getNodeType()==8) next = getParentNode().nextSibling;
        if (next==null) return null;

        switch (next.getNodeType()) {
            case 4: return (ParagraphNode)((DocObject)next).getFirst();
            case 8: case 32: return next;
        }

        throw new IllegalStateException("Unexpected layout type.");
    }

    /**
     * True when the node lies in its story's own flow rather than inside a table or another
     * container: a paragraph (32) whose parent is the story (2), or a table (8) whose grandparent
     * is, the nodes getLayoutParent links.
     */
    public final boolean isRootFlow() {
        NodeList4 parent = getParentNode();
        if (parent == null) return false;
        if (getNodeType()==32) return parent.getNodeType()==2;
        return getNodeType()==8 && parent.getParentNode()!=null && parent.getParentNode().getNodeType()==2;
    }

    /**
     * Whether the parts of this layout may be merged into the previous part (LayoutNode7.isRedundant);
     * true unless a layout forbids it.
     */
    public boolean mergingAllowed = true;

    public boolean allowsMerging() {
        return mergingAllowed;
    }

    /**
     * The first attached part this node owns after part (findNextChild from part's next part);
     * null when part closes the node's run of parts.
     */
    public final Parent findClosing(Parent part) {
        return part.nextPart == null ? null : findNextChild(part.nextPart);
    }

    /**
     * Counts type-4 nodes from this node (inclusive) up to, but not including, the first type-2
     * ancestor; with none, it counts up to the root.
     */
    public final int countRows() {
        LayoutNode4 node = this;
        int rows = 0;
        while (node!=null&&node.getNodeType()!=2) {
            if (node.getNodeType()==4)
                rows++;
            node = node.getParentNode();
        }
        return rows;
    }

    public void prepareLayout() throws Exception {
        throw new IllegalStateException();
    }

    public LayoutNode4 createFirstChild() throws Exception {
        throw new IllegalStateException();
    }

    /**
     * Tests the last child, not the first. The base getters return null and the setters ignore
     * input, so only subclasses hold parts.
     */
    public boolean hasNoFirstChild() {
        return getLastChild() == null;
    }

    public Parent getFirstChild() {
        return null;
    }

    public void setFirstChild(Parent segment) {

    }

    public Parent getLastChild() {
        return null;
    }

    public void setLastChild(Parent segment) {

    }


    public AbstractParser run;
    public HashedValue shading;
    public boolean dirty;
    public LayoutNode4 prevSibling;
    public LayoutNode4 nextSibling;
    public NodeList4 ownerList;
    /**
     * The part of another chain this node continues; Timing writes an edge's end segment only when
     * it is set and its tail shares the container of this node's first part.
     */
    public Parent linkedNode;
}

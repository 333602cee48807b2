/*
 * Collects a document's revisions into three lists: insertions from node, paragraph and end-run
 * properties, style property changes, and deletions from nodes and styles. rebuild fills the lists
 * by walking the document's nodes, the nodes under each drawing element's parent shape and the
 * document's styles. It records the node counter so that ensureCurrent can rebuild once the
 * counter moves. Indexing, counting and iteration expose insertions followed by changes, and
 * deletions are kept without being exposed. A version number rises on each rebuild, each added
 * insertion or change and each removal, and iterators fail once it differs from their start value.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.LookaheadIterator;
import java.util.ArrayList;
import java.util.Iterator;
import app.core.ListUtils;

/**
 * The revisions of a document: insertions and style changes, plus deletions.
 *
 * The collection is rebuilt when the document's node counter changes.
 */
public class RevisionList implements Iterable<StyleRevision>
{
    
    /**
     * Raised by bump(true), by each rebuild and by a successful removeChange; RevisionIterator
     * compares it with the value it captured.
     */
    public int version;
    
    public SpanGrouper tracker;
    
    public ArrayList<StyleRevision> insertions = new ArrayList<StyleRevision>();
    public ArrayList<StyleRevision> deletions = new ArrayList<StyleRevision>();
    public ArrayList<StyleRevision> changes = new ArrayList<StyleRevision>();
    public Document3 document;
    
    /**
     * Document node counter seen at the last rebuild; ensureCurrent rebuilds when the live counter
     * differs.
     */
    public int cachedRevisionCount;
    
    /**
     * Creates a RevisionList using a document.
     *
     * @param document {@code Document} to use
     */
    public RevisionList(Document3 document)
    {
        
        this.document = document;
        // Fills the lists at once, so a new list starts current for the document's present
        // counter.
        this.rebuild();
    }
    
    public SpanGrouper getTracker()
    {
        // Created on the first request and kept afterwards; rebuild does not replace it.
        if (tracker == null)
            tracker = new SpanGrouper(document);
        return tracker;
    }
    
    /**
     * Gets the revision at the specified index; insertions come first,
     * then style changes.
     */
    public StyleRevision get(final int index)
    {
        
        // This may rebuild, which also raises version and makes open iterators fail.
        this.ensureCurrent();
        
        if (index < insertions.size())
        {
            return insertions.get(index);
        }
        
        // Example: with 3 insertions and 2 changes, index 4 gives i = 1 and returns
        // changes.get(1), and index 5 falls through to the exception; a negative index reaches
        // ArrayList.get and fails there.
        int i = index - insertions.size();
        
        if (i < changes.size())
        {
            return changes.get(i);
        }
        
        throw new IllegalArgumentException("Parameter name: index");
    }
    
    /**
     * Number of insertions and style changes.
     */
    public int getCount()
    {
        this.ensureCurrent();
        
        return insertions.size() + changes.size();
    }
    
    public final void rebuild()
    {
        insertions.clear();
        changes.clear();
        deletions.clear();
        
        // Recorded before collecting, so the lists count as current for this counter value.
        this.cachedRevisionCount = this.getDocRevisionCount();
        
        NodeCollection<Node5> nodes = new NodeCollection<Node5>(document, converter, true);
        
        final ArrayList<Node5> nodeList = nodes.toList();
        
        // add the nodes below the parent shape of each drawing element
        for(DrawingElement drawingNode : (NodeCollection<DrawingElement>) document.createIterator(18, true))
        {
            // Only drawing elements that have a parent shape add nodes, and those nodes are
            // appended after the document's own nodes.
            if (drawingNode.getParentShape() != null)
            {
                final ArrayList<Node5> shapeNodeSubList = new NodeCollection<Node5>(drawingNode.getParentShape(), converter, true).toList();
                ListUtils.addAllItems(nodeList, shapeNodeSubList);
                
            }
        }
        
        // A single node can feed up to three addRunChanges calls: through its properties, as a
        // DocumentElement and as a Worksheet.
        for (Node5 n : nodeList)
        {
            ElementNode4 props = ShapeUtils.getProperties(n);
            if (props != null)
            {
                this.addRunChanges(props, n);
            }
            
            DocumentElement para = ComponentLocator.tryCast(n, DocumentElement.class);
            if (para != null)
            {
                this.addRunChanges(para.getPropertyMap(), para);
            }
            
            Worksheet docPart = ComponentLocator.tryCast(n, Worksheet.class);
            if (docPart != null)
            {
                this.addRunChanges(docPart.getEndRuns(), docPart);
            }
        }
        
        // collect style changes and deletions
        for (Style2 style : document.getStyleAccess())
        {
            
            if (style.hasSemiHiddenProps())
            {
                this.addPairChanges(style);
            }
            
            // Style deletions pass false, so unlike style changes they leave version as it is.
            if (style.getRunProps().isEmptyChild() || style.getParaProps().isEmptyChild())
            {
                if (style.getRunProps().isEmptyChild())
                {
                    this.addParagraphItem(deletions, style.getRunProps().getContext(), style, false);
                }
                
                if (style.getParaProps().isEmptyChild())
                {
                    this.addParagraphItem(deletions, style.getParaProps().getContext(), style, false);
                }
            }
        }
        
        // Each rebuild advances version, even when the collected lists come out the same.
        this.version++;
    }
    
    /**
     * Adds one insertion for each kind the properties hold, tagged with the type codes shown
     * (field and run nodes share 4). It adds one deletion when the child is empty, and one more
     * insertion when the properties are also StyleProperties2 with content. Each insertion raises
     * version; the deletion does not.
     */
    public final void addRunChanges(ElementNode4 nodechangemgr, Node5 node)
    {
        if (nodechangemgr.hasTableNode())
        {
            this.addItem(insertions, 0, nodechangemgr.getTableNode(), node, true);
        }
        
        if (nodechangemgr.hasShapeNode())
        {
            this.addItem(insertions, 1, nodechangemgr.getShapeNode(), node, true);
        }
        
        if (nodechangemgr.hasChildValues())
        {
            this.addItem(insertions, 2, nodechangemgr.getContext(), node, true);
        }
        
        if (nodechangemgr.hasFieldNode())
        {
            this.addItem(insertions, 4, nodechangemgr.getFieldNode(), node, true);
        }
        
        if (nodechangemgr.hasRunNode())
        {
            this.addItem(insertions, 4, nodechangemgr.getRunNode(), node, true);
        }
        
        // collect deletions
        if (nodechangemgr.isEmptyChild())
        {
            this.addItem(deletions, 2, nodechangemgr.getContext(), node, false);
        }
        
        StyleProperties2 obj = ComponentLocator.tryCast(nodechangemgr, StyleProperties2.class);
        if (obj != null && obj.hasContent())
        {
            this.addItem(insertions, 2, obj.getContent(), node, true);
        }
    }
    
    /**
     * Version moves only for granular additions: callers pass true for insertions and changes and
     * false for deletions.
     */
    public final void bump(final boolean gran)
    {
        if (gran)
        {
            version++;
        }
    }
    
    public final void addItem(final ArrayList<StyleRevision> mplist, final int type, final NamedType item, final Node5 node, final boolean gran)
    {
        StyleRevision revision = new StyleRevision(type, item, node, this);
        mplist.add(revision);
        this.bump(gran);
    }
    
    /**
     * Adds a style revision item
     */
    public final void addParagraphItem(final ArrayList<StyleRevision> mplist, final NamedType item, final Style2 parentStyle, final boolean gran)
    {
        // Unlike addItem, no type code is given, and the revision is tied to its parent style
        // instead of a node.
        StyleRevision revision = new StyleRevision(item, parentStyle, this);
        mplist.add(revision);
        
        this.bump(gran);
    }
    
    /**
     * Collects the run and paragraph property changes of a style
     */
    public final void addPairChanges(final Style2 style)
    {
        // A style can add up to two change entries, one for run properties and one for paragraph
        // properties.
        if (style.getRunProps().hasChildValues())
        {
            NamedType rds = style.getRunProps().getContext();
            this.addParagraphItem(changes, rds, style, true);
        }
        
        if (style.getParaProps().hasChildValues())
        {
            NamedType pds = style.getParaProps().getContext();
            this.addParagraphItem(changes, pds, style, true);
        }
    }
    
    /**
     * Removes the change recorded for the specified style
     */
    public final void removeChange(final Style2 style)
    {
        StyleRevision c = null;
        for (StyleRevision existingItem : changes)
        {
            // Matches on the style's istd and takes only the first hit, so a style that has both
            // run and paragraph changes loses one entry per call.
            if (existingItem.getParentStyle().getIstd() == style.getIstd())
            {
                c = existingItem;
                break;
            }
        }
        
        if (c != null)
        {
            this.changes.remove(c);
            // Version moves only when an entry was actually removed.
            this.version++;
        }
    }
    
    /**
     * Gets the document's node counter, or 0 without a document
     */
    public final int getDocRevisionCount()
    {
        if (document != null)
            return document.getNodeCounter();
        return 0;
    }
    
    @Override
    public Iterator<StyleRevision> iterator()
    {
        
        return new RevisionIterator(this);
    }
    
    /**
     * Shared by every instance as the node filter for the collections walked in rebuild.
     */
    public static ReferenceFilter converter = new ReferenceFilter();
    
    
    /**
     * Called by get, getCount and each new iterator, so reads pick up document edits without an
     * explicit rebuild.
     */
    public final void ensureCurrent()
    {
        if (cachedRevisionCount != this.getDocRevisionCount())
        {
            this.rebuild();
        }
    }
    
    public final int getVersion()
    {
        return this.version;
    }
    
    /**
     * Walks the insertions by index and then the changes through a lookahead iterator, reading
     * both from the owner's live lists. hasNext does the advancing and stores the element, and
     * next only returns it. Calls must therefore alternate as in a for-each loop, and next before
     * any hasNext returns null.
     */
    public static final class RevisionIterator implements Iterator
    {
        
        public RevisionList owner;
        public StyleRevision current;
        public int i;
        public ArrayList<StyleRevision> tablerefIngroupcells;
        public LookaheadIterator<StyleRevision> fieldslist;
        public int version;
        
        public RevisionIterator(RevisionList group)
        {
            // Refreshing first means the captured version already includes any rebuild this call
            // triggers.
            RevisionList.refresh(group);
            this.owner = group;
            this.version = owner.getVersion();
            
            this.tablerefIngroupcells = RevisionList.insertionsOf(group);
            this.fieldslist = new LookaheadIterator<>(RevisionList.changesOf(group).iterator());
            
            this.i = 0;
            this.current = null;
            this.version = owner.getVersion();
        }
        
        @Override
        public final Object next()
        {
            // Any change to version since construction, whether a rebuild, a bumped addition or a
            // removal, makes this throw.
            if (version != owner.getVersion())
                throw new IllegalStateException("RevisionCollection was modified by Accept/Reject operation; enumeration operation may not execute.");
            return current;
        }
        
        @Override
        public final void remove()
        {
            throw new UnsupportedOperationException();
        }

        // advances to the next revision; next() returns it
        @Override
        public final boolean hasNext() {
            if (version != owner.getVersion()) {
                throw new IllegalStateException("RevisionCollection was modified by Accept/Reject operation; " +
                        "enumeration operation may not execute.");
            }

            // Example: with 2 insertions, the first two calls return them through i = 0 and 1, and
            // later calls draw from the changes.
            if (i < tablerefIngroupcells.size()) {

                current = tablerefIngroupcells.get(i);
                ++i;

            } else {

                if (fieldslist.advance()) {

                    current = fieldslist.getCurrent();

                } else {

                    current = null;
                    return false;
                }
            }
            return true;
        }
    }
    
    public static ArrayList insertionsOf(RevisionList t)
    {
        return t.insertions;
    }
    
    public static ArrayList changesOf(RevisionList g)
    {
        return g.changes;
    }
    
    public static void refresh(RevisionList u)
    {
        u.ensureCurrent();
    }
}

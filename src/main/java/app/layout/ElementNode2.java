/*
 * Document node that stores an element name, a namespace URI and a list of attribute objects, and
 * takes part in visiting through start and end callbacks. Cloning gives the copy its own attribute
 * list, built from a copy of each attribute, and swapContents exchanges name, URI and list between
 * two nodes.
 */
package app.layout;

import app.core.ArgChecks;

/**
 * Element node holding an element name, a namespace URI and a list of
 * attributes.
 */
public class ElementNode2 extends ParentNode<Node5> implements Indexed {
    
    public String element = "";
    public String uri = "";
    public ItemList12 children;
    
    {
        // Initialised here so every constructor path has an empty list before use.
        this.children = new ItemList12 ();
    }

    @Override
    public boolean accept (DocumentVisitor visitor) throws Exception {
        return acceptVisitor(visitor);
    }

    @Override
    public final boolean canContain (Node5 node) {
        // Delegates to NodeUtils2.isInlineLeaf; only nodes it accepts may be contained.
        return NodeUtils2.isInlineLeaf ( node );
    }
    
    @Override
    public final int visitEnter(DocumentVisitor visitor) throws Exception {
        return visitor.visitElementNodeStart(this);
    }

    @Override
    public final int visitDecision(DocumentVisitor visitor) throws Exception {
        return visitor.visitElementNodeEnd(this);
    }

    @Override
    public final Node5 cloneNodeWithCallback (boolean deep, PairVisitor2 callback) {
        ElementNode2 node = (ElementNode2) super.cloneNodeWithCallback (deep, callback);
        ItemList12 children = this.children, dest = new ItemList12 ();
        // Attributes are copied whatever deep says, so the clone never shares the list with this
        // node.
        for ( XmlAttribute2 attr : children ) {
            dest.add ( attr.copyAttribute() );
        }
        node.children = dest;
        return node;
    }

    public ElementNode2(Document3 document) {
        super(document);
    }

    public String getElement () {
        return this.element;
    }

    public ItemList12 getChildren () {
        return this.children;
    }

    public String getUri () {
        return this.uri;
    }

    public void setElement (String nodeName) {
        // Null is rejected before assignment, so this setter never stores null.
        ArgChecks.checkNotNull ( nodeName, "Element" );
        this.element = nodeName;
    }

    /**
     * Sets the namespace URI of this node.
     *
     * @param uri Not {@code null}
     */
    public void setUri (String uri) {
        ArgChecks.checkNotNull ( uri, "Uri" );
        this.uri = uri;
    }
    
    @Override
    public int getIndex() {
        return 27;
    }
    
    @Override
    @Deprecated
    public int getNodeType() {
        return 1;
    }


    /**
     * Swaps the contents of this object with those of the
     * argument.
     */
    public final void swapContents(ElementNode2 wlElement) {

        // Only the name, URI and list are exchanged; nothing inherited from ParentNode is swapped.
        String s = this.element;
        this.element = wlElement.element;
        wlElement.element = s;

        String u = this.uri;
        this.uri = wlElement.uri;
        wlElement.uri = u;

        ItemList12 children = this.children;
        this.children = wlElement.children;
        wlElement.children = children;
    }

}

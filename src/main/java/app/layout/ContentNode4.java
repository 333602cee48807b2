/*
 * A content node with span-like children whose effective property values are resolved in layers: a
 * value set in its own property set, else an attribute from the style of the enclosing section's
 * shape, else a section value picked by key and position, else a default. buildAllProperties takes
 * a snapshot of eight resolved keys plus the local attributes in a new set. The helper and styler
 * are created lazily and, like the link target, are not kept by cloning, while the property set is
 * cloned detached. The deprecated accessors read and write the local set directly.
 */
package app.layout;

public class ContentNode4 extends ParentNode<Node5> implements Storage, RangeEndpoints {
    public CellPropertySet properties;
    public ParagraphProperties5 helper;
    public StyleList styler;
    public ElementList8 linkTarget;

    /**
     * Starts with a new, empty local property set.
     */
    public ContentNode4(Document3 document) {
        this(document, new CellPropertySet());
    }

    public ContentNode4(Document3 document, CellPropertySet properties) {
        super(document);
        this.properties = properties;
    }

    public final CellPropertySet buildAllProperties() {
        // The eight resolved keys are written first and the local attributes are copied in
        // afterwards.
        var data = new CellPropertySet();
        copyProperty(3120, data);
        copyProperty(3140, data);
        copyProperty(3110, data);
        copyProperty(3130, data);
        copyProperty(3090, data);
        copyProperty(3100, data);
        copyProperty(3070, data);
        copyProperty(3080, data);
        properties.copyAttributesTo(data);
        return data;
    }

    /**
     * Lookup order: an attribute from a ListStyleDefinition found in the parent shape's properties,
     * then a section value chosen by position, then the default. With a section present, a null
     * section value is returned as null.
     */
    @Override
    @Deprecated
    public Object getEntry(int identifier) {
        Object value = null;
        // Both the section and its shape must exist before the style is consulted; a null result
        // from the style falls through to the section lookup.
        if (getParentSection() != null && getParentSection().getParentShape() != null) {
            ListStyleDefinition list = app.core.ComponentLocator.locate(getParentSection().getParentShape().getLayoutStyle(), ListStyleDefinition.class);
            if (list != null) {
                value = list.getAttr(identifier, this);
            }
        }

        if (value != null)
            return value;

        if (getParentSection() != null) {
            ObjectStore node = getParentSection();

            // The four side keys choose a section key by position: 3120 on the first child of its
            // section reads 4060 and on any later child reads 4100, while 3110 and 3130 test
            // whether the section itself is first or last in its parent.
            if (identifier == 3070) {
                return node.getItem2(4300);
            } else if (identifier == 3080) {
                return node.getItem2(4310);
            } else if (identifier == 3090) {
                return node.getItem2(4020);
            } else if (identifier == 3100) {
                return node.getItem2(4320);
            } else if (identifier == 3110) {
                return node.getItem2(getParentSection().isFirstInParent() ? 4050 : 4090);
            } else if (identifier == 3120) {
                return node.getItem2(isFirstInParent() ? 4060 : 4100);
            } else if (identifier == 3130) {
                return node.getItem2(getParentSection().isLastInParent() ? 4070 : 4090);
            } else if (identifier == 3140) {
                return node.getItem2(isLastInParent() ? 4080 : 4100);
            }
        }

        // Reached when there is no section, or when the key is not one of the eight listed above.
        return CellPropertySet.getDefaultValue3(identifier);
    }

    public final void copyProperty(int identifier, CellPropertySet target) {
        // getEntry never reads the local property set, so a value set locally for this key is not
        // what gets copied.
        target.setValue(identifier, getEntry(identifier));
    }

    public final void setProperties(CellPropertySet properties) {
        this.properties = properties;
    }

    public ParagraphProperties5 getHelper() {
        // Created on first use; clones reset it to null, so each copy builds its own.
        if (helper == null)
            helper = new ParagraphProperties5(this);
        return helper;
    }

    public DocumentElement getStartMarker() {
        return (DocumentElement)getChildAt(8, 0, false);
    }

    public DocumentElement getEndMarker() {
        return (DocumentElement)getChildAt(8, -1, false);
    }

    public ShapeNode6 getParentSection() {
        // The cast requires the nearest non-transparent parent to be a ShapeNode6 or null.
        return (ShapeNode6)getNonTransparentParent();
    }

    public final CellPropertySet getProperties()
    {
        return this.properties;
    }

    @Override
    public final boolean canContain(Node5 node) {
        return NodeUtils2.isSpanLike(node);
    }

    public StyleList getStyler() {
        if (this.styler == null)
            this.styler = new StyleList(this);
        return this.styler;
    }

    public void refresh() {
        Parse.update(this);
    }

    @Override
    public final int visitEnter(DocumentVisitor visitor) throws Exception {
        return visitor.visitContentNodeStart(this);
    }

    @Override
    public final int visitDecision(DocumentVisitor visitor) throws Exception {
        return visitor.visitContentNodeEnd(this);
    }

    @Override
    public boolean accept(DocumentVisitor visitor) throws Exception {
        return acceptVisitor(visitor);
    }

    public final int getParentIndex() {
        // Gives the section's position within its own parent, or -1 with no section; indexInParent
        // gives this node's position within the section instead.
        return getParentSection() != null
                ? getParentSection().indexInParent()
                : -1;
    }

    public final int indexInParent() {
        ParentNode parent = getParentSection();
        return parent != null
                ? parent.indexOfChild(this)
                : -1;
    }

    public final ContentNode4 getTopLevel() {
        return (ContentNode4)getNextCompositeSibling();
    }

    public boolean isFirstInParent() {
        return getParentSection() != null && this == getParentSection().getFirstChild5();
    }

    public boolean isLastInParent() {
        return getParentSection() != null && this == getParentSection().getLastChild5();
    }

    @Override
    public final Node5 cloneNodeWithCallback(boolean includeChildren, PairVisitor2 callback) {
        ContentNode4 node2 = (ContentNode4)super.cloneNodeWithCallback(includeChildren, callback);
        // The clone gets its own property set from cloneDetached; the helper and styler were built
        // around the source node, so they are cleared and rebuilt lazily for the copy.
        node2.properties = (CellPropertySet)this.properties.cloneDetached();
        node2.helper = null;
        node2.styler = null;
        node2.linkTarget = null;
        return node2;
    }

    @Override
    public Object getItem(int identifier) {
        // A local value is returned unless it exposes an enabled Duplicable, in which case the
        // resolved value is returned, as it is when nothing is set locally.
        Object value = properties.getLocal(identifier);
        if (value == null)
            return getEntry(identifier);
        Duplicable copier = app.core.ComponentLocator.locate(value, Duplicable.class);
        return (copier == null || !copier.isEnabled()) ? value : getEntry(identifier);
    }

    @Override
    public int getNodeType() {
        return 7;
    }

    @Override
    @Deprecated
    public void setValue(int identifier, Object value) {
        properties.setValue(identifier, value);
    }

    @Override
    @Deprecated
    public Object getValue4(int identifier) {
        return properties.getLocal(identifier);
    }

    @Override
    @Deprecated
    public void setTop(PropertyValue2 textRun) {
        // The four edge and link setters write fixed keys 12 to 15 of the local set, while the
        // matching getters read them through named accessors of that set.
        properties.setValue(14, textRun);
    }

    @Override
    @Deprecated
    public PropertyValue2 getTop() {
        return properties.getTableNode();
    }

    @Override
    @Deprecated
    public void setBottom(PropertyValue2 textRun) {
        properties.setValue(12, textRun);
    }

    @Override
    @Deprecated
    public PropertyValue2 getBottom() {
        return properties.getShapeNode();
    }

    @Override
    @Deprecated
    public void setSource(TypedCopy copy) {
        properties.setValue(15, copy);
    }

    @Override
    @Deprecated
    public TypedCopy getSource() {
        return properties.getRunNode();
    }

    @Override
    @Deprecated
    public void setTarget(TypedCopy copy) {
        properties.setValue(13, copy);
    }

    @Override
    @Deprecated
    public TypedCopy getTarget() {
        return properties.getFieldNode();
    }

    @Override
    @Deprecated
    public void clear() {
        properties.reset();
    }
}

package app.layout;

import app.core.ColorUtils;
import app.core.ComponentLocator;

import java.util.Map;

/**
 * Base class of documents. Holds the styles, properties, change listeners and id counters
 * shared by the nodes of a document.
 *
 */
public abstract class Document3<T extends Node5> extends ParentNode<T> {

    public FontTable3 attributes;

    /**
     * The styles of the document.
     */
    public StyleCollection styleAccess;

    public ListCollection relationships;

    public ShapeCollection ranges;

    public CopyableItemList numbering;

    public DocumentSettings2 lists;

    public AttributeMap2 properties;

    public ItemVisitor fontSettings;

    public StyleEntryMap sections;

    public Node5 defaultNode;

    /**
     * Node change counter.
     */
    public int nodeCounter;

    /**
     * Counter used by nextMarkId.
     */
    public int sequence;

    /**
     * Counter used by nextId.
     */
    public int idBase = 100000;

    /**
     * Counter used by nextSecondaryId.
     */
    public int secondaryIdBase = 32767;

    public DrawingShape backgroundShape;

    public ListenerRegistry nodeChanges;

    public ObjectInterner renderState;

    public UniqueIdGenerator ruleCache;

    public PlaceholderRegistry layoutCache;

    public boolean dirty;

    public boolean enabled = false;

    public Evaluator formatter;

    public Document3() {

        this.defaultNode = new DefaultNode(this);

        this.attributes = new FontTable3();
        this.styleAccess = new StyleCollection(this);
        this.relationships = new ListCollection(this);
        this.ranges = new ShapeCollection();
        this.numbering = new CopyableItemList();
        this.lists = new DocumentSettings2();
        this.properties = new AttributeMap2();
        this.sections = new StyleEntryMap();
        this.nodeChanges = new ListenerRegistry();
    }

    /**
     * @param pageBytePosition page offset in bytes to be rounded
     *
     * @return smallest value which is not smaller than pageBytePosition
     *         and is a multiple of 1024 (page size)
     */
    public static int roundUpToPage(int pageBytePosition) {

        return ((pageBytePosition / 1024) + ((pageBytePosition % 1024) > 0
                                                ? 1
                                                : 0)) * 1024;
    }

    /**
     * @param id1 an item id to be compared with {@code id2}
     * @param id2 an item id to be compared with {@code id1}
     *
     * @return {@code true} if {@code id1} resides on the same page as {@code id2}
     */
    public static boolean isSamePage(int id1, int id2) {

        return (id1 / 1024) == (id2 / 1024);
    }

    public final void setIdBase(int value) {
        this.idBase = value;
    }

    public final void assignBackgroundShape(DrawingShape value) {

        this.backgroundShape = value;
    }

    public final void setDirty(boolean value) {

        this.dirty = value;
    }

    public DrawingShape getBackgroundShape() {

        return this.backgroundShape;
    }

    public FontTable3 getAttributes() {

        return this.attributes;
    }

    public ListCollection getRelationships() {
        return relationships;
    }

    public int getBackgroundColor() {

        return (this.getBackgroundShape() != null)
               ? this.getBackgroundShape().getFillType()
               : ColorUtils.TRANSPARENT;
    }

    public Evaluator getFormatter() {
        return this.formatter;
    }

    public StyleCollection getStyleAccess() {
        return styleAccess;
    }

    public AttributeMap2 getProperties() {
        return properties;
    }

    public ItemVisitor getFontSettings() {

        return this.fontSettings;
    }

    public Node5 cloneNodeNoIndex(Node5 port, boolean revision) {

        return cloneNode(port, revision, 0, null);
    }

    public final void applyNodeChange(Triplet nodeChangingInfo) {

        try {
            if (this.nodeChanges.isEmpty()) {
                return;
            }

            switch (nodeChangingInfo.getIndex()) {

                case 0: {

                    this.nodeChanges.fireState1(nodeChangingInfo);
                    break;
                }

                case 1: {

                    this.nodeChanges.fireState3(nodeChangingInfo);
                    break;
                }

                default: {

                    throw new IllegalStateException("Unknown node changed action.");
                }
            }
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public final boolean hasPendingChange(TreeVisitor handler) {

        return nodeChanges.removeListener(handler);
    }

    public final int allocateIdNear(int idBase, int count) {

        // if idBase and idBase + count are on different pages, move the counter to the page
        // boundary and take the next id
        if (!isSamePage(idBase, idBase + count)) {
            this.idBase = roundUpToPage(idBase);
            return this.incrementId();
        }
        return idBase;
    }

    public void setBackgroundShape(DrawingShape value) {

        if (value != null) {

            if (value.getDocument2() != this) {
                throw new IllegalArgumentException(
                        "The shape was created from a different document.");
            }

            if (value.getParent() != null) {
                throw new IllegalArgumentException(
                        "The shape is a child of another node.");
            }

            if (value.getState() != 1) {
                throw new IllegalArgumentException(
                        "Only a rectangle shape can be set as a document background.");
            }
        }

        this.backgroundShape = value;
        this.lists.renderOptions.setEnabled(value != null);
    }

    /**
     * Sets a new rectangle background shape with the given fill color and no stroke.
     */
    public void setBackgroundColor(int value) {

        setBackgroundShape(new DrawingShape(this, 1));
        getBackgroundShape().setFillType(value);
        getBackgroundShape().setLineVisible(false);
    }

    public abstract ThemeStyles getContentNode();

    public abstract boolean hasContent();

    public abstract void beginUpdate();

    public abstract void endUpdate();

    public abstract FontResolver getSettings();

    @Override
    public Node5 cloneNodeWithCallback(boolean deep, PairVisitor2 callback) {

        Document3 doc;

        doc = (Document3) super.cloneNodeWithCallback(deep, callback);

        Document3 targetDoc = doc;
        targetDoc.defaultNode = new DefaultNode(targetDoc);

        // Do not copy the change listeners; the copy gets a new registry.
        targetDoc.nodeChanges = new ListenerRegistry();
        targetDoc.ruleCache = null;
        targetDoc.layoutCache = null;
        targetDoc.attributes = this.attributes.copy();
        targetDoc.styleAccess = this.styleAccess.copyStylesTo(targetDoc);
        targetDoc.relationships = this.relationships.copyFor(targetDoc, callback);
        targetDoc.lists = this.lists.copy();

        AttributeMap2 props = new AttributeMap2();
        for (Map.Entry<String,String> val : this.properties) {

            props.putValue(val.getKey(), val.getValue());
        }
        targetDoc.properties = props;

        targetDoc.sections = this.sections.deepCopy(targetDoc, callback);
        targetDoc.ranges = this.ranges.copy();

        targetDoc.numbering = this.numbering.copyList();

        // Clone the background shape node if we have one.
        if (this.backgroundShape != null) {
            targetDoc.backgroundShape = (DrawingShape) targetDoc.cloneNode(
                this.backgroundShape, true, 0, callback);
        }

        if (deep) {

            // Copy the building block ids to the cloned structured tags.
            NodeCollection nodeStuctureTags = this.createIterator(28, true);

            if (nodeStuctureTags.getCount() != 0) {

                NodeCollection targetNodeStructureTags = targetDoc.createIterator(28, true);

                nodeStuctureTags.getCount();
                targetNodeStructureTags.getCount();

                for (int count = 0; count < targetNodeStructureTags.getCount(); count++) {

                    ((Worksheet) targetNodeStructureTags.getNodeAt(count)).setBuildingBlockId(
                        ((Worksheet) nodeStuctureTags.getNodeAt(count)).getBuildingBlockId());
                }
            }
        }

        // The copy does not share the render state.
        if (this.renderState != null) {

            targetDoc.renderState = null;
        }

        return targetDoc;
    }

    /**
     * Returns the next mark id.
     */
    public final int nextMarkId() {

        return this.sequence++;
    }

    /**
     * Resets the mark id counter.
     */
    public final void resetMarkCounter() {

        this.sequence = 0;
    }

    /**
     * Returns the next unique id from the small id counter.
     */
    public final int nextId() {

        return this.incrementId();
    }

    /**
     * @return The next id from the secondary counter.
     */
    public final int nextSecondaryId() {

        return this.secondaryIdBase++;
    }

    /**
     * Increments the small id counter and returns the new value.
     *
     * @return the next id.
     */
    public final int incrementId() {

        return ++this.idBase;
    }

    public final CopyableItemList getNumbering() {
        return numbering;
    }

    public final ShapeCollection getRanges() {
        return ranges;
    }

    public final StyleEntryMap getSections() {
        return sections;
    }

    public final DocumentSettings2 getLists() {
        return lists;
    }

    public final Node5 getDefaultNode() {
        return defaultNode;
    }

    /**
     * Gets the node change counter.
     *
     * @return the counter value.
     */
    public final int getNodeCounter() {
        return nodeCounter;
    }

    /**
     * Increment the node count.
     */
    public final void incrementNodeCounter() {

        ++this.nodeCounter;
    }

    /**
     * Gets the layout registry, creating it on first use.
     *
     * @return a layout cache object.
     */
    public final PlaceholderRegistry getLayoutCache() {

        if (this.layoutCache == null) {
            this.layoutCache = new PlaceholderRegistry(this);
        }
        return this.layoutCache;
    }

    /**
     * Gets the id generator, creating it on first use.
     *
     * @return the id generator.
     */
    public final UniqueIdGenerator getRuleCache() {

        if (this.ruleCache == null) {
            this.ruleCache = new UniqueIdGenerator();
        }
        return this.ruleCache;
    }

    /**
     * Creates an empty document that takes the font map of this document.
     */
    public final Document2 createEmptyCopy() throws Exception {

        Document2 storyDocument;

        storyDocument = ComponentLocator.castOrNull(this.cloneNode(
            false), Document2.class);

        if (storyDocument == null) {
            storyDocument = new Document2();
        }

        storyDocument.ensureMinimum();

        DrawingState referenceFont = storyDocument.getNodeFactory();
        referenceFont.setUnderlined(false);
        referenceFont.setStrike(false);
        referenceFont.setShadowed(false);
        referenceFont.setCaps(false);

        storyDocument.getSettings().setFontMap(getSettings().getFontMap());

        return storyDocument;
    }

    public final Node5 cloneNode(Node5 node, boolean deep, int idBase, PairVisitor2 callback) {

        return new DocumentCopier(node.getDocument2(),
                                                    this,
                                                   idBase)
            .importNodeWithCallback(node, deep, callback);
    }

    public final Triplet createChangeRecord(Node5 target,
                               Node5 child,
                               Node5 next,
                               int type) {

        this.nodeCounter++;

        Triplet nodeChangingInfo = null;
        if (!this.nodeChanges.isEmpty()) {
            nodeChangingInfo = new Triplet(target, child, next, type);
        }

        return nodeChangingInfo;
    }

    /**
     * Registers a change listener.
     */
    public final void queueChange(TreeVisitor handler) {

        this.nodeChanges.addListener(handler);
    }

    public final void removeNodeChange(Triplet nodeChangingInfo) {

        try {
            if (this.nodeChanges.isEmpty()) {
                return;
            }

            switch (nodeChangingInfo.getIndex()) {

                case 0: {

                    this.nodeChanges.fireState0(nodeChangingInfo);
                    break;
                }

                case 1: {

                    this.nodeChanges.fireState2(nodeChangingInfo);
                    break;
                }

                default: {

                    throw new IllegalStateException("Unknown node changed action.");
                }
            }
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public void setFormatter(Evaluator formatter) {
        this.formatter = formatter;
    }

    public void setFontSettings(ItemVisitor value) {

        this.fontSettings = value;
    }

    /**
     * The field runs an RTF object's buffered text became, by the top-level object shape they
     * belong to (PictureDestination); the latest one for a shape is kept.
     */
    public java.util.HashMap<DrawingShape, TextRun6> attachedFields = new java.util.HashMap<DrawingShape, TextRun6>();

    public final void attachField(TextRun6 run, DrawingShape shape) {
        this.attachedFields.put(shape, run);
    }

    /** The text size a chart title's first run takes (ShapeProcessor); 0 until set. */
    public int depth;

    public final int getDepth() {
        return this.depth;
    }

    public final void setDepth(int value) {
        this.depth = value;
    }

    /**
     * How a DOC file is read: mode 1 also reads the OLE summary information into the built-in
     * properties (OleConverter), which is what a plain load does.
     */
    public int fileMode = 1;

    public final int getFileMode() {
        return this.fileMode;
    }

    /** The view and compatibility switches the shape layout reads, made on first use. */
    public DocumentViewState viewSettings;

    public final DocumentViewState getViewSettings() {
        if (this.viewSettings == null) {
            this.viewSettings = new DocumentViewState();
        }
        return this.viewSettings;
    }
}

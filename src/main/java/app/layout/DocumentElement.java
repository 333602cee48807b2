/*
 * A document tree node of type 8 that accepts only children NodeUtils2.isInlineLeaf allows, and
 * carries two property stores: attributes, read first by getPropertyValue and edited by
 * applyChanges, and propertyMap, read and written by the per-key accessors such as peek, setTop
 * and setSource. Values resolve in layers: the local attribute, then the list level, the paragraph
 * style picked by key 1000, a table style, and finally the document's character defaults.
 * applyPropertyGroup builds a complete merged set under a bit-flag scope. Four helper objects are
 * built lazily on first use and hold a reference to this element. clearLayoutCache and cloning
 * drop them so they get rebuilt, and the many is* predicates classify the element by where it sits
 * among its parent and ancestors.
 */
package app.layout;
import app.core.Handler;

import java.util.Iterator;

public class DocumentElement extends ParentNode<Node5> implements RangeEndpoints, IndexedObjectStore, Copyable
{
    /**
     * Second property store: its justification value chooses the default style, and
     * applyPropertiesTo reads its variant for the requested scope.
     */
    public TextProperties2 propertyMap;
    /**
     * Direct attributes of this element; every getPropertyValue lookup checks them before any
     * inherited layer.
     */
    public StyleProperties2 attributes;
    public int rowIndex;
    public int columnIndex;
    /**
     * Lazily built helpers, created by getLineBreaker, getSpanProcessor, getBorderTracker and
     * getTableHelper; null means not built yet.
     */
    public ParagraphProperties lineBreaker;
    public ListFormat spanProcessor;
    public ParagraphProxy borderTracker;
    public RecordList3 tableHelper;

    public DocumentElement(final Document3 document) {
        this(document, new StyleProperties2(), new TextProperties2());
    }

    public DocumentElement(final Document3 document, final StyleProperties2 attributes, final TextProperties2 propertyMap) {
        super(document);
        this.attributes = attributes;
        this.propertyMap = propertyMap;
    }

    /**
     * True only when the nearest BoxElement ancestor is a ShapeStyleNode and that frame reports
     * this element as its previous sibling.
     */
    public boolean isInBlock() {
        final BoxElement frame = this.getFrameNode();
        return frame instanceof ShapeStyleNode && frame.getPreviousSibling() == this;
    }

    /**
     * Needs a BoxElement ancestor at depth 1 that reports this element as its previous sibling;
     * getContentString uses it to pick the page-break character, and isStartOfParagraph requires
     * it.
     */
    public boolean isRootLayer() {
        final BoxElement frame = this.getFrameNode();
        return frame != null && frame.getDepth() == 1 && this == frame.getPreviousSibling();
    }

    @Override
    public boolean accept(final DocumentVisitor v) throws Exception {
        return this.acceptVisitor(v);
    }

    public boolean isInFieldStart() {
        return this.getNonTransparentParent() instanceof ContentNode4;
    }

    public boolean hasPendingChanges() {
        return this.propertyMap.hasTableNode();
    }

    /**
     * Same test as hasVisibleFlag: a nonzero value resolved under 1120 in scope 0.
     */
    public boolean isHidden() {
        return this.hasVisibleFlag();
    }

    public final void setRowIndex(final int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public final void setColumnIndex(final int columnIndex) {
        this.columnIndex = columnIndex;
    }

    /**
     * Returns a fresh TextProperties2 filled by applyPropertiesTo for the given scope.
     */
    public final TextProperties2 createPropertyMap(final int scope) {
        final TextProperties2 map = new TextProperties2();
        this.applyPropertiesTo(map, scope);
        return map;
    }

    @Deprecated
    @Override
    public void setProperty(final int propertyId, final Object value) {
        this.attributes.setLocal(propertyId, value);
    }

    /**
     * Builds a fresh map through applyPropertyGroup; when the parent is a DrawingShape, inherited
     * ids are then removed from it.
     */
    public final StyleProperties2 buildLayoutProperties(final int scope) {
        final StyleProperties2 result = new StyleProperties2();
        this.applyPropertyGroup(result, scope);
        if (this.getNonTransparentParent() instanceof DrawingShape) {
            result.removeInheritedIds();
        }
        return result;
    }

    /**
     * Acts only on a tracker that already exists and does not create one, so calling this before
     * getBorderTracker does nothing.
     */
    public final void refreshOverlay(final int scope) {
        if (this.borderTracker != null) {
            this.borderTracker.setLevel(null, null, scope);
        }
    }

    /**
     * The style id comes from key 1000 in the given scope, or 0 when no value is set there, so an
     * element without that key resolves to the style with id 0.
     */
    public final Style2 resolveStyle(final int scope) {
        final Object propertyId = this.attributes.getValue(1000, scope);
        final int styleId = (propertyId != null) ? (int)propertyId : 0;
        return this.getDocument2().getStyleAccess().getStyleByIstd(styleId, 0);
    }

    public final void setPropertyMap(final TextProperties2 properties) {
        this.propertyMap = properties;
    }

    @Override
    public String getText() {
        return super.getText();
    }

    /**
     * Keeps as local attributes only the values that differ from what the element already resolves
     * to. Example: if the style already yields value X for a key, applying X removes any local
     * override for it, while applying Y sets Y locally.
     */
    public final void applyChanges(final StyleProperties2 properties) {
        for (int i = 0; i < properties.getCount(); ++i) {
            final int propertyId = properties.keyAt(i);
            final Object value = properties.getValue(i);
            // getProperty resolves through resolvePropertyValue and skips the local attributes, so
            // the comparison is against the inherited value.
            if (value.equals(this.getProperty(propertyId))) {
                this.attributes.removeKey(propertyId);
            }
            else {
                this.attributes.setLocal(propertyId, value);
            }
        }
    }

    /**
     * kind true reads scope 1, false reads scope 0; a list id of 0 means no numbering and returns
     * null, and otherwise the level read under 1110 selects the level style.
     */
    public final ParagraphProperties6 resolveNumbering(final boolean kind) {
        final int listId = (int)this.getPropertyValue(1120, kind ? 1 : 0);
        if (listId == 0) {
            return null;
        }
        return this.getDocument2().getRelationships().resolveList(listId).findLevelStyle((int)this.getPropertyValue(1110, kind ? 1 : 0));
    }

    @Deprecated
    @Override
    public Object getElement(final int property) {
        // Checks the default style first without inheritance, then the base style (style id from
        // key 1000) with inheritance.
        final Object r = this.getDefaultStyle().findProperty(property, false);
        if (r != null) {
            return r;
        }
        return this.resolveStyle(0).findProperty(property, true);
    }

    /**
     * Drops what was computed from the paragraph's attributes (the resolved list level and the list
     * label), so both are rebuilt once the attributes change.
     */
    public final void clearLayoutCache() {
        this.spanProcessor = null;
        this.borderTracker = null;
    }

    public final void setAttributes(final StyleProperties2 attributes) {
        this.attributes = attributes;
    }

    @Deprecated
    @Override
    public void setTop(final PropertyValue2 top) {
        this.propertyMap.setLocal(14, top);
    }

    public final void applyPropertiesTo(final TextProperties2 propertyMap, final int scope) {
        // The sources passed are: the resolved property, the default style, the table layout style
        // only when hasDefaultStyle holds, style 153 only when scope lacks bit 0x200 and the
        // parent is a Comment, and propertyMap's variant for this scope.
        StyleResolver3.applyProperties(this.getDocument2(), StyleResolver3.resolveProperty(this, scope), this.getDefaultStyle(), this.hasDefaultStyle() ? this.getSectionNode().getLayoutStyle() : null, ((scope & 0x200) == 0x0 && this.getNonTransparentParent() instanceof Comment) ? this.getDocument2().getStyleAccess().fetchStyle(153, false) : null, this.propertyMap.getVariant(scope), propertyMap, scope);
    }

    /**
     * Scope bits: 0x1 applies character defaults first, 0x40 forces them, 0x80 suppresses the
     * merge back into effective, 0x4 pulls the containing row's style, 0x10 copies the revision
     * context, 0x8 applies ranges, and 0x2 finishes the header. Example: scope 0x41 applies forced
     * defaults, merges back, and hands the style 0x40, which then becomes 0.
     */
    public final void applyPropertyGroup(final StyleProperties2 map, final int scope) {
        final boolean forceDefaults = (scope & 0x40) != 0x0;
        final boolean applyDefaults = (scope & 0x1) != 0x0;
        final boolean removeInherited = (scope & 0x80) == 0x0;
        // Bit 0x80 is cleared here, so none of the calls below ever see it.
        final int effectiveScope = scope & 0xFFFFFF7F;
        if (applyDefaults) {
            this.getDocument2().getStyleAccess().getCharacterDefaults().copyWithParent(map, forceDefaults);
        }
        // The row is found as the ancestor of type 5; without one, this layer is skipped.
        if ((effectiveScope & 0x4) != 0x0) {
            final Row container = (Row)this.getAncestorByType(5);
            if (container != null) {
                container.getLayoutStyle().collectPropsInto(map, effectiveScope);
            }
        }
        // Every later merge acts on this scope-filtered clone and not on attributes directly.
        final StyleProperties2 effective = (StyleProperties2)this.attributes.copyWithFlags(effectiveScope).cloneDetached();
        if ((effectiveScope & 0x10) != 0x0 && this.attributes.getContext() != null) {
            map.setContext((RevisionAuthor)this.attributes.getContext().copy());
        }
        final Style2 style = this.getDocument2().getStyleAccess().getStyleByIstd(effective.getIndex(), 0);
        // Once defaults are applied above, bit 0x1 is cleared so the style does not apply them
        // again; with forceDefaults, bit 0x40 is cleared as well.
        final int styleScope = applyDefaults ? (effectiveScope & 0xFFFFFFFE) : effectiveScope;
        style.collectPropsInto(map, forceDefaults ? (styleScope & 0xFFFFFFBF) : styleScope);
        // The list merge runs only when counter or marker differ between map and effective. If
        // only map has 1110, a clone receives it, so the merge sees the level while effective
        // stays without it.
        if (map.getCounter() != effective.getCounter() || map.getMarker() != effective.getMarker()) {
            StyleProperties2 target = effective;
            if (!effective.hasKey(1110) && map.hasKey(1110)) {
                target = (StyleProperties2)effective.cloneDetached();
                target.setLocal(1110, map.getRaw(1110));
            }
            this.getDocument2().getRelationships().mergeList(target, map);
        }
        if ((effectiveScope & 0x8) != 0x0 && this.attributes.hasKey(1585)) {
            // The last argument is true only when the element has no section node.
            this.getDocument2().getRanges().applyProperties(this.attributes, map, !(this.getSectionNode() != null));
        }
        if (removeInherited) {
            effective.mergeAllFrom(map);
        }
        // Effective is written into map last, after the defaults, the row style and the paragraph
        // style.
        effective.copyPropertiesTo(map);
        // With a zero counter, offset and start are reset to 0 unless effective sets 1170 or 1160
        // itself; resolvePropertyValue likewise returns 0 for those keys when the list id is
        // explicitly 0.
        if (effective.hasZeroCounter()) {
            if (!effective.hasKey(1170)) {
                map.setOffset(0);
            }
            if (!effective.hasKey(1160)) {
                map.setStart(0);
            }
        }
        if ((effectiveScope & 0x2) != 0x0) {
            map.finishHeader();
        }
    }

    @Deprecated
    @Override
    public void setElement(final int propertyId, final Object value) {
        this.propertyMap.setLocal(propertyId, value);
    }

    /**
     * A local attribute in the scope wins; otherwise resolvePropertyValue walks the inherited
     * layers.
     */
    public final Object getPropertyValue(final int propertyId, final int scope) {
        final Object local = this.attributes.getValue(propertyId, scope);
        if (local != null) {
            return local;
        }
        return this.resolvePropertyValue(propertyId, scope);
    }

    public final Object resolvePropertyValue(final int propertyId, final int scope) {
        // Order of layers: list-level line format, then paragraph style, then table style (only
        // when hasDefaultStyle), then character defaults; the first non-null value wins.
        final ParagraphProperties6 numbering = this.getDocument2().getRelationships().findListLevel(this.attributes, scope);
        if (numbering != null) {
            final Object numbered = numbering.getLineFormat().getLocal(propertyId);
            if (numbered != null) {
                return numbered;
            }
        }
        else {
            final Object listId = this.attributes.getValue(1120, scope);
            // Only when there is no list level, 1120 is explicitly 0, and the key is 1160 or 1170:
            // the result is 0 and the style layers are skipped.
            if (listId != null && (int)listId == 0 && (propertyId == 1160 || propertyId == 1170)) {
                return 0;
            }
        }
        final Object resolvedStyle = this.resolveStyle(scope).getProperty(propertyId, scope);
        if (resolvedStyle != null) {
            return resolvedStyle;
        }
        if (this.hasDefaultStyle()) {
            final Object tableStyle = ((ListStyleDefinition)this.getSectionNode().getLayoutStyle()).getCharAttrOfType(propertyId, this.getOwnerCell());
            if (tableStyle != null) {
                return tableStyle;
            }
        }
        return this.getDocument2().getStyleAccess().getCharacterDefaults().getOrDefault(propertyId);
    }

    @Override
    public final boolean canContain(final Node5 node) {
        return NodeUtils2.isInlineLeaf(node);
    }

    /**
     * Collects the minimum and maximum half-width of key 190 over the StructuredNodes reached from
     * getNextNode. Example: values 240 and 120 give left 60 and right 120.
     */
    public final void collectBounds(final DoubleRef left, final DoubleRef right, final Handler found) {
        // A large start value, so the first width found becomes the minimum.
        left.set(2.147483647E9);
        right.set(0.0);
        found.value = false;
        Node5 scan = this.getNextNode();
        while (scan != null) {
            if (scan instanceof StructuredNode) {
                applyHalfBounds((StructuredNode)scan, left, right, found);
            }
            scan = scan.getLeadingNode(null);
        }
        // When nothing raised right above zero, this element's own 190 value is used instead.
        if (right.get() == 0.0) {
            applyHalfBounds(this, left, right, found);
        }
    }

    /**
     * Uses the local 190 value when present and otherwise the resolved one, then halves it. found
     * becomes true when a store has a local 190, or else a local 50 other than 10, and once true
     * it stays true.
     */
    public static void applyHalfBounds(final IndexedObjectStore store, final DoubleRef left, final DoubleRef right, final Handler found) {
        final Object half = store.peek(190);
        final double width = ((half != null) ? (Integer)half : ((Integer)store.getElement(190))).intValue() / 2.0;
        left.set(Math.min(width, left.get()));
        right.set(Math.max(width, right.get()));
        if (!found.value) {
            found.value = half != null;
            if (!found.value) {
                final Object justification = store.peek(50);
                found.value = justification != null && (int)justification != 10;
            }
        }
    }

    public final StyleProperties2 getAttributes() {
        return this.attributes;
    }

    public final boolean isSimpleLayout() {
        final BoxElement frame = this.getFrameNode();
        return frame != null && frame.getDepth() == 1;
    }

    /**
     * Returns the last node of type 21 along the getNextNode/getLeadingNode walk, or null when
     * there is none; getLastMarker looks only at direct children.
     */
    public final TextRun6 findFootnoteMarker() {
        TextRun6 last = null;
        Node5 scan = this.getNextNode();
        while (scan != null) {
            if (scan.getNodeType() == 21) {
                last = (TextRun6)scan;
            }
            scan = scan.getLeadingNode(null);
        }
        return last;
    }

    public final ContentNode4 getOwnerCell() {
        return app.core.ComponentLocator.locate(this.getNonTransparentParent(), ContentNode4.class);
    }

    @Override
    public int getNodeType() {
        return 8;
    }

    @Deprecated
    @Override
    public int size() {
        return this.attributes.getCount();
    }

    @Override
    public final int visitEnter(final DocumentVisitor visitor) throws Exception {
        return visitor.visitDocumentElementStart(this);
    }

    @Override
    public final int visitDecision(final DocumentVisitor visitor) throws Exception {
        return visitor.visitDocumentElementEnd(this);
    }

    public final boolean hasSameAttributes(final DocumentElement other) {
        return this.attributes.isSameAs(other.attributes);
    }

    @Deprecated
    @Override
    public void remove(final int propertyId) {
        this.attributes.removeKey(propertyId);
    }

    /**
     * Copies the primary level into slot 0 and the secondary into slot 1, each only when both its
     * names and its level exist; trackers are created on both elements when missing.
     */
    public final void copyReferences(final DocumentElement other) {
        if (other.getBorderTracker().getPrimaryNameArray() != null && other.getBorderTracker().getPrimaryLevel() != null) {
            this.getBorderTracker().setLevel(other.getBorderTracker().getPrimaryNameArray(), other.getBorderTracker().getPrimaryLevel().copy(), 0);
        }
        if (other.getBorderTracker().getSecondaryNameList() != null && other.getBorderTracker().getSecondaryLevel() != null) {
            this.getBorderTracker().setLevel(other.getBorderTracker().getSecondaryNameList(), other.getBorderTracker().getSecondaryLevel().copy(), 1);
        }
    }

    /**
     * Reads 1120 in scope 0, while isAligned reads it in scope 1.
     */
    public final boolean hasVisibleFlag() {
        return (int)this.getPropertyValue(1120, 0) != 0;
    }

    /**
     * True when there are no children.
     */
    public final boolean allChildrenSimple() {
        final Iterator<?> iterator = this.getChildIterator().iterator();
        while (iterator.hasNext()) {
            if (!NodeUtils2.isTextRunType((Node5)iterator.next())) {
                return false;
            }
        }
        return true;
    }

    @Deprecated
    @Override
    public Object peek(final int propertyId) {
        return this.propertyMap.getLocal(propertyId);
    }

    /**
     * The copy gets its own detached property stores, and its helper caches are nulled so they are
     * rebuilt around the copy rather than sharing ones that hold the original.
     */
    @Override
    public final Node5 cloneNodeWithCallback(final boolean deep, final PairVisitor2 callback) {
        final DocumentElement copy = (DocumentElement)super.cloneNodeWithCallback(deep, callback);
        copy.attributes = (StyleProperties2)this.attributes.cloneDetached();
        copy.propertyMap = (TextProperties2)this.propertyMap.cloneDetached();
        copy.lineBreaker = null;
        copy.spanProcessor = null;
        copy.borderTracker = null;
        copy.tableHelper = null;
        return copy;
    }

    /**
     * The text-box test comes first, so an element matching both tests yields BEL.
     */
    @Override
    public final String getContentString() {
        if (this.isInTextBox()) {
            return ControlChars.CHAR_BEL;
        }
        if (this.isRootLayer()) {
            return ControlChars.CHAR_PAGE_BREAK;
        }
        return ControlChars.CHAR_CR_ALT;
    }

    /**
     * True as soon as one direct child is other content; false for no children.
     */
    public final boolean hasVisibleChild() {
        for (Node5 child = this.getFirstChild(); child != null; child = child.getNextSiblingNode()) {
            if (NodeUtils2.isOtherContent(child)) {
                return true;
            }
        }
        return false;
    }

    public final boolean isLeadingEnabled() {
        return this.isAligned() && this.getBorderTracker().hasSecondaryNames();
    }

    public final boolean isTrailingEnabled() {
        return this.hasVisibleFlag() && this.getBorderTracker().hasPrimaryNames();
    }

    /**
     * First (index 0) and last (index -1) direct child of type 21, without descending.
     */
    public final TextRun6 getFirstMarker() {
        return (TextRun6)this.getChildAt(21, 0, false);
    }

    public final TextRun6 getLastMarker() {
        return (TextRun6)this.getChildAt(21, -1, false);
    }

    /** The number of the paragraph's runs (markers), its direct children of type 21. */
    public final int getMarkerCount() {
        return this.getRuns().getCount();
    }

    /** The paragraph's runs: its direct children of the run type (21). */
    @SuppressWarnings("unchecked")
    public final NodeCollection<TextRun6> getRuns() {
        return (NodeCollection<TextRun6>)this.createIterator(21, false);
    }

    /**
     * Requires an owner cell, its parent section and that section's parent shape, then a
     * ListStyleDefinition found by the section width whose kind is not 105; any missing step gives
     * false.
     */
    public final boolean hasDefaultStyle() {
        final ContentNode4 cell = this.getOwnerCell();
        if (cell == null) {
            return false;
        }
        final ShapeNode6 row = cell.getParentSection();
        if (row == null) {
            return false;
        }
        if (row.getParentShape() == null) {
            return false;
        }
        final ListStyleDefinition style = app.core.ComponentLocator.locate(this.getDocument2().getStyleAccess().findStyleById(this.getSectionNode().getWidth(), false), ListStyleDefinition.class);
        return style != null && style.getStyleKind() != 105;
    }

    @Deprecated
    @Override
    public Object getProperty(final int propertyId) {
        return this.resolvePropertyValue(propertyId, 0);
    }

    @Deprecated
    @Override
    public void removeAt2(final int propertyId) {
        this.propertyMap.removeKey(propertyId);
    }

    /**
     * A numbered paragraph: its list label needs a span at the paragraph start even when the
     * paragraph has no text.
     */
    public final boolean requiresSpan() {
        return this.getSpanProcessor().getList() != null;
    }

    /**
     * A paragraph with a border on any side (top 1350, right 1360, bottom 1370, left 1380): its box
     * is drawn even when the paragraph has no text.
     */
    public final boolean requiresBlockSpan() {
        for (int key = 1350; key <= 1380; key += 10) {
            final Object border = this.getPropertyValue(key, 0);
            if (border instanceof BorderSpec2 && ((BorderSpec2)border).hasStyle()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A list item whose previous significant sibling is not a paragraph of the same list, so a
     * new list begins here.
     */
    public final boolean startsNewList() {
        if (this.getSpanProcessor().getList() == null) {
            return false;
        }
        final Node5 before = this.getPreviousSignificantSibling();
        // A missing predecessor, or one that is not a DocumentElement, also counts as the start of
        // a new list.
        return !(before instanceof DocumentElement)
                || ((DocumentElement)before).getSpanProcessor().getListId() != this.getSpanProcessor().getListId();
    }

    /**
     * This and the following is* predicates share one pattern: the non-transparent parent is of a
     * given class and reports this element as its previous sibling.
     */
    public final boolean isInSection() {
        final ParentNode parent = this.getNonTransparentParent();
        return parent instanceof DrawingShape && parent.getPreviousSibling() == this;
    }

    public final boolean isInList() {
        final ParentNode parent = this.getNonTransparentParent();
        return parent instanceof ColumnIndexFilter && this == parent.getPreviousSibling();
    }

    @Deprecated
    @Override
    public void clear2() {
        this.propertyMap.commit();
    }

    public final boolean isInFrame() {
        final ParentNode parent = this.getNonTransparentParent();
        return parent instanceof Footnote && this == parent.getPreviousSibling();
    }

    @Deprecated
    @Override
    public void setSource(final TypedCopy src) {
        this.propertyMap.setLocal(15, src);
    }

    public final boolean isInHeader() {
        final ParentNode parent = this.getNonTransparentParent();
        return parent instanceof Comment && this == parent.getPreviousSibling();
    }

    @Deprecated
    @Override
    public void setBottom(final PropertyValue2 bottom) {
        this.propertyMap.setLocal(12, bottom);
    }

    public final TextProperties2 getPropertyMap() {
        return this.propertyMap;
    }

    /**
     * Created on first call and kept until clearLayoutCache or cloning clears it.
     */
    public ListFormat getSpanProcessor() {
        if (this.spanProcessor == null) {
            this.spanProcessor = new ListFormat(this, this, this.getDocument2().getRelationships());
        }
        return this.spanProcessor;
    }

    /**
     * The style is chosen by propertyMap's justification value, with 10 as the second lookup
     * argument.
     */
    public final Style2 getDefaultStyle() {
        return this.getDocument2().getStyleAccess().getStyleByIstd(this.propertyMap.getJustification(), 10);
    }

    public ParagraphProxy getBorderTracker() {
        if (this.borderTracker == null) {
            this.borderTracker = new ParagraphProxy(this);
        }
        return this.borderTracker;
    }

    public final Style2 getBaseStyle() {
        return this.resolveStyle(0);
    }

    public CharacterFormat2 createPaginator() {
        return new CharacterFormat2(this, this.getDocument2());
    }

    /**
     * True only for an element with no significant previous sibling, whose parent has node type 3,
     * and whose type-2 ancestor is not default.
     */
    public final boolean isTopLevelBlock() {
        return this.getPreviousSignificantSibling() == null && this.getParent().getNodeType() == 3 && !this.getParagraphProps().isDefault();
    }

    @Deprecated
    @Override
    public Object getDirect(final int propertyId) {
        return this.attributes.getLocal(propertyId);
    }

    public ParagraphProperties getLineBreaker() {
        if (this.lineBreaker == null) {
            this.lineBreaker = new ParagraphProperties(this, this.getDocument2().getStyleAccess());
        }
        return this.lineBreaker;
    }

    /**
     * With an element-node parent, the test is whether this element lies under the first child of
     * its non-transparent parent; otherwise, whether it is the parent's next sibling. Both also
     * require isInFieldStart.
     */
    public final boolean isFirstInContainer() {
        final ParentNode parent = this.getParent();
        if (parent == null) {
            return false;
        }
        if (NodeUtils2.isElementNode(parent)) {
            return this.isInFieldStart() && this.isDescendantOf(this.getNonTransparentParent().getFirstChild());
        }
        return this.isInFieldStart() && this == parent.getNextSibling();
    }

    @Deprecated
    @Override
    public TypedCopy getTarget() {
        return this.propertyMap.getFieldNode();
    }

    public final ShapeNode6 getCellStyle() {
        if (this.getOwnerCell() != null) {
            return this.getOwnerCell().getParentSection();
        }
        return null;
    }

    public final int getRowIndex() {
        return this.rowIndex;
    }

    @Deprecated
    @Override
    public void setTarget(final TypedCopy elem) {
        this.propertyMap.setLocal(13, elem);
    }

    public DocumentNode getParagraphProps() {
        return (DocumentNode)this.getAncestorByType(2);
    }

    public final int getColumnIndex() {
        return this.columnIndex;
    }

    @Deprecated
    @Override
    public PropertyValue2 getTop() {
        return this.propertyMap.getTableNode();
    }

    public BoxElement getFrameNode() {
        return (BoxElement)this.getAncestorByClass(BoxElement.class);
    }

    public final boolean isAligned() {
        return (int)this.getPropertyValue(1120, 1) != 0;
    }

    @Deprecated
    @Override
    public PropertyValue2 getBottom() {
        return this.propertyMap.getShapeNode();
    }

    /**
     * Follows owner cell, then its section, then that section's parent shape; null when there is
     * no owner cell.
     */
    public final Row getSectionNode() {
        if (this.getCellStyle() != null) {
            return this.getCellStyle().getParentShape();
        }
        return null;
    }

    @Deprecated
    @Override
    public int getKeyAt(final int index) {
        return this.attributes.keyAt(index);
    }

    public RecordList3 getTableHelper() {
        if (this.tableHelper == null) {
            this.tableHelper = new RecordList3(this);
        }
        return this.tableHelper;
    }

    @Deprecated
    @Override
    public Object get(final int propertyId) {
        return this.getPropertyValue(propertyId, 0);
    }

    /**
     * True if either store has child values or attributes has any content.
     */
    public final boolean hasPendingUpdates() {
        return this.propertyMap.hasChildValues() || this.attributes.hasChildValues() || this.attributes.hasAnyContent();
    }

    @Deprecated
    @Override
    public void clear() {
        this.attributes.commit();
    }

    public boolean needsRefresh() {
        return this.propertyMap.hasShapeNode();
    }

    public boolean isInTextBox() {
        final ParentNode parent = this.getNonTransparentParent();
        return parent instanceof ContentNode4 && parent.getPreviousSibling() == this;
    }

    @Deprecated
    @Override
    public TypedCopy getSource() {
        return this.propertyMap.getRunNode();
    }

    /**
     * Returns false unless isRootLayer holds; then the first DocumentNode met in the document walk
     * decides, and true is returned when none is met.
     */
    public boolean isStartOfParagraph() {
        if (!this.isRootLayer()) {
            return false;
        }
        for (Node5 child = this.getDocument2().getFirstChild(); child != null; child = child.getPreviousSiblingNode()) {
            if (child instanceof DocumentNode) {
                return child == this.getParagraphProps();
            }
        }
        return true;
    }
}

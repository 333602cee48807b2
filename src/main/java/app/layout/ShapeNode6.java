/*
 * A parent node whose formatting and layout values live in a CellProperties object. The deprecated
 * ObjectStore and RangeEndpoints members read and write keys in that object. getItem2 falls back
 * to the parent row's ListStyleDefinition and then to static defaults. It reports node type 6 and
 * a BEL content string, and is visited through visitShapeNodeStart and visitShapeNodeEnd. The
 * child list and layout cache are created lazily and cleared in clones, and the parent is reached
 * as a Row.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.ArgChecks;
import java.util.Iterator;

public class ShapeNode6 extends ParentNode<ContentNode4> implements RangeEndpoints, ObjectStore {

	/**
	 * setProperties stores the given object directly; only cloning makes a detached copy.
	 */
	public CellProperties properties;

	public int depth;

	public int groupIndex;

	public ShapeList childList;

	public PropertyAccessor4 cachedLayout;

	public ShapeNode6(Document3 doc) {
		this(doc, CellProperties.createDefaults());
	}

	/**
	 * Expects a parent row: getParentShape is dereferenced without the null check that getCached
	 * makes.
	 */
	public final boolean hasInheritedText() {
		if (this.getStored(4290) != null) {
			return true;
		}
		else {
			ObjectStore r = (ListStyleDefinition) ComponentLocator.tryCast(this.getParentShape().getLayoutStyle(), ListStyleDefinition.class);
			return r == null ? false : r.getStored(4290) != null;
		}
	}

	/**
	 * Floating rows (a tblpPr position set) must both float and agree on their position values. Rows
	 * that do not float then compare only their first paragraph's layout properties. Missing content counts as equal.
	 */
	public final boolean sameFormatting(ShapeNode6 cell2) {
		CellProperties props1 = this.properties;
		CellProperties props2 = cell2.properties;
		boolean cellMerged1 = props1.isFloating();
		boolean cellMerged2 = props2.isFloating();
		if (cellMerged1 || cellMerged2) {
			boolean mergeFlagsAgree = cellMerged1 == cellMerged2;
			// The floating-position properties compared are border mode, top inset, width, depth,
			// border width, left inset and right inset.
			if (!mergeFlagsAgree || props1.getBorderMode() != props2.getBorderMode() || props1.getTopInset() != props2.getTopInset()
					|| props1.getWidth() != props2.getWidth() || props1.getDepth() != props2.getDepth()
					|| props1.getBorderWidth() != props2.getBorderWidth() || props1.getLeftInset() != props2.getLeftInset()
					|| props1.getRightInset() != props2.getRightInset()) {
				return false;
			}
		}
		if (!this.properties.isFloating()) {
			ParentNode node1 = this.getFirstChild5();
			ParentNode node2 = cell2.getFirstChild5();
			if (ArgChecks.bothNotNull(node1, node2)) {
				// Compares the layout properties (kind 9) of the first type-8 descendant under
				// each first child.
				DocumentElement para1 = (DocumentElement) node1.getChildAt(8, 0, true);
				DocumentElement para2 = (DocumentElement) node2.getChildAt(8, 0, true);
				if (ArgChecks.bothNotNull(para1, para2)) {
					return para1.buildLayoutProperties(9).isSameAs(para2.buildLayoutProperties(9));
				}
			}
		}
		return true;
	}

	public final void fixBorderCode() {
		// Key 11 is removed only when key 4005 is present and the style at the style index is
		// missing or not of type 3.
		if (this.properties.hasKey(4005)) {
			StyleCollection styles = this.getDocument2().getStyleAccess();
			Style2 style = styles.findStyleById(this.properties.getStyleIndex(), false);
			if (style == null || style.getType() != 3) {
				this.properties.removeKey(11);
			}
		}
	}

	@Override
	@Deprecated
	public Object getStored(int key) {
		return this.properties.getLocal(key);
	}

	@Override
	@Deprecated
	public void setSlot(int key, Object value) {
		this.properties.setLocal(key, value);
	}

	@Override
	@Deprecated
	public Object getItem2(int key) {
		// A stored null is treated as absent and falls through to getCached.
		Object value = this.properties.getLocal(key);
		if (value != null) {
			return value;
		}
		return this.getCached(key);
	}

	@Override
	@Deprecated
	public Object getCached(int key) {
		// With no parent, or a parent layout style that is not a ListStyleDefinition, the static
		// default for the key is returned.
		if (this.getParentShape() != null) {
			ObjectStore r = (ListStyleDefinition) ComponentLocator.tryCast(this.getParentShape().getLayoutStyle(), ListStyleDefinition.class);
			if (r != null) {
				return r.getItem2(key);
			}
		}
		return CellProperties.getStaticDefault(key);
	}

	@Override
	@Deprecated
	public void flush() {
		this.properties.flush();
	}

	@Override
	@Deprecated
	public void reset() {
		this.properties.reset();
	}

	@Override
	public Node5 cloneNodeWithCallback(boolean cloneChildren, PairVisitor2 source) {
		ShapeNode6 copy = (ShapeNode6) super.cloneNodeWithCallback(cloneChildren, source);
		// A detached properties copy keeps edits to the clone from reaching the original. The
		// caches are cleared because PropertyAccessor4 and ShapeList are built around the original
		// node and are rebuilt lazily for the copy.
		copy.properties = (CellProperties) this.properties.cloneDetached();
		copy.cachedLayout = null;
		copy.childList = null;
		return copy;
	}

	@Override
	public boolean accept(DocumentVisitor vistor) throws Exception {
		return acceptVisitor(vistor);
	}

	@Override
	public int visitEnter(DocumentVisitor vistor) throws Exception {
		return vistor.visitShapeNodeStart(this);
	}

	@Override
	public int visitDecision(DocumentVisitor visitor) throws Exception {
		return visitor.visitShapeNodeEnd(this);
	}

	@Override
	public String getText() {
		return super.getText();
	}

	@Override
	public final String getContentString() {
		return ControlChars.CHAR_BEL;
	}

	public final int indexInParent() {
		ParentNode parent = this.getParentShape();
		// Returns -1 for a detached node.
		return parent != null ? parent.indexOfChild(this) : -1;
	}

	public boolean isFirstInParent() {
		// Requires a parent row; the same holds for isLastInParent.
		return this == this.getParentShape().getFirstRow();
	}

	public boolean isLastInParent() {
		return this == this.getParentShape().getLastRow();
	}

	public final ShapeNode6 getPrevious() {
		return (ShapeNode6) getPreviousCompositeSibling();
	}

	public final ShapeNode6 getNext() {
		return (ShapeNode6) getNextCompositeSibling();
	}

	@Override
	public final boolean canContain(Node5 child) {
		return NodeUtils2.isBlockLike(child);
	}

	public final void clearSelections() {
		// Resets the attributes of every type-8 node returned by createIterator(8, true).
		NodeCollection<DocumentElement> pars = this.createIterator(8, true);
		Iterator<DocumentElement> parsIter = pars.iterator();

		while (parsIter.hasNext()) {
			DocumentElement par = parsIter.next();
			par.getAttributes().reset();
		}
	}

	@Override
	public int getNodeType() {
		return 6;
	}

	public final int getDepth() {
		return this.depth;
	}

	public final void setDepth(int level) {
		this.depth = level;
	}

	public final int getGroupIndex() {
		return this.groupIndex;
	}

	public final void setGroupIndex(int level) {
		this.groupIndex = level;
	}

	public ShapeList getChildList() {
		if (this.childList == null) {
			this.childList = new ShapeList(this);
		}
		return this.childList;
	}

	public ContentNode4 getFirstChild5() {
		return (ContentNode4) getNextSibling();
	}

	public ContentNode4 getLastChild5() {
		return (ContentNode4) getPreviousSibling();
	}

	public Row getParentShape() {
		return (Row) this.getNonTransparentParent();
	}

	public final CellProperties getProperties() {
		return this.properties;
	}

	public final void setProperties(CellProperties t) {
		this.properties = t;
	}

	public PropertyAccessor4 getLayoutCache() {
		if (this.cachedLayout == null) {
			// One accessor is built per node, bound to this instance, and reused until a clone
			// clears it.
			this.cachedLayout = new PropertyAccessor4(this);
		}
		return this.cachedLayout;
	}

	public ShapeNode6(Document3 range, CellProperties componentProps) {
		super(range);
		this.properties = componentProps;
	}

	@Override
	@Deprecated
	public PropertyValue2 getTop() {
		return this.properties.getTableNode();
	}

	@Override
	@Deprecated
	public void setTop(PropertyValue2 top) {
		// Setters write top to key 14, bottom to 12, source to 15 and target to 13; the getters
		// read back through named CellProperties accessors.
		this.properties.setLocal(14, top);
	}

	@Override
	@Deprecated
	public PropertyValue2 getBottom() {
		return this.properties.getShapeNode();
	}

	@Override
	@Deprecated
	public void setBottom(PropertyValue2 bottom) {
		this.properties.setLocal(12, bottom);
	}

	@Override
	@Deprecated
	public TypedCopy getSource() {
		return this.properties.getRunNode();
	}

	@Override
	@Deprecated
	public void setSource(TypedCopy source) {
		this.properties.setLocal(15, source);
	}

	@Override
	@Deprecated
	public TypedCopy getTarget() {
		return this.properties.getFieldNode();
	}

	@Override
	@Deprecated
	public void setTarget(TypedCopy target) {
		this.properties.setLocal(13, target);
	}
}

/*
 * Represents an element in a tree of TreeNode2 nodes, with a tag name, an attribute list and a
 * child list chosen by kind. It writes itself through XhtmlWriter: start tag, attributes, children
 * in order, then an end that depends on kind. It also answers NodeSource and SourceNode queries
 * from its attributes: the class attribute as its keys and the style attribute as its property
 * list. The remaining LocaleInfo-style queries return fixed null or false values.
 */
package app.layout;

import app.core.ArgChecks;
import app.core.Text2;

public class XmlElement2 extends TreeNode2 implements NodeSource, SourceNode {
	public static String[] emptyClasses = new String[] {};

	public String tagName;
	public ItemCollection3 children;
	public int order;
	public int kind;

	public AttributeList attributes;
	public double scale;

	public XmlElement2(String tagName) {
		this(tagName, 0);
	}

	public XmlElement2(String tagName, int kind) {
		// An empty tag name is rejected before any field is set.
		ArgChecks.checkNotEmpty(tagName, "tagName");

		this.tagName = tagName;
		this.kind = kind;
		// Kind 1 gets an EmptyStyleList child list and is closed as an empty tag. Other kinds
		// keep real children.
		if(kind == 1)
			this.children = new EmptyStyleList();
		else
			this.children = new ChildNodeList(this);

		this.attributes = new AttributeList();
	}

	public final int getOrder() {
		return this.order;
	}

	public final void setOrder(int order) {
		this.order = order;
	}

	public final double getScale() {
		return this.scale;
	}

	public final void setScale(double scale) {
		this.scale = scale;
	}

	public final String getTagName() {
		return this.tagName;
	}

	public final AttributeList getAttributes() {
		return this.attributes;
	}

	public final ItemCollection3 getChildren3() {
		return children;
	}

	/**
	 * Called when the element is finished: the attribute list gives up its spare capacity.
	 */
	public final void close() {
		this.attributes.compact();
	}

	public final void clearContent() {
		// Unlike close, this also empties the children, but it leaves the attribute entries in
		// place.
		this.attributes.compact();
		this.children.clearItems();
	}

	/**
	 * The copy keeps the tag, kind, order and attributes, but has no children and a scale of 0.
	 */
	public final TreeNode2 copyNode() {
		XmlElement2 element = new XmlElement2(this.tagName, this.kind);
		element.order = this.order;

		for(NamedEntry entry : this.attributes)
			element.attributes.addIfAbsent(entry);

		return element;
	}

	@Override
	public void writeTo(XhtmlWriter writer) throws Exception {
		// Kind 2 sets the start-tag flag. Only kind 1 may end as an empty tag, and all others
		// write a normal end tag.
		boolean shortForm = this.kind == 2;
		writer.writeStartTagWithFlag(this.tagName, shortForm);
		this.attributes.applyAll(writer);
		for(TreeNode2 child : this.children)
			child.writeTo(writer);

		if(this.kind == 1)
			writer.endElement();
		else
			writer.endBlock();
	}

	@Override
	public final String[] getKeys() {
		// The whole class attribute becomes a single key, without splitting on spaces. A missing
		// or empty class gives the shared emptyClasses array.
		String className = this.lookup("class", "");
		return !Text2.equalsNullSafe(className, "") ? new String[]{ className } : emptyClasses;
	}

	@Override
	public final String lookup(String name, String defaultValue) {
		NamedEntry entry = this.attributes.findByName(name);
		return entry != null ? entry.getValue() : defaultValue;
	}

	@Override
	public final String getName() { return this.tagName; }

	@Override
	public final LocaleInfo getParent() { return this.getContent(); }

	@Override
	public final PropertyList getStructure() {
		// The style attribute is cast to StyleAttribute; without one, PropertyList.EMPTY is
		// returned.
		StyleAttribute styleAttribute = (StyleAttribute)this.attributes.findByName("style");
		return styleAttribute != null ? styleAttribute.getStyle() : PropertyList.EMPTY;
	}

	@Override
	public final String translate(String key) {
		// Unlike getKeys, a missing attribute yields null here.
		return this.lookup(key, null);
	}

	@Override
	public final boolean isLocked() { return false; }

	@Override
	public final LocaleInfo[] getChildren() { return null; }

	@Override
	public final boolean isDefault() { return false; }

	@Override
	public final String getDisplayName() { return null; }

	@Override
	public final String getLanguage() { return null; }

	@Override
	public final LocaleInfo getFallback() { return null; }

	@Override
	public final String getCode() { return null; }

	@Override
	public final LocaleInfo getBase() { return null; }

	@Override
	public final boolean isHiddenFlag() { return false; }

	@Override
	public final boolean isReadOnly() { return false; }

	@Override
	public final LocaleInfo getRoot() { return null; }

	@Override
	public final boolean isSelected() { return false; }

	@Override
	public final boolean isEnabledFlag() { return false; }

	@Override
	public final boolean isVisible() { return false; }
}

package app.layout;

import app.core.ComponentLocator;

public final class DocumentNode
		extends ParentNode<Node5>
		implements IndexedAccessor {
	public GlyphPoints layout;
	public ItemList7 cache;

	public DocumentNode(Document3 document) {
		this(document, new PageSetup());
	}

	public DocumentNode(Document3 document, PageSetup properties) {
		super(document);
		this.properties = properties;
	}

	public PageSetup properties;

	public final PageSetup getPropertyStore() {
		return properties;
	}

	public final void setProperties(PageSetup value) {
		properties = value;
	}

	@Override
	@Deprecated
	public final Object readSlot(int key) {
		// Key 2600 is read from the document's list settings. Other keys come from
		// PageSetup.getOption.
		if (key == 2600) {
			return getDocument2().getLists().pageSetup.getOrDefault(key);
		}

		return PageSetup.getOption(key);
	}

	@Override
	@Deprecated
	public final void writeValue(int key, Object value) {
		// Writing 2260 or 2270 removes any stored 2090 first.
		if (key == 2260 || key == 2270) {
			properties.removeKey(2090);
		}

		// Key 2600 goes to the document's list settings, so it is not copied along with this
		// node's properties.
		if (key == 2600) {
			getDocument2().getLists().pageSetup.setLocal(key, value);
		} else {
			properties.setLocal(key, value);
		}
	}

	@Override
	@Deprecated
	public final Object readValue(int key) {
		return properties.getLocal(key);
	}

	@Override
	@Deprecated
	public final Object readObject(int key) {
		var value = readValue(key);
		// A value stored in properties wins, and readSlot supplies it otherwise.
		return value != null ? value : readSlot(key);
	}

	@Override
	public final boolean accept(DocumentVisitor visitor)
			throws Exception {
		return acceptVisitor(visitor);
	}

	@Override
	public final int visitEnter(DocumentVisitor visitor)
			throws Exception {
		return visitor.visitDocumentNodeStart(this);
	}

	@Override
	public final int visitDecision(DocumentVisitor visitor)
			throws Exception {
		return visitor.visitDocumentNodeEnd(this);
	}

	@Override
	public final int getNodeType() {
		return 2;
	}

	@Override
	public final boolean canContain(Node5 node) {
		var type = node.getNodeType();

		// Only node types 3 and 4 are accepted, and only one child per depth. Any other type is
		// refused.
		if (type == 3 || type == 4) {
			return findNodeByType(((BoxElement) node).getDepth()) == null;
		}

		return false;
	}

	public final BoxElement findNodeByType(int type) {
		// Searches from the last child backwards, and every child is cast to BoxElement.
		for (var child = getLastChild(); child != null; child = child.getPreviousSiblingNode()) {
			var part = (BoxElement) child;

			if (part.getDepth() == type) {
				return part;
			}
		}

		return null;
	}

	// Header/footer kinds as the reader gives them: 1 is the primary header, 3 the primary footer.
	public final boolean hasPrimaryHeader() {
		return findNodeByType(Parse.encodeAlignment(1)) != null;
	}

	public final boolean hasPrimaryFooter() {
		return findNodeByType(Parse.encodeAlignment(3)) != null;
	}

	// Break kinds 2 (next page), 3 (even page) and 4 (odd page) start the section on a new page;
	// 0 is continuous and 1 a column break.
	public final boolean hasPageBreak() {
		int type = properties.getBreakType();
		return type == 2 || type == 3 || type == 4;
	}

	public final DocumentNode duplicate() {
		return (DocumentNode) cloneNode(true);
	}

	@Override
	public final Node5 cloneNodeWithCallback(boolean composite, PairVisitor2 callback) {
		//Make a copy of the section properties.
		var copy = (DocumentNode) super.cloneNodeWithCallback(composite, callback);
		// The copy gets its own PageSetup, so edits to it do not reach the source.
		copy.setProperties((PageSetup) properties.cloneDetached());
		// Layout and cache were built with the source node, so both are cleared and rebuilt lazily
		// for the copy.
		copy.layout = null;
		copy.cache = null;
		return copy;
	}

	public final ItemList7 getLayoutCache() {
		if (cache == null) {
			cache = new ItemList7(this);
		}

		return cache;
	}

	public final GlyphPoints getLayoutContext() {
		if (layout == null) {
			layout =
					new GlyphPoints(this, getDocument2().getLists(),
							getDocument2().getStyleAccess(), new OwnerResolver(this));
		}

		return layout;
	}

	public final SimpleNode findChild() {
		return (SimpleNode) (getChildAt(3, 0, false));
	}

	/**
	 * An empty copy of this section (its page setup, no content); with withBody it gets an empty,
	 * finished body to take new paragraphs.
	 */
	public final DocumentNode getOrCreate(boolean withBody) {
		DocumentNode copy = (DocumentNode) cloneNode(false);
		if (withBody) {
			copy.ensureChild();
		}
		return copy;
	}

	/**
	 * True when the section sets none of its own page setup values, so everything comes from the
	 * defaults.
	 */
	public final boolean isDefault() {
		return properties == null || properties.getCount() == 0;
	}

	/**
	 * True for a single-column section, which the ODF writer puts out without a text:section of
	 * its own.
	 */
	public final boolean isFlat() {
		return getPropertyStore().getColumnCount() <= 1;
	}

	public final void ensureChild() {
		//Gets the child or appends a new one, then finishes it.
		var child = findChild();

		if (child == null) {
			child = (SimpleNode) (appendChild(new SimpleNode(getDocument2())));
		}

		// finish() runs on an existing child and on a newly appended one alike.
		child.finish();
	}

	/**
	 * Forwards reads to the document's first section, or to the owner when there is none. Writes
	 * are ignored.
	 */
	public static final class OwnerResolver
			implements IndexedAccessor {
		public DocumentNode owner;

		public OwnerResolver(DocumentNode owner) {
			this.owner = owner;
		}

		@Override
		public final Object readValue(int key) {
			return resolveTarget().readValue(key);
		}

		@Override
		public final void writeValue(int key, Object value) {
		}

		@Override
		public final Object readObject(int key) {
			return resolveTarget().readObject(key);
		}

		@Override
		public final Object readSlot(int key) {
			return resolveTarget().readSlot(key);
		}

		// The document's first section if it has one, else the owner.
		public final IndexedAccessor resolveTarget() {
			// The target is resolved on every call, so it follows changes to the first section.
			var doc = ComponentLocator.find(owner.getDocument2(), Document2.class);

			if (doc != null && doc.getFirstSection() != null) {
				return doc.getFirstSection();
			} else {
				return owner;
			}
		}
	}
}

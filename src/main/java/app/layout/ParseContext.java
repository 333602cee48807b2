/*
 * Carries state for one pass that relates a left and a right Document3: a position, a marker,
 * toggle flags, four working CharMaps created per context, a hidden flag, a root node, and a store
 * that callers may pass in to share. The shorter constructors chain to the five-argument one,
 * which substitutes fresh ToggleFlags and a fresh store when null is passed. The style and
 * relationship accessors read straight through to the corresponding document.
 */
package app.layout;

import app.core.CharMap;

public final class ParseContext {
	public ToggleFlags settings;
	public int position;
	public long marker;
	public Node5 rootNode;
	public CharMap lookupMap;
	public CharMap cacheMap;
	public CharMap pendingMap;
	public CharMap resultMap;
	public boolean hidden;
	public Document3 leftSide;
	public Document3 rightSide;
	public CharMap store;

	public ParseContext(Document3 left, Document3 right,
			int firstSpecialCharOrDefault) {
		this(left, right, firstSpecialCharOrDefault, null);
	}

	/**
	 * Never stale while flag D is set; otherwise stale whenever marker differs from the argument.
	 * marker starts at Long.MAX_VALUE, which no int equals, so every check is stale until
	 * setMarker runs.
	 */
	public final boolean isStale(int refreshDescendantBookmarks) {
		return !settings.isFlagD()
			&& marker != (long) refreshDescendantBookmarks;
	}

	public final void setPosition(int refreshDescendantBookmarks) {
		position = refreshDescendantBookmarks;
	}

	/**
	 * Integer.MIN_VALUE is the store's not-found result, so the style counts as present for any
	 * other value looked up by its istd.
	 */
	public final boolean hasEntry(Style2 style) {
		return store.lookup(style.getIstd()) != Integer.MIN_VALUE;
	}

	public final void setHidden(boolean value) {
		hidden = value;
	}

	public final void setMarker(long value) {
		marker = value;
	}

	public final ToggleFlags getSettings() {
		return settings;
	}

	public final Node5 getRootNode() {
		return rootNode;
	}

	public final boolean isHidden() {
		return hidden;
	}

	public final CharMap getResultMap() {
		return resultMap;
	}

	public final CharMap getPendingMap() {
		return pendingMap;
	}

	public final CharMap getCacheMap() {
		return cacheMap;
	}

	public final CharMap getLookupMap() {
		return lookupMap;
	}

	public final CharMap getStore() {
		return store;
	}

	public final ListCollection getRightTable() {
		return rightSide.getRelationships();
	}

	public final ListCollection getLeftTable() {
		return leftSide.getRelationships();
	}

	public final StyleCollection getRightRange() {
		return rightSide.getStyleAccess();
	}

	public final StyleCollection getLeftRange() {
		return leftSide.getStyleAccess();
	}

	public final Document3 getRightSide() {
		return rightSide;
	}

	public final Document3 getLeftSide() {
		return leftSide;
	}

	public final void setRootNode(Node5 value) {
		rootNode = value;
	}

	public final int getPosition() {
		return position;
	}

	public ParseContext(Document3 left, Document3 right, int pos,
			ToggleFlags flags) {
		this(left, right, pos, flags, null);
	}

	public ParseContext(Document3 left, Document3 right, int pos,
			ToggleFlags flags, CharMap referenceStore) {
		this.lookupMap = new CharMap();
		this.cacheMap = new CharMap();
		this.pendingMap = new CharMap();
		this.resultMap = new CharMap();
		this.marker = Long.MAX_VALUE;
		leftSide = left;
		rightSide = right;
		position = pos;
		settings = flags == null ? new ToggleFlags() : flags;
		store = referenceStore == null ? new CharMap() : referenceStore;
	}
}

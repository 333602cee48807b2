package app.layout;

/**
 * Wraps a node, remembering the document's node counter at creation and
 * creating its helper collections on first use.
 */
public class NodeHandle {
	public Node5 node;
	public int positionIndex;
	public BookmarkCollection drawingInfo;
	public ItemList3 extraInfo;
	public NodeHandle(Node5 mOwner) {
		node = mOwner;
		Document3 doc = node.getDocument2();
		// -1 when the node belongs to no document.
		positionIndex = doc == null ? -1 : doc.getNodeCounter();
	}
	public BookmarkCollection getBookmarks() {
		if (drawingInfo == null) { drawingInfo = new BookmarkCollection(node); }
		return drawingInfo;
	}
	public ItemList3 getFormFields() {
		if (extraInfo == null) { extraInfo = new ItemList3(node); }
		return extraInfo;
	}
	public void delete() {
		// Children are cleared before the node is detached from its parent.
		if (node.isComposite()) { ((ParentNode) node).clearChildren(); }
		if (node.getParent() != null) { node.getParent().removeChild(node); }
	}
}

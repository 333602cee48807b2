/*
 * Gathers destination entries into an outline tree, then converts that tree into linked render
 * nodes and renders them. Nodes are added with addNamedNode or addIndexedNode; build must run
 * before getName or render, since root stays null until then.
 */
package app.core;

public final class TreeBuilder {

	public FormFieldContext document;
	public RenderSink root;
	public OutlineTree tree;
	
	public TreeBuilder(FormFieldContext document) {
		this.document = document;
		tree = new OutlineTree(document.getOwner().getContext());
	}
	
	public boolean isEmpty() {
		return tree.getRoot().getChildren().size() == 0;
	}
	
	public String getName() {
		return root.getName();
	}
	
	public void build() {
		root = buildNode(tree.getRoot(), true);
	}
	
	public void addNamedNode(NameFormatter parent, Destination action) {
		NamedValue namedValue = new NamedValue(parent.getName(), action);
		tree.addNamedNode(parent, namedValue);
	}
	
	public void render(Processor rootDict) throws Exception {
		root.render(rootDict);
	}
	
	/**
	 * Recursively mirrors the tree: children are chained in order through next and previous
	 * sibling links, with firstChild, lastChild and parent set; recursive calls pass false for
	 * isRoot.
	 */
	public RenderSink buildNode(TreeNode treeNode, boolean isRoot) {
		RenderSink currentNode = new RenderSink(document, (NamedValue)treeNode.getPayload(), treeNode.isFlag(), isRoot);
		for (TreeNode childNode : treeNode.getChildren()) {
			RenderSink nextNode = buildNode(childNode, false);
			if (currentNode.firstChild == null) {
				currentNode.firstChild = nextNode;
			} else {
				RenderSink lastChild = currentNode.lastChild;
				lastChild.nextSibling = nextNode;
				nextNode.prevSibling = lastChild;
			}
			currentNode.lastChild = nextNode;
			nextNode.parent = currentNode;
		}
		return currentNode;
	}

	public void addIndexedNode(PointOp pos, Destination action) {
		NamedValue namedValue = new NamedValue(pos.getName(), action);
		tree.addIndexedNode(pos, namedValue);
	}
}

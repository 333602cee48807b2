/*
 * Defines an empty node bound to the given document that accepts every visitor without calling it,
 * reports node type 36 and yields empty text.
 */
package app.layout;

public final class PlaceholderNode extends Node5 {

	public PlaceholderNode(Document3 parent) {
		super();
		setDocument(parent);
	}

	@Override
	public final boolean accept(DocumentVisitor visitor) {
		return true;
	}

	@Override
	public final int getNodeType() {
		return 36;
	}

	@Override
	public final String getText() {
		return "";
	}

}

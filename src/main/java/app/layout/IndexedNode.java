/*
 * Holds a Length node, an index and a finished flag; the constructor sets them and the getters
 * read them.
 */
package app.layout;

public final class IndexedNode {
	public Length node;
	public int index;
	public boolean finished;

	public IndexedNode(Length node, int index, boolean finished) {
		this.node = node;
		this.index = index;
		this.finished = finished;
	}

	public final boolean isFinished() {
		return finished;
	}

	public final int getIndex() {
		return index;
	}

	public final Length getNode() {
		return node;
	}
}

package app.layout;

import app.core.BinaryReader;

/**
 * Implements a ReadAction that forwards to a BookmarkTable.
 */
public final class ListenerForwarder implements ReadAction {
	/**
	 * The wrapped table.
	 */
	public BookmarkTable target;

	/**
	 * Initiates a new instance of ListenerForwarder
	 * @param target The wrapped table
	 */
	public ListenerForwarder(BookmarkTable target) {
		this.target = target;
	}

	/**
	 * Forwards the reader and the start offset to the wrapped table.
	 * @param reader The reader being read from.
	 * @param startOffset The start offset.
	 * @param endOffset Not used.
	 */
	@Override
	public final void apply(BinaryReader reader, int startOffset, int endOffset) throws Exception {
		// The end offset is ignored; only the start offset reaches the table.
		target.readBookmarkStart(reader, startOffset);
	}
}

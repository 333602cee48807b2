package app.layout;

/**
 * Walks a chain of blocks, starting at the first child of a container.
 * <p>
 */
public final class ItemCursor extends DocumentWriterState {
	/** Creates an instance of this class. */
	public ItemCursor(LayoutBox5 context) {
		super(context);
		// With no first child, context is null and the cursor is empty from the start.
		this.context = (FlowBlock) context.getTail();
	}

	/** Returns true if there is no current block. */
	@Override
	public final boolean isEmpty() {
		return context == null;
	}

	/** Returns true if there is no current block or it has no layout. */
	@Override
	public final boolean isActive() {
		// Also true when the cursor is empty.
		return isEmpty() || !((FlowBlock) context).hasLayout();
	}

	/** Moves to the next block and returns true if there is one. */
	@Override
	public final boolean isComplete() {
		// Past the last block, context becomes null, and later calls return false without moving.
		if (!isEmpty())
			context = context.getNextPart();
		
		return !isEmpty() ;
	}
}

package app.layout;

/**
 * Walks every block of a row that is not hidden, from its first child to its last. Unlike
 * ItemCursor the walk starts before the first block, so the first isComplete call moves onto it.
 */
public final class DefaultRowState extends DocumentWriterState {

	public final LayoutBox5 row;
	public boolean started;

	public DefaultRowState(LayoutBox5 row) {
		super(row);
		this.row = row;
	}

	/** Returns true if there is no current block. */
	@Override
	public final boolean isEmpty() {
		return context == null;
	}

	/** Every block of a shown row is rendered, laid out or not. */
	@Override
	public final boolean isActive() {
		return true;
	}

	/** Moves to the next block (the first one on the first call) and returns true if there is one. */
	@Override
	public final boolean isComplete() {
		if (!started) {
			started = true;
			context = row.getTail();
		} else if (!isEmpty()) {
			context = context.getNextPart();
		}
		return !isEmpty();
	}
}

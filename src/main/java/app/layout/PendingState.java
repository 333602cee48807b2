/*
 * Holds one optional pending cell reference beside a fixed owner and editor context, with a dirty
 * flag that records how the last pending value was dropped.
 */
package app.layout;

public final class PendingState {
	public CellRef pending;
	public DocumentEditor context;
	public boolean dirty = false;
	public CitationFormat owner;

	public PendingState(CitationFormat owner, DocumentEditor ctx) {
		this.owner = owner;
		this.context = ctx;
	}

	public final void setPending(CellRef value) {
		this.pending = value;

	}

	public final boolean isDirty() {
		return dirty;
	}

	public final boolean hasPending() {
		return pending != null;
	}

	public final CellRef getPending() {
		return pending;
	}

	public final DocumentEditor getContext() {
		return context;
	}

	/**
	 * Drops the pending value and sets dirty, while clearPending drops it and resets dirty, so
	 * isDirty reports which of the two ran last.
	 */
	public final void discardPending() {
		this.pending = null;
		this.dirty = true;
	}

	public final void clearPending() {
		this.pending = null;
		this.dirty = false;
	}

	public final CitationFormat getOwner() {
		return this.owner;
	}

}

/*
 * Keeps four independent document state flags. Each mark method only sets its flag to true and
 * nothing here resets one, though the public fields can also be written directly.
 */
package app.core;

public final class DocumentFlags implements NodeSource {
	public boolean ready = false;
	public boolean visible = false;
	public boolean closed = false;
	public boolean dirty = false;

	public final void markDirty() {
		dirty = true;
	}

	public final boolean isDirty() {
		return dirty;
	}

	public final void markClosed() {
		closed = true;
	}

	public final boolean isClosed() {
		return closed;
	}

	public final void markVisible() {
		visible = true;
	}

	public final boolean isVisible() {
		return visible;
	}

	public final void markReady() {
		ready = true;
	}

	public final boolean isReady() {
		return ready;
	}
}

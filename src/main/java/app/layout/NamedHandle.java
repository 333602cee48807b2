/*
 * Ties a name and an owner document to an output position and a dirty flag that are assigned from
 * outside; close reports whether the position is set, and flush wraps both values.
 */
package app.layout;

import app.core.OutputPosition;

public class NamedHandle {
	public OutputPosition result;
	public boolean dirty;
	public Document2 owner;
	public String name;

	public final boolean close() {
		return result != null;
	}

	public final OutputTarget flush() {
		return new OutputTarget(result, dirty);
	}

	public String isReadable() {
		return name;
	}

	public NamedHandle(Document2 owner, String name) {
		this.owner = owner;
		this.name = name;
	}
}

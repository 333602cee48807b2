/*
 * Mutable holder for a start node, an end node, an enabled flag and a clip path. The fields are
 * public, so setters are not the only way to change them, and no values are checked.
 */
package app.core;

public final class PathState
{
	public PathNode start;

	public PathNode end;

	public boolean enabled;

	public Path2 clip;

	public final void setEnabled(final boolean enabled) {
		this.enabled = enabled;
	}

	public final void setEnd(final PathNode end) { this.end = end; }

	public final void setStart(final PathNode start) { this.start = start; }

	public final void setClip(final Path2 clip) {
		this.clip = clip;
	}

	public final PathNode getEnd() { return this.end; }

	public final PathNode getStart() { return this.start; }

	public final boolean isEnabled() { return this.enabled; }

	public final Path2 getClip() { return this.clip; }
}

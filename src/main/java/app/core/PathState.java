package app.core;

/**
 * Plain holder. Setters store references as given, null included, with no copy or check.
 */
public final class PathState
{
	public DrawContext start;

	public DrawContext end;

	public boolean enabled;

	public Path2 clip;

	public final void setEnabled(final boolean enabled) {
		this.enabled = enabled;
	}

	public final void setEnd(final DrawContext end) { this.end = end; }

	public final void setStart(final DrawContext start) { this.start = start; }

	public final void setClip(final Path2 clip) {
		this.clip = clip;
	}

	public final DrawContext getEnd() { return this.end; }

	public final DrawContext getStart() { return this.start; }

	public final boolean isEnabled() { return this.enabled; }

	public final Path2 getClip() { return this.clip; }
}

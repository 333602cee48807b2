/*
 * Copies a line spec into a new CloneableRun and stores its model as a stroke style's secondary
 * attribute.
 */
package app.layout;

import app.core.StrokeStyle;

public final class CloneableRun extends LineSpec {
	
	public final LineSpec copy() {
		CloneableRun run = new CloneableRun();
		copyTo(run);
		return run;
	}
	
    public final void addTo(StrokeStyle strokeStyle) {
        strokeStyle.getAttributes().setSecondary(toModel());
    }
}

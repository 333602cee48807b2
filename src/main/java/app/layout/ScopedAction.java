/*
 * Template for work done on a field. run sets the field's separator and part 1, then calls body.
 * When restoreFlag is set, run finally hands range 1 of the target to a visitor that was opened
 * before any of these steps.
 */
package app.layout;

public abstract class ScopedAction {
	public ContentNode2 target;
	public boolean restoreFlag;

	public abstract void body() throws Exception;

	public ScopedAction(ContentNode2 docField) {
		// Defaults restoreFlag to true.
		this(docField, true);
	}

	public final ContentNode2 getTarget() {
		return target;
	}

	public final void run() throws Exception {
		ElementVisitor changeTracker = null;
		if (restoreFlag) {
			// The stream is opened before ensureSeparator and body run. If body throws, visit is
			// skipped.
			changeTracker = getTarget().getSettings().buildFormatters().openStream();
		}
		getTarget().ensureSeparator(true);
		getTarget().applyPart(1);
		this.body();

		if (changeTracker != null) {
			changeTracker.visit(this.getTarget().getRange(1));
		}
	}

	public ScopedAction(ContentNode2 docField, boolean flag) {
		target = docField;
		restoreFlag = flag;
	}
}

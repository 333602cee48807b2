package app.layout;

public abstract class ScopedAction {
	public DocField target;
	public boolean restoreFlag;

	public abstract void body() throws Exception;

	public ScopedAction(DocField docField) {
		this(docField, true);
	}

	public final DocField getTarget() {
		return target;
	}

	/**
	 * ensureSeparator and applyPart(1) always run before body. The visitor is made before body and
	 * visits range 1 only after body returns, so it is not applied when body throws.
	 */
	public final void run() throws Exception {
		ElementVisitor changeTracker = null;
		if (restoreFlag) {
			changeTracker = getTarget().getOwner().getContext().createVisitor();
		}
		getTarget().ensureSeparator(true);
		getTarget().applyPart(1);
		this.body();

		if (changeTracker != null) {
			changeTracker.visit(this.getTarget().getRange(1));
		}
	}

	public ScopedAction(DocField docField, boolean flag) {
		target = docField;
		restoreFlag = flag;
	}
}

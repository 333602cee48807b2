/*
 * Calls prepareForSave on the target on the first execute only; initialized is set after that
 * call, so if it throws, the next execute tries again.
 */
package app.layout;

public final class RunOnceTask implements Executable {
	public Document2 target;
	public boolean initialized;

	public RunOnceTask(Document2 document) {
		this.target = document;
	}

	@Override
	public final void execute() throws Exception {
		if (initialized)
			return;
		target.prepareForSave();
		initialized = true;
	}

	@Override
	public final Object result() {
		return RunOnceTask.class;
	}
}

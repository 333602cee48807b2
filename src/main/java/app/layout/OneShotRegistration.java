package app.layout;

/**
 * Registers a listener on the document's layer the first time it is executed.
 */
public final class OneShotRegistration implements Executable {
	public boolean done;
	public LayoutWalker2 document;
	public ContextHandler listener;

	public OneShotRegistration(LayoutWalker2 pDoc, ContextHandler pListener) {
		document = pDoc;
		listener = pListener;
	}

	@Override
	public final void execute() {
		// done is set only after register returns, so a failed registration is retried on the next
		// call.
		if (done) {
			return;
		}

		document.getLayer().register(listener);
		done = true;
	}

	@Override
	public final Object result() {
		// Yields the listener's class, not any registration outcome.
		return listener.getClass();
	}
}

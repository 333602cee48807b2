/*
 * Line node that renders by passing itself to the listener's onHook callback.
 */
package app.layout;

public final class HookNode extends SubtitleLine {

	public HookNode(Parent parent) {
		super(parent);
	}

	@Override
	public final void render(Listener listener) throws Exception {
		listener.onHook(this);
	}
}

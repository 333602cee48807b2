package app.core;

/**
 * A Type for chained handlers.
 * 
 */
public class ChainedHandler extends Node3 implements Handler2 {

	/**
	 * Parent as handler
	 */
	public Handler2 next;

	public ChainedHandler() {
		super(null);
	}

	@Override
	public final void attach(XmlWriter parent) {
		super.attach(parent);
		// The parent must implement Handler2, or this cast throws after attaching.
		this.next = (Handler2) parent;
	}

}

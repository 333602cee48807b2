package app.layout;

import app.core.AbstractFlag;
import app.core.ParameterSource;

/**
 * Parameter source backed by a {@link ReturnFlagTracker} node.
 */
public final class NodeWrapper extends ParameterSource {
	public ReturnFlagTracker node = new ReturnFlagTracker();

	@Override
	public final AbstractFlag getParameters() {
		return this.node;
	}

	/**
	 * Reports the wrapped node's wasCalled state, not a count of child nodes.
	 */
	public final boolean hasChildren() {
		return this.node.wasCalled();
	}
}

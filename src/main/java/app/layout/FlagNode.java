/*
 * A styled element with one boolean enabled flag that reports node type 4.
 */
package app.layout;

public class FlagNode extends StyledElement  {

	public boolean enabled;

	public final boolean isEnabled() {
		return this.enabled;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public final int getNodeType() {
		return 4;
	}
}

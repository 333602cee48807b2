/*
 * Holds one on/off flag, on by default, for a styled element that reports node type 5.
 */
package app.layout;

public final class BooleanOption extends StyledElement {

	public boolean enabled;
	
	public BooleanOption() {
		enabled = true;
	}
	
	public final boolean isEnabled() {
		return enabled;
	}
	
	public final void setEnabled(boolean value) {
		enabled = value;
	}
	
	@Override
	public final int getNodeType() {
		return 5;
	}
}

/*
 * A copyable node that always reports exactly three children.
 */
package app.layout;

public final class ThreeStateKind extends CopyableNode {
	@Override
	public final int getChildCount() {
		return 3;
	}
}

/*
 * Copyable node type that reports exactly one child in every case.
 */
package app.layout;

public final class DefaultOrderTask extends CopyableNode {
	@Override
	public final int getChildCount() {
		return 1;
	}
}

/*
 * Copyable node that reports a fixed count of 4 children.
 */
package app.layout;

public final class SpacingNode extends CopyableNode {
    @Override
    public final int getChildCount() {
        return 4;
    }
}

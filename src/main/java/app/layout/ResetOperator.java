/*
 * Attribute handler that resets the holder's shape tree and ignores the index.
 */
package app.layout;

public final class ResetOperator extends AttributeHandler
{
	@Override
	public final void process(OleConverter holder, int index) {
		holder.getShapeTree().reset();
	}
}

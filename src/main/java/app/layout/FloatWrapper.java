/*
 * Stacks child items by lowering a shared offset by each child's base size. It widens its own
 * rectangle to cover each visible child and records the y that a follow-on line starts from.
 */
package app.layout;

import app.core.PointPacker;
import app.core.Rect2;

public final class FloatWrapper extends ShapeBase2
{

	public FloatWrapper(long rangeValue)
	{
		super(rangeValue);
		// currentY starts from the low 32 bits of rangeValue, read as float bits.
		this.currentY = Float.intBitsToFloat((int) rangeValue);
	}

	@Override
	public final void attachChild(SpacingMetrics state)
	{
		setPosition(getChildPosition(state));
		state.setExtra(PointPacker.packFloats(getOffset() - state.getScaledHeight(), getPosition().getY()));
		getChildren().add(state);
		final float top = getOffset();
		setOffset(getOffset() - state.getBaseSize());
		// A table child leaves currentY at the offset before it. With offset 100 and base size 20,
		// currentY is 100 rather than 80.
		if (!state.isTable())
		{
			this.currentY = getOffset();
		}
		else
		{
			this.currentY = top;
		}
	}

	@Override
	public final Rect2 getChildPosition(SpacingMetrics state)
	{
		final float height = Math.max(getPosition().getHeight(), state.getScaledWidth());
		float left = getPosition().getLeft();
		float max = getPosition().getRight();
		if (state.isVisible())
		{
			left = Math.min(left, getOffset() - state.getScaledHeight());
			max = Math.max(max, getOffset());
		}
		final float right = max - left;
		return new Rect2(left, getPosition().getY(), right, height);
	}

	public float currentY;

	@Override
	public final ShapeBase2 copyWith(boolean expand, float availableWidth)
	{
		return new FloatLine(PointPacker.packFloats(currentY, getPosition().getBottom() + availableWidth));
	}

}

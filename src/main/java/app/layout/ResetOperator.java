package app.layout;

public final class ResetOperator extends ValueHandler
{
	@Override
	public final void applyReset(Holder holder, int index) {
		holder.getShapeTree().reset();
	}
}

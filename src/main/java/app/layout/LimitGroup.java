/*
 * Stacks an upper and a lower MathBox in a column, ordered by the upper flag. addChild routes
 * style kind 8 to the upper part and kind 16 to the lower part, and rejects any other kind.
 */
package app.layout;

public final class LimitGroup extends ColumnLayout
{
	public boolean upper;
	public MathBox upperPart;
	public MathBox lowerPart;

	public LimitGroup(final ContextHolder contextHolder, final MathNode mathNode, final boolean upper) {
		super(contextHolder, mathNode);
		this.upper = upper;
		this.upperPart = new MathBox(contextHolder, mathNode);
		this.lowerPart = new MathBox(contextHolder, mathNode);
		if (this.upper) {
			// Uses the base addChild directly, because this class's override would route the parts
			// into themselves.
			super.addChild(this.upperPart);
			super.addChild(this.lowerPart);
		}
		else {
			super.addChild(this.lowerPart);
			super.addChild(this.upperPart);
		}
	}

	@Override
	public final void layout() throws Exception {
		// The lower part's children are laid out and scaled by the rounded 0.72 factor before the
		// column itself is laid out.
		for (final MathBox child : this.lowerPart.getChildren()) {
			child.layoutOnce();
			child.scaleUniform(roundToUnit(0.72f));
		}
		super.layout();
		float n;
		if (this.upper) {
			n = this.upperPart.getAxis();
		}
		else {
			// With the lower part on top, the axis shifts by its height. For example, a lower
			// height of 10 and an upper axis of 4 give 14.
			n = this.lowerPart.bounds.getHeight() + this.upperPart.getAxis();
		}
		this.setAxis(n);
	}

	@Override
	public final void addChild(final MathBox child) {
		switch (child.getNode().getStyle().getKind()) {
			default: {
				throw new IllegalArgumentException("Cannot add child of this type to the UpperLimit/LowerLimit element. Only Argument and Limit parts are allowed.");
			}
			case 8: {
				this.upperPart.addChild(child);
				break;
			}
			case 16: {
				this.lowerPart.addChild(child);
				break;
			}
		}
	}
}

/*
 * Sized value built with code 16 whose start is the unit's width.
 */
package app.layout;

public final class SpacingProperty2 extends SizedValue {
	
	public SpacingProperty2(EdgeLayout owner) {
		super(owner, 16);
	}
	
	@Override
	public final float getStart() {
		return this.unit.getWidth();
	}
}

/*
 * Path shape for an indent offset: one segment from the indent's resolved border, then a point at
 * the negated right indent projected by the cosine and sine of the angle, so an indent of 10 at 0
 * radians gives (-10, 0).
 */
package app.layout;

import app.core.PathShape;

public final class OffsetTransform  extends PathShape {

	public OffsetTransform(IndentSpec indent,
			TableLookup lookup) {
		super();
		setIndex(0);
		addSegment(indent.getBorder().resolve(lookup, null));
		double floatHangingIndent = -indent.getRightIndent() * Math.cos(indent.getAmount()
				.getRadians());
		double verticalShift = -indent.getRightIndent() * Math.sin(indent.getAmount()
				.getRadians());
		getXCurve().add(floatHangingIndent);
		getYCurve().add(verticalShift);
		setOriginX(1.0);
		setOriginY(0.0);
		setOffsetX(0.0);
		setOffsetY(1.0);
		setMinX(0.5);
		setMinY(0.5);
		setMaxY(0.0);
		setMaxX(0.0);
	}
}

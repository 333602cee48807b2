/*
 * Viewport state fixed to map mode 8, whose extents are packed longs of two floats with x in the
 * low 32 bits and y in the high. The set-mode methods rebuild windowY and viewportY from the
 * stored position, dividing by a per-mode divisor and then scaling windowY by scaleX and scaleY.
 * The window and viewport setters act only in modes 7 and 8, ignore modes 1 to 6 and throw for any
 * other mode. Each path that does not throw ends with invalidate.
 */
package app.core;

public final class ScaleViewport extends ViewportState {
	public long position = 0;
	public float scaleX;
	public float scaleY;

	public ScaleViewport(long position, long viewportExtent, long windowExtent, float scaleX, float scaleY) {
		mapMode = 8;
		windowY = viewportY = windowExtent;
		windowX = viewportX = viewportExtent;
		this.position = position;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	@Override
	public final void setModeMetric() {
		applyUnitScale(0.28346458f);
	}

	@Override
	public final void setModeLoMetric() {
		// Resets both extents to one unit before scaling, so afterwards windowY equals (scaleX,
		// scaleY) and viewportY stays (1,1).
		windowY = viewportY = FloatBits.packFloats(1.0f, 1.0f);
		scaleFromSpan();
	}

	@Override
	public final void setModeHiMetric() {
		applyUnitScale(0.28346458f);
	}

	@Override
	public final void setModeLoEnglish() {
		applyUnitScale(0.028346457f);
	}

	@Override
	public final void setModeHiEnglish() {
		applyUnitScale(0.71999997f);
	}

	@Override
	public final void setModeTwips() {
		applyUnitScale(0.072000004f);
	}

	@Override
	public final void setModeIsotropic() {
		applyUnitScale(0.05f);
	}

	@Override
	public final void setWindowScale(ScaleMapping mapping) {
		// Mode 7 maps windowY and then refits viewportY to windowY's aspect ratio; mode 8 maps
		// windowY alone.
		switch (mapMode) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				break;
			case 7:
				windowY = mapping.mapPoint(windowY);
				adjustOrientation(viewportY);
				break;
			case 8:
				windowY = mapping.mapPoint(windowY);
				break;
			default:
				throw new IllegalStateException("Unexpected map mode.");
		}
		invalidate();
	}

	@Override
	public final void setWindowWidth(long size) {
	}

	@Override
	public final void setViewportWidthInternal(long size) {
	}

	@Override
	public final void setWindowHeightInternal(long size) {
		viewportX = size;
		invalidate();
	}

	@Override
	public final void setViewportHeightInternal(long size) {
		switch (mapMode) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				break;
			case 7:
				adjustOrientation(size);
				break;
			case 8:
				viewportY = size;
				break;
			default:
				throw new IllegalStateException("Unexpected map mode.");
		}

		invalidate();
	}

	// Keeps the aspect ratio of windowY while fitting the given extent.
	public final void adjustOrientation(long windowExtent) {
		// A zero height in either value gives an infinite or NaN ratio. E.g. extent (100,100) with
		// windowY (200,100): 2 is above 1, so viewportY becomes (100,50).
		float winAspect = Math.abs(Float.intBitsToFloat((int) windowExtent) / FloatBits.unpackHighFloat(windowExtent));
		// When windowY is proportionally wider than the extent, the extent's x is kept and y
		// shrinks; otherwise y is kept and x shrinks. Each new value takes the sign of the
		// extent's own component.
		float viewAspect = Math.abs(Float.intBitsToFloat((int) windowY) / FloatBits.unpackHighFloat(windowY));
		if (viewAspect > winAspect) {
			viewportY = FloatBits.packFloats(Float.intBitsToFloat((int) windowExtent),
					MathUtils.signum(FloatBits.unpackHighFloat(windowExtent)) * Math.abs(Float.intBitsToFloat((int) windowExtent)) / viewAspect);
		} else {
			viewportY = FloatBits.packFloats(MathUtils.signum(Float.intBitsToFloat((int) windowExtent)) * Math.abs(FloatBits.unpackHighFloat(windowExtent)) * viewAspect,
					FloatBits.unpackHighFloat(windowExtent));
		}
	}

	/**
	 * Multiplies windowY in place, so calling this twice applies the scale twice.
	 */
	public final void scaleFromSpan() {
		windowY = FloatBits.packFloats(Float.intBitsToFloat((int) windowY) * scaleX, FloatBits.unpackHighFloat(windowY) * scaleY);
	}

	/**
	 * windowY becomes position with y negated, viewportY becomes position divided by the divisor,
	 * and then windowY is scaled. E.g. position (100,50) with divisor 0.5 and scale 1 gives
	 * windowY (100,-50) and viewportY (200,100).
	 */
	public final void applyUnitScale(float divisor) {
		windowY = FloatBits.packFloats(Float.intBitsToFloat((int) position), -FloatBits.unpackHighFloat(position));
		viewportY = FloatBits.packFloats(Float.intBitsToFloat((int) position) / divisor, FloatBits.unpackHighFloat(position) / divisor);
		scaleFromSpan();
	}
}

package app.layout;

import app.core.BoundsEncoder;
import app.core.FloatBits;
import app.core.PointPacker;
import app.core.Rect2;

/**
 * Encapsulates viewport properties for an image.
 */
public final class ImageViewport {
	/**
	 * Calculates the image rotation from the given grid specification.
	 * @param chartSpec the grid specification
	 * @return the rotation in degrees
	 */
	public static int computeRotation(final GridSpec chartSpec) {
		// Rows 1, 3 and 5 give 90 degrees and row 2 gives 270; every other count, including 4,
		// gives 0.
		switch (chartSpec.getRows()) {
			case 1:
				return 90;

			case 2:
				return 270;

			case 3:
			case 5:
				return 90;

			default:
				return 0;
		}
	}

	/**
	 * Swaps the two packed components of the value when requested and the image is
	 * rotated.
	 * @param bounds         the packed size
	 * @param currentVisible whether the rotation is applied
	 * @return the packed size in rotated coordinates
	 */
	public final long adjustForRotation(final long bounds, final boolean currentVisible) {
		// When rotated, this repacks with the high float first and the low-bits float second. A
		// zero rotation or a false flag returns the value unchanged.
		return (!currentVisible || this.rotationDegrees == 0) ? bounds : FloatBits.packFloats(FloatBits.unpackHighFloat(bounds), Float.intBitsToFloat((int) bounds));
	}

	/**
	 * Gets the raw rectangle.
	 * @return the raw rectangle
	 */
	public final Rect2 getRawRect() {
		return this.rawRect;
	}

	/**
	 * Sets the raw rectangle from a location and a size given in unrotated
	 * coordinates.
	 * @param topLeftCorner the packed location
	 * @param bottomRightCorner the packed size
	 */
	public final void setRawRect(final long topLeftCorner, final long bottomRightCorner) {
		// The size is stored already adjusted, so getRawCorner(true) applies the adjustment a
		// second time.
		this.rawRect = new Rect2(topLeftCorner, adjustForRotation(bottomRightCorner, true));
	}

	/**
	 * Gets the size of the raw rectangle.
	 * @param visible whether the rotation is applied
	 * @return the packed size
	 */
	public final long getRawCorner(final boolean visible) {
		return adjustForRotation(this.rawRect.getSizeBits(), visible);
	}

	/**
	 * Image rotation in degrees.
	 * @return the rotation in degrees
	 */
	public final int getRotation() {
		return this.rotationDegrees;
	}

	/**
	 * Gets the display rectangle.
	 * @return the display rectangle
	 */
	public final Rect2 getDisplayRect() {
		return this.displayRect;
	}

	/**
	 * Gets the rotated size of the display rectangle.
	 * @return the packed size
	 */
	public final long getDisplayCorner() {
		return adjustForRotation(this.displayRect.getSizeBits(), true);
	}

	/**
	 * Gets the insets of the image.
	 * @return the insets
	 */
	public final EdgeInsets getBounds() {
		return this.bounds;
	}

	/**
	 * Rotation in degrees.
	 */
	public int rotationDegrees = 0;

	/**
	 * The raw rectangle.
	 */
	public Rect2 rawRect;

	/**
	 * The display rectangle.
	 */
	public Rect2 displayRect;

	/**
	 * The insets of the image.
	 */
	public EdgeInsets bounds;

	/**
	 * Constructs the viewport.
	 * @param gridInfo the frame
	 * @param boundsLayout the layout used to transform points
	 * @param regionInfo the region of the image
	 */
	public ImageViewport(final DrawingShape gridInfo, final ShapeLayout4 boundsLayout, final Region2 regionInfo) {
		this.rotationDegrees = computeRotation(gridInfo);
		// Both rectangles start as Rect2.EMPTY; displayRect is replaced at the end of the
		// constructor.
		this.displayRect = this.rawRect = Rect2.EMPTY;

		final float gw = gridInfo.getSizeWidth();
		final float gh = gridInfo.getSizeHeight();

		final Rect2 boundsRegion = regionInfo.getBounds();
		final float bd = (float) gridInfo.getLineWidth();

		// half of the border, counted only when the frame is drawn
		final float bs = (!gridInfo.isLineVisible() ? 0.f : bd) * 0.5f;
		// The region is expressed in frame-relative units; for example, x 50 in a frame 200 wide
		// gives 0.25.
		final Rect2 gridRelative = new Rect2(boundsRegion.getX() / gw, boundsRegion.getY() / gh,
				boundsRegion.getWidth() / gw, boundsRegion.getHeight() / gh);

		float sx = 1.f;
		float sy = 1.f;
		if (boundsLayout.getTransform() != null) {
			sx = boundsLayout.getTransform().getScaleX();
			sy = boundsLayout.getTransform().getScaleY();
		}
		// The region end holds the width in its low 32 bits and the height in its high half. Both
		// are scaled by the layout transform when one exists.
		final float fw = Float.intBitsToFloat((int) regionInfo.getEnd()) * sx;
		final float fh = FloatBits.unpackHighFloat(regionInfo.getEnd()) * sy;
		final float sl = (float) gridInfo.getGeometry().getHeight() + bs;
		final float st = (float) gridInfo.getGeometry().getSpacing() + bs;
		final float sr = (float) gridInfo.getGeometry().getOffset() + bs;
		final float sb = (float) gridInfo.getGeometry().getWidth() + bs;

		float innerWidth = fw - sl - sr;
		float innerHeight = fh - st - sb;
		// Margins wider than the scaled region clamp the inner size to 0, so all relative edges
		// collapse onto the left or top margin.
		if (innerWidth < 0.f) {
			innerWidth = 0.f;
		}
		if (innerHeight < 0.f) {
			innerHeight = 0.f;
		}

		// For example, relative left 0.25 with inner width 100 and margin 10 gives 35.
		final float fl = gridRelative.getLeft() * innerWidth + sl;
		final float fr = innerWidth * gridRelative.getRight() + sl;
		final float ft = gridRelative.getTop() * innerHeight + st;
		final float fb = innerHeight * gridRelative.getBottom() + st;
		// The right and bottom insets are measured from the region end with sx and sy applied.
		this.bounds = new EdgeInsets(fl, ft, fw - fr, fh - fb);

		// Any snapped rotation other than 0, 90, 180, 270 or 360 throws IllegalArgumentException;
		// 360 is treated like 0.
		final int degrees = (int) ShapeLayout4.snapToRightAngle((float) gridInfo.getSpanWeight());
		switch (degrees) {
			case 0:
				break;

			case 90:
				this.bounds = new EdgeInsets(this.bounds.bottom, this.bounds.left, this.bounds.top, this.bounds.right);
				break;

			case 180:
				this.bounds = new EdgeInsets(this.bounds.right, this.bounds.bottom, this.bounds.left, this.bounds.top);
				break;

			case 270:
				this.bounds = new EdgeInsets(this.bounds.top, this.bounds.right, this.bounds.bottom, this.bounds.left);
				break;

			case 360:
				break;

			default:
				throw new IllegalArgumentException();
		}

		// ratio between the frame size and the scaled region size
		final float rxrx = fw == 0 ? 1.f : gw / fw;
		final float ryry = fh == 0 ? 1.f : gh / fh;

		// The corners are scaled back to frame units before the layout transforms them.
		final long vr = PointPacker.packFloats(fl * rxrx, ft * ryry);
		final long dr = PointPacker.packFloats(fr * rxrx, fb * ryry);
		final int rowCount = gridInfo.getRowCount();
		final int columnCount = gridInfo.getColumnCount();

		// map the corners to display coordinates
		Rect2 g = BoundsEncoder.fromPoints(new long[] {
				boundsLayout.transformPoint(vr, ComparisonResult.of(vr, rowCount, columnCount), true),
				boundsLayout.transformPoint(dr, ComparisonResult.of(dr, rowCount, columnCount), true) });

		// in mode 2 shrink the rectangle by the adjustment
		if (gridInfo.getState() == 2) {
			final int padding = gridInfo.getAdjustment(1);
			if (padding > 0) {
				// Each side loses padding / frame width × shorter side × 0.293. For example,
				// padding 10, width 100 and shorter side 200 gives 5.86.
				final float offset = (float) padding / gridInfo.getSizeWidth();
				final float distance = g.getWidth() < g.getHeight() ? g.getWidth() : g.getHeight();
				final float aspect = offset * distance * 0.29299998f;
				final float weight = g.getX() + aspect;
				final float offsetY = g.getY() + aspect;
				// Width and height lose twice the inset, so the rectangle keeps its centre.
				final float width = g.getWidth() - (aspect * 2.f);
				final float height = g.getHeight() - (aspect * 2.f);
				g = new Rect2(weight, offsetY, width, height);
			}
		}
		this.displayRect = g;

		if (boundsLayout.getTransform() != null) {
			// The transform bounds are applied last, after the mode 2 shrink.
			this.displayRect = boundsLayout.getTransform().transformBounds(this.displayRect);
		}
	}
}

/*
 * Lays out a polar chart plane: values on the leading axis become angles around a circle, and
 * values on the trailing axis become distances from its centre. The constructor lays the plane out
 * at once through layoutPie. getDuration gives the packed centre point, and getPointPosition turns
 * an angle/value pair into a packed point. The measure and build methods use these to add labels,
 * spokes and series rings to context slots. Points travel as longs packed by PointPacker, with x
 * read back through Float.intBitsToFloat of the low 32 bits. Z-axis and bar-width queries throw.
 */
package app.layout;

import app.core.PropertyStore;
import app.core.GraphicsState6;
import app.core.MathUtil;
import app.core.PointPacker;
import app.core.Rect2;

public final class PolarPlane extends PiePlane {
  public PolarPlane(final Endpoints2 polarAxis, final LayoutContext4 chartLayout, final Rect2 canvasBounds, final boolean stacked100) throws Exception {
    super(polarAxis.getStart(), polarAxis.getEnd(), chartLayout, canvasBounds, stacked100);
    this.layoutPie();
  }
  @Override
  public final long getDuration() {
    // The centre's x is paddingLeft plus half of getProgress, and its y is paddingRight plus half
    // of getTop.
    return PointPacker.packFloats(this.paddingLeft + this.getProgress() / 2.0f, this.paddingRight + this.getTop() / 2.0f);
  }
  @Override
  public final void addSegment(final TextBlock point, final boolean isY) throws Exception {
    // A radial label sits on the spoke at the leading axis's maximum value. An angle label sits on
    // the outer ring at the point's own angle.
    final AxisOptions plane = isY ? this.trailingPlane : this.leadingPlane;
    final float x = isY ? this.leadingPlane.getFormatter().getMaxValue() : point.getHeight();
    final float y = isY ? point.getHeight() : this.trailingPlane.getFormatter().getMaxValue();
    long position = this.getPointPosition(x, y);
    final FramedContent frame = point.layoutSingle(this.context.getHeight(), plane.getRenderer(), plane.getNumberFormat(), this.context);
    // Radial labels are moved left by their width plus the label gap and centred vertically on the
    // point.
    if (isY) {
      position = PointPacker.packFloats(Float.intBitsToFloat((int)position) - (frame.getBounds().getWidth() + this.trailingPlane.computeLabelSize()), PointPacker.unpackY(position) - frame.getBounds().getHeight() / 2.0f);
    } else {
      // Place the label outside the circle depending on its angle
      final float angleDeg = (point.getHeight() - this.leadingPlane.getFormatter().getMinValue()) * this.getAngleStep();
      final double angle = angleDeg;
      // At 0 degrees the label is centred horizontally and lifted by its height plus the gap.
      // Between 0 and 180 it goes right of the point, at 180 it is centred and moved down, and
      // between 180 and 360 it goes left. For example, a span of 12 gives 30 degrees per unit, so
      // a value 3 above the minimum lands at 90 and is placed to the right.
      if (MathUtil.approxEquals(angle, 0.0)) {
        position = PointPacker.packFloats(Float.intBitsToFloat((int)position) - frame.getBounds().getWidth() / 2.0f, PointPacker.unpackY(position) - (frame.getBounds().getHeight() + this.leadingPlane.computeLabelSize()));
      } else if (angleDeg > 0.0f && angleDeg < 180.0f) {
        position = PointPacker.packFloats(Float.intBitsToFloat((int)position) + this.leadingPlane.computeLabelSize(), PointPacker.unpackY(position) - frame.getBounds().getHeight() / 2.0f);
      } else if (MathUtil.approxEquals(angle, 180.0)) {
        position = PointPacker.packFloats(Float.intBitsToFloat((int)position) - frame.getBounds().getWidth() / 2.0f, PointPacker.unpackY(position) + this.leadingPlane.computeLabelSize());
      } else if (angleDeg > 180.0f && angleDeg < 360.0f) {
        position = PointPacker.packFloats(Float.intBitsToFloat((int)position) - frame.getBounds().getWidth() - this.leadingPlane.computeLabelSize(), PointPacker.unpackY(position) - frame.getBounds().getHeight() / 2.0f);
      }
    }
    frame.getContent().getTransform().translate(Float.intBitsToFloat((int)position), PointPacker.unpackY(position));
    final GraphicsState6 layer2 = this.context.slot(21);
    layer2.addChild(frame.getContent());
  }
  @Override
  public final void resetLayout() throws Exception {
    // range is the widest leading label plus the label gap. It becomes the right padding and the
    // basis of the bottom padding.
    final float range = this.leadingPlane.measureText() + this.leadingPlane.computeLabelSize();
    this.paddingRight = range;
    for (final TextBlock p : this.leadingPlane.getFormatter().getAllPoints()) {
      final float angleDeg = (p.getHeight() - this.leadingPlane.getFormatter().getMinValue()) * this.getAngleStep();
      final double angle = MathUtil.toRadians(angleDeg);
      final float size = p.layoutSingle(this.context.getHeight(), this.leadingPlane.getRenderer(), this.leadingPlane.getNumberFormat(), this.context).getBounds().getWidth() + this.leadingPlane.computeLabelSize();
      // Labels at exactly 0 or 180 degrees are centred on their spoke, so whatever half their size
      // exceeds the radius is needed on the left and top.
      if (angleDeg == 0.0f || angleDeg == 180.0f) {
        this.paddingLeft = Math.max(this.paddingLeft, size / 2.0f - this.getRadius());
        this.paddingTop = Math.max(this.paddingTop, size / 2.0f - this.getRadius());
      }
      // diffY is size minus radius·(1 − |sin|). With size 40 and radius 100, 90 degrees gives 40,
      // while 30 degrees gives −10 and adds no padding.
      final float diffY = size - (this.getRadius() - (float)Math.abs(Math.sin(angle)) * this.getRadius());
      if (angleDeg > 0.0f && angleDeg < 180.0f) {
        this.paddingTop = Math.max(this.paddingTop, diffY);
      } else if (angleDeg > 180.0f && angleDeg < 360.0f) {
        this.paddingLeft = Math.max(this.paddingLeft, diffY);
      }
      // diffX is range minus radius·(1 + cos). At 180 degrees it equals range, and at 0 degrees it
      // is range minus twice the radius.
      final float diffX = range - (this.getRadius() + (float)Math.cos(angle) * this.getRadius());
      this.paddingBottom = Math.max(this.paddingBottom, diffX);
    }
    // A negative radius clears all padding.
    if (this.getRadius() < 0.0f) {
      this.paddingLeft = 0.0f;
      this.paddingTop = 0.0f;
      this.paddingRight = 0.0f;
      this.paddingBottom = 0.0f;
    }
    // When both paddings of a pair are below the free space beside the circle, both are raised to
    // it. For example, a width of 300 and a radius of 100 give 50 on the left and top. The
    // left/top pair uses the horizontal space and the right/bottom pair the vertical.
    final float emptySpaceX = (this.bounds.getWidth() - this.getRadius() * 2.0f) / 2.0f;
    final float emptySpaceY = (this.bounds.getHeight() - this.getRadius() * 2.0f) / 2.0f;
    if (this.paddingLeft < emptySpaceX && this.paddingTop < emptySpaceX) {
      this.paddingLeft = emptySpaceX;
      this.paddingTop = emptySpaceX;
    }
    if (this.paddingRight < emptySpaceY && this.paddingBottom < emptySpaceY) {
      this.paddingRight = emptySpaceY;
      this.paddingBottom = emptySpaceY;
    }
  }
  @Override
  public final void buildFirst() throws Exception {
    // Rings are built from the label points for the number-format override and from all points for
    // the linked format. Either step is skipped when its format is null.
    if (this.trailingPlane.getNumberFormatOverride() != null) {
      this.layoutSeries(false);
    }
    if (this.trailingPlane.getLinkedFormat() != null) {
      this.layoutSeries(true);
    }
  }
  @Override
  public final void buildSecond() {
  }
  @Override
  public final GraphicsState6 measureLeading() throws Exception {
    final GraphicsState6 layer = this.context.slot(3);
    // Labels every nth trailing point, with n from PointFactory.countTiles for the radial length
    // per step. Index 0 is always labelled.
    for (int i = 0; i < this.trailingPlane.getFormatter().getAllPoints().length; ++i) {
      if (i % PointFactory.countTiles(this.getRadius() / (this.trailingPlane.getFormatter().getAllPoints().length - 1), this.trailingPlane.getRenderer(), this.context) == 0) {
        this.addLabel(this.trailingPlane.getFormatter().getAllPoints()[i], true);
      }
    }
    return layer;
  }
  @Override
  public final GraphicsState6 measureTrailing() throws Exception {
    // For each leading point, draws a spoke from the centre to the outer ring at the trailing
    // maximum, then labels that point.
    final long polarAxisPoint = this.getDuration();
    final GraphicsState6 layer = this.context.slot(3);
    for (final TextBlock p : this.leadingPlane.getFormatter().getAllPoints()) {
      this.addRange(polarAxisPoint, this.getPointPosition(p.getHeight(), this.trailingPlane.getFormatter().getMaxValue()), this.trailingPlane.getNumberFormat(), this.context.slot(3));
      this.addLabel(p, false);
    }
    return layer;
  }
  // Maps an angle value and a radial value to a point on the plane.
  public final long getPointPosition(final float x, final float y) throws Exception {
    // Both values are offset by their axis minimum. A NaN radial value, or a non-positive one on a
    // 100%-stacked axis, returns the centre. Otherwise the radius comes from scaleValue with
    // radius/span, and the end point of an arc starting at −90 and sweeping the angle, on a square
    // of that half-width, is returned.
    final float x2 = x - this.leadingPlane.getFormatter().getMinValue();
    final float y2 = y - this.trailingPlane.getFormatter().getMinValue();
    if (MathUtil.isNaNValue(y2)) {
      return this.getDuration();
    }
    if (this.trailingPlane.isPercentStacked() && y2 <= 0.0f) {
      return this.getDuration();
    }
    final float angle = x2 * this.getAngleStep();
    final float width = PiePlane.scaleValue(y2, this.getRadius() / this.trailingPlane.getFormatter().getSpan(), this.trailingPlane);
    final long polarAxisPoint = this.getDuration();
    final Rect2 bounds = new Rect2(Float.intBitsToFloat((int)polarAxisPoint) - width, PointPacker.unpackY(polarAxisPoint) - width, width * 2.0f, width * 2.0f);
    final PropertyStore ab = new PropertyStore(bounds, -90.0, angle);
    return ab.getEndPoint();
  }
  /**
   * For each trailing point, collects one position per leading point at that radial value and adds
   * them as a ring using the chosen format's root.
   */
  public final void layoutSeries(final boolean isY) throws Exception {
    final AxisScale s = this.trailingPlane.getFormatter();
    final TextBlock[] labelPoints = isY ? s.getAllPoints() : s.getLabelPoints();
    final AxisOptions plane = this.trailingPlane;
    Document4 fillRef;
    if (isY) {
      fillRef = plane.getLinkedFormat();
    } else {
      fillRef = plane.getNumberFormatOverride();
    }
    final ParaContext fillRef2 = fillRef.getRoot();
    for (int length = labelPoints.length, i = 0; i < length; ++i) {
      final TextBlock p = labelPoints[i];
      final long[] positions = new long[this.leadingPlane.getFormatter().getAllPoints().length];
      for (int k = 0; k < this.leadingPlane.getFormatter().getAllPoints().length; ++k) {
        positions[k] = this.findNearest(this.leadingPlane.getFormatter().getAllPoints()[k].getHeight(), p.getHeight(), true);
      }
      this.addRangeArray(positions, fillRef2, isY);
    }
  }
  @Override
  public final TextBlock[] getTracks() throws Exception {
    return this.trailingPlane.getFormatter().getAllPoints();
  }
  @Override
  public final int getTrackCount() {
    return 2;
  }
  /**
   * Degrees per leading-axis unit. For example, a span of 12 gives 30.
   */
  public final float getAngleStep() throws Exception {
    return 360.0f / this.leadingPlane.getFormatter().getSpan();
  }
  /**
   * Half of the smaller side, so the circle fits. For example, 400 by 300 gives 150.
   */
  public final float getRadius() {
    return (this.getProgress() > this.getTop() ? this.getTop() : this.getProgress()) / 2.0f;
  }
  @Override
  public final int getState() {
    return this.trailingPlane.getFillProperties().getFlag();
  }
  @Override
  public final float computeScale(final int barIndex, final int startIndex, final int seriesCount) {
    throw new UnsupportedOperationException("Getting bar width is not supported for this type of plane.");
  }
  @Override
  public final int getIndex() {
    throw new UnsupportedOperationException("Z axis is not available for polar plane.");
  }
  @Override
  public final float getEnd() {
    throw new UnsupportedOperationException("Z axis is not available for polar plane.");
  }
  @Override
  public final float getRight() {
    throw new UnsupportedOperationException("Z axis is not available for polar plane.");
  }
  /**
   * Swaps the arguments when firstIsLeading is false, so getPointPosition always receives the
   * angle value first.
   */
  @Override
  public final long findNearest(final float x, final float y, final boolean highPrecision) throws Exception {
    final float x2 = this.firstIsLeading ? x : y;
    final float y2 = this.firstIsLeading ? y : x;
    return this.getPointPosition(x2, y2);
  }
}

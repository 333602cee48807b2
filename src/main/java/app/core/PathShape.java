/*
 * Abstract base that stores a shape's geometry as plain fields: origin, offset, a min/max bounding
 * box, an index, a list of Color2 segments and two DoubleList curves of x and y samples. Every
 * accessor except isClosed is final and only reads or writes its field, so subclasses can change
 * only whether the shape counts as closed.
 */
package app.core;

import java.util.ArrayList;

public abstract class PathShape
{
  public double originX;
  public double originY;
  public double offsetX;
  public double offsetY;
  public double minX;
  public double minY;
  public double maxX;
  public double maxY;
  public int index;
  /**
   * Filled through addSegment and read by position through getSegment, which throws
   * IndexOutOfBoundsException outside 0..size-1.
   */
  public ArrayList<Color2> segments = new ArrayList<>();
  public DoubleList xCurve = new DoubleList();
  public DoubleList yCurve = new DoubleList();

  public final void setIndex(int paramInt) {
    this.index = paramInt;
  }

  public final Color2 getSegment(int paramInt) {
    return this.segments.get(paramInt);
  }

  public final double sampleY(int paramInt) {
    return this.yCurve.get(paramInt);
  }

  public final double sampleX(int paramInt) {
    return this.xCurve.get(paramInt);
  }

  public final double getMaxY() {
    return this.maxY;
  }

  public final double getMaxX() {
    return this.maxX;
  }

  public final double getMinY() {
    return this.minY;
  }

  public final double getMinX() {
    return this.minX;
  }

  public final double getOffsetY() {
    return this.offsetY;
  }

  public final double getOffsetX() {
    return this.offsetX;
  }

  public final double getOriginY() {
    return this.originY;
  }

  public final double getOriginX() {
    return this.originX;
  }

  public final void setMaxY(double paramDouble) {
    this.maxY = paramDouble;
  }

  public final void setMaxX(double paramDouble) {
    this.maxX = paramDouble;
  }

  public final void setMinY(double paramDouble) {
    this.minY = paramDouble;
  }

  public final void setMinX(double paramDouble) {
    this.minX = paramDouble;
  }

  public final void setOffsetY(double paramDouble) {
    this.offsetY = paramDouble;
  }

  public final void setOffsetX(double paramDouble) {
    this.offsetX = paramDouble;
  }

  public final void setOriginY(double paramDouble) {
    this.originY = paramDouble;
  }

  public final void setOriginX(double paramDouble) {
    this.originX = paramDouble;
  }

  /**
   * The index returned by ListUtils.addAndGetIndex is discarded.
   */
  public final void addSegment(Color2 paramArgbColor) {
    ListUtils.addAndGetIndex(this.segments, paramArgbColor);
  }

  public final DoubleList getYCurve() {
    return this.yCurve;
  }

  /**
   * Returns the field itself, so callers that add samples change this shape.
   */
  public final DoubleList getXCurve() {
    return this.xCurve;
  }

  public final int getIndex() {
    return this.index;
  }

  /**
   * Reports an open shape unless a subclass overrides it.
   */
  public boolean isClosed()
  {
    return false;
  }
}

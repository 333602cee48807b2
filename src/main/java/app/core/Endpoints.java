/*
 * Holds a pair of AffineTransform values, start and end, as public mutable fields with plain
 * getters.
 */
package app.core;

public final class Endpoints {
  public AffineTransform start;
  public AffineTransform end;

  public Endpoints(AffineTransform start, AffineTransform end) {
    this.start = start;
    this.end = end;
  }

  public final AffineTransform getEnd() {
    return end;
  }

  public final AffineTransform getStart() {
    return start;
  }
}

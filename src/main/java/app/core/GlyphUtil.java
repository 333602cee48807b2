/*
 * Helpers for inverting a glyph-to-codepoint map and for the horizontal extent of a shape.
 */
package app.core;

public final class GlyphUtil {
  /**
   * Turns index-to-codepoint into codepoint-to-index; the containsKey check keeps the first index
   * seen per codepoint.
   */
  public static IntMap<Integer> removeDuplicates(IntMap<Integer> input) {
    IntMap<Integer> out = new IntMap<Integer>();
    for (int i = 0; i < input.size(); i++) {
      int idx = input.keyAt(i);
      int codepoint = input.valueAt(i);
      if (!out.containsKey(codepoint)) {
        out.put(codepoint, idx);
      }
    }
    return out;
  }

  public static long[] computeBounds(RectangleElement shape) {
    float left = shape.getBounds().getLeft();
    float right = shape.getBounds().getRight();
    // Both points sit at the vertical middle, so bottom 0 and top 10 give y = 5.
    float y = (shape.getBounds().getBottom() + shape.getBounds().getTop()) / 2;
    long pts1 = PointPacker.packFloats(left, y);
    long pts2 = PointPacker.packFloats(right, y);
    return new long[] { pts1, pts2 };
  }
}

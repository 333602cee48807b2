/*
 * Maps a locale id to a code page number, with 1033 giving 720 and every other id giving 708, and
 * also holds a plain four-sided integer inset value with public fields.
 */
package app.layout;

public final class CodePages {
  public static int codePageForLcid(final int cultureId) {
    switch (cultureId) {
      default: {
        return 708;
      }
      case 1033: {
        return 720;
      }
    }
  }
  public static final class Insets {
    public int left;
    public int top;
    public int right;
    public int bottom;
    public Insets(final int left, final int top, final int right, final int bottom) {
      this.left = left;
      this.top = top;
      this.right = right;
      this.bottom = bottom;
    }
  }
}

/*
 * Adds three-part version numbers component-wise with saturation. toString prints them as
 * major.minor.patch, or as inline when all three parts equal Integer.MAX_VALUE.
 */
package app.layout;

public final class VersionTriple extends VersionNumber {
   public static VersionTriple inlineValue;
   public static VersionTriple zeroValue;

   public static int saturatingAdd(int left, int right) {
      int sum = left + right;
      // Any negative sum becomes MAX_VALUE: Integer.MAX_VALUE + 1 saturates instead of wrapping,
      // and so does -1 + 0.
      return sum >= 0 ? sum : Integer.MAX_VALUE;
   }

   public VersionTriple(int major, int minor, int patch) {
      super(major, minor, patch);
   }

   public final VersionTriple add(VersionTriple other) {
      return new VersionTriple(saturatingAdd(this.getMajor(), other.getMajor()), saturatingAdd(this.getMinor(), other.getMinor()), saturatingAdd(this.getPatch(), other.getPatch()));
   }

   @Override
   public final String toString() {
      return this.getMajor() == Integer.MAX_VALUE && this.getMinor() == Integer.MAX_VALUE && this.getPatch() == Integer.MAX_VALUE ? "inline" : this.getMajor() + "." + this.getMinor() + "." + this.getPatch();
   }

   static {
      // Adding non-negative parts to inlineValue keeps every part at MAX_VALUE, so the result
      // still prints as inline.
      inlineValue = new VersionTriple(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
      zeroValue = new VersionTriple(0, 0, 0);
   }
}

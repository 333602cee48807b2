/*
 * VersionNumber built from one value, with the other two parts zero.
 */
package app.layout;

public final class FixedSpacing extends VersionNumber {
   public FixedSpacing(int value) {
      super(value, 0, 0);
   }
}

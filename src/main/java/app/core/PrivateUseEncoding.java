/*
 * Maps each code from 32 to 255 to 61440 plus that code and back again, so 65 pairs with 61505.
 */
package app.core;

public final class PrivateUseEncoding
  extends CodeFilter
{
  public static CharMap mapping2 = new CharMap();

  static {
    for (int i = 32; i <= 255; i++) {
      mapping2.put(i, 61440 + i);
      mapping2.put(61440 + i, i);
    }
  }

  public PrivateUseEncoding() {
    super(mapping2);
  }
}

/*
 * Lets an implementing object expose the ColorSpace it uses.
 */
package app.core;

public interface ColorSpaceProvider {
  ColorSpace getColorSpace();
}

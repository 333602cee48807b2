/*
 * Two-way lookup between lowercase color names and Color2 constants. The static initializer fills
 * it with seventeen pairs when the class loads, before either lookup method can run. parseColor
 * goes from name to color and colorName goes from color back to name, and both read the same
 * shared map.
 */
package app.layout;

import app.core.Color2;
import app.core.ValueKeyMap;

/** Maps color names to colors and back. */
public final class ColorNames {

  public static ValueKeyMap<Color2> colorByName = new ValueKeyMap<Color2>();

  static {
    colorByName.putEntry(
        "none", Color2.NONE);
    colorByName.putEntry("maroon", Color2.MAROON);
    colorByName.putEntry("red", Color2.RED);
    colorByName.putEntry("yellow", Color2.YELLOW);
    colorByName.putEntry("olive", Color2.OLIVE);
    colorByName.putEntry(
        "purple", Color2.PURPLE);
    colorByName.putEntry("fuchsia", Color2.FUCHSIA);
    colorByName.putEntry("white", Color2.WHITE);
    colorByName.putEntry("lime", Color2.LIME);
    colorByName.putEntry(
        "green", Color2.GREEN);
    colorByName.putEntry("navy", Color2.NAVY);
    colorByName.putEntry("blue", Color2.BLUE);
    colorByName.putEntry("aqua", Color2.AQUA);
    colorByName.putEntry("teal", Color2.TEAL);
    colorByName.putEntry(
        "black", Color2.BLACK);
    colorByName.putEntry("silver", Color2.SILVER);
    colorByName.putEntry("gray", Color2.GRAY);
  }

  public static Color2 parseColor(String colorName) {
    // A name absent from the table gives Color2.EMPTY rather than null.
    Color2 color = colorByName.getValue(colorName, Color2.EMPTY);
    return color;
  }

  public static String colorName(Color2 color) {
    // A color with no entry gives the empty string.
    String colorName = colorByName.getKey(color, "");
    return colorName;
  }
}

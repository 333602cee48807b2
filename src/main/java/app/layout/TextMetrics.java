/*
 * A mutable holder for a width, a height and a font name. Each is set and read on its own, and
 * nothing is computed.
 */
package app.layout;

public class TextMetrics
{
  public double width;
  public double height;
  public String fontName;

  public final void setFontName(String str) {
    this.fontName = str;
  }

  public final void setWidth(double w) {
    this.width = w;
  }

  public final void setHeight(double h) {
    this.height = h;
  }

  public final double getWidth()
  {
    return this.width;
  }

  public final double getHeight()
  {
    return this.height;
  }

  public final String getFontName()
  {
    return this.fontName;
  }
}

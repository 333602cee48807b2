/*
 * Describes one end decoration of a line: a numeric type, length and width codes, and a
 * ScaledState style, all public and mutable. toString maps types 0 to 6 to a name and renders
 * length and width through LineEndSize.getName, joining them with Text2.format.
 */
package app.core;

public final class LineEnd {
  public int type = 0;
  public int length = 0, width = 0;
  public ScaledState style;

  public LineEnd() {}

  /**
   * A shallow copy: the new end shares the same ScaledState.
   */
  public final LineEnd copy() {
    LineEnd e = new LineEnd();
    e.type = this.type;
    e.length = this.length;
    e.width = this.width;
    e.style = this.style;
    return e;
  }

  public final int getLength() {
    return length;
  }

  public final ScaledState getStyle() {
    return style;
  }

  public final int getType() {
    return type;
  }

  public final int getWidth() {
    return width;
  }

  public final void setLength(int len) {
    length = len;
  }

  public final void setStyle(ScaledState s) {
    style = s;
  }

  public final void setType(int type) {
    this.type = type;
  }

  public final void setWidth(int w) {
    width = w;
  }

  @Override
  public final java.lang.String toString() {
    String s = "Unknown DrLineEndType value.";
    // A type outside 0..6 keeps the fallback text. Case 6 has no break, but the empty default
    // leaves "Custom" unchanged.
    switch (type) {
      case 0:
        s = "None";
        break;
      case 1:
        s = "Arrow";
        break;
      case 2:
        s = "Stealth";
        break;
      case 3:
        s = "Diamond";
        break;
      case 4:
        s = "Oval";
        break;
      case 5:
        s = "Open";
        break;
      case 6:
        s = "Custom";
      default:
    }
    return Text2.format("Type:{0} Length:{1} Width:{2}", new Object[] {s, LineEndSize.getName(length),
        LineEndSize.getName(width)});
  }
}

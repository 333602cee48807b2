/*
 * Gathers fill properties keyed by integer ids, stores each one in VML string form, and later
 * writes them out. setProperty has to be called for every property before writing. writeFill puts
 * filled and fillcolor on the host shape element, and writeShape writes the remaining values as a
 * separate v:fill child. depth counts the properties meant for v:fill, and writeShape writes
 * nothing while that count is zero or less.
 */
package app.layout;

import app.core.Color2;

public final class FillWriter {
  /**
   * Raw bytes from key 4110, returned by getData; writeShape never writes them.
   */
  public byte[] imageData;

  /**
   * Raised for every key and lowered again for keys whose value belongs to the host element or is
   * dropped; keys outside the switch, and 4110, leave it raised.
   */
  public int depth;

  /**
   * Set only through setTitle; key 391 fills title instead.
   */
  public String styleRef;

  public boolean centerGradient;

  public boolean unscaledGradient;

  public String fillType;

  public String fillColor;

  public String opacity;

  public String color2;

  public String opacity2;

  public String title;

  public String angle;

  public String focus;

  public String focusX;

  public String focusY;

  public String aspect;

  public String colors;

  public String originX;

  public String originY;

  public String positionX;

  public String positionY;

  public String method;

  public String recolor;

  public String rotate;

  public String filled;

  public String detectMouseClick;

  public AttributeWriter shapeHost;

  public DrawingElement context;

  public ConversionContext writer;

  public FillWriter(DrawingElement context, AttributeWriter shapeHost, ConversionContext writer) {
    super();
    this.shapeHost = shapeHost;
    this.context = context;
    this.writer = writer;
  }

  public final byte[] getData() {
    return this.imageData;
  }

  /**
   * Stores into styleRef, not into title.
   */
  public final void setTitle(String title) {
    this.styleRef = title;
  }

  public final void writeShape() {
    // No v:fill element is opened unless at least one counted property was set.
    if (this.depth <= 0)
      return;
    this.shapeHost.writeLabeled("v:fill");
    // The attribute name comes from the conversion context, and its value is styleRef.
    this.shapeHost.writeNonEmptyAttribute(this.writer.getSource(), this.styleRef);
    // o:title is written only when styleRef is set, even if key 391 supplied a title.
    if (this.styleRef != null)
      this.shapeHost.writeAttribute("o:title", this.title);
    this.shapeHost.writeNonEmptyAttribute("opacity", this.opacity);
    this.shapeHost.writeNonEmptyAttribute("color2", this.color2);
    this.shapeHost.writeNonEmptyAttribute("o:opacity2", this.opacity2);
    this.shapeHost.writeNonEmptyAttribute("aspect", this.aspect);
    this.shapeHost.writePairAttribute("origin", this.originX, this.originY);
    this.shapeHost.writePairAttribute("position", this.positionX, this.positionY);
    this.shapeHost.writeNonEmptyAttribute("recolor", this.recolor);
    this.shapeHost.writeNonEmptyAttribute("rotate", this.rotate);
    this.shapeHost.writeNonEmptyAttribute("angle", this.angle);
    this.shapeHost.writeNonEmptyAttribute("colors", this.colors);
    // Either coordinate alone is enough to write focusposition, and it always comes with an empty
    // focussize.
    if (this.focusX != null || this.focusY != null) {
      this.shapeHost.writePairAttribute("focusposition", this.focusX, this.focusY);
      this.shapeHost.writeAttribute("focussize", "");
    }
    this.shapeHost.writeNonEmptyAttribute("method", this.method);
    this.shapeHost.writeNonEmptyAttribute("focus", this.focus);
    this.shapeHost.writeNonEmptyAttribute("type", this.fillType);
    this.shapeHost.writeNonEmptyAttribute("o:detectmouseclick", this.detectMouseClick);
    // Key 384 sets these flags, 5 for centre and 10 for unscaled; if both were set, centre wins.
    if (this.centerGradient || this.unscaledGradient) {
      String typeValue = this.centerGradient ? "gradientCenter" : "gradientUnscaled";
      this.shapeHost.writeElementIfAttributes("o:fill", "v:ext", "view", "type", typeValue);
    } 
    this.shapeHost.endElement();
  }

  public final void writeFill() {
    // A context in state 20 never gets the filled attribute.
    if (this.context.getState() != 20)
      this.shapeHost.writeNonEmptyAttribute("filled", this.filled); 
    this.shapeHost.writeNonEmptyAttribute("fillcolor", this.fillColor);
  }

  public final void setProperty(int name, Object value) {
    // Counts the properties written into the v:fill element; keys that are not part of it take the count back.
    this.depth++;
    switch (name) {
      case 384: {
        Integer type = (Integer)value;
        this.fillType = ShapeEnumTables.patternNameOf(type);
        // The pattern name is stored for every type, including 5 and 10, which also set a gradient
        // flag.
        if (type.intValue() == 5) {
          this.centerGradient = true;
          return;
        }
        if (type.intValue() == 10)
          this.unscaledGradient = true; 
        return;
      }
      // The fill colour goes on the host element through writeFill, so it does not count toward
      // v:fill.
      case 385:
        this.fillColor = ColorFormat.toWordmlString((Color2)value);
        this.depth--;
        return;
      case 386:
        this.opacity = CssUtil.formatIntObject(value);
        return;
      case 387:
        this.color2 = ColorFormat.toWordmlString((Color2)value);
        return;
      case 388:
        this.opacity2 = CssUtil.formatIntObject(value);
        return;
      case 391:
        this.title = (String)value;
        return;
      case 395:
        this.angle = CssUtil.formatIntObject(value);
        return;
      case 396:
        this.focus = CssUtil.formatPercent((Integer)value);
        return;
      case 397:
        this.focusX = CssUtil.formatInt((Integer)value, false);
        return;
      case 398:
        this.focusY = CssUtil.formatInt((Integer)value, false);
        return;
      case 405:
        this.aspect = ShapeEnumTables.sizeConstraintName((Integer)value);
        return;
      case 407:
        this.colors = CssUtil.formatStyleRules((ColorOpacity[])value);
        return;
      case 408:
        this.originX = CssUtil.formatIntObject(value);
        return;
      case 409:
        this.originY = CssUtil.formatIntObject(value);
        return;
      case 410:
        this.positionX = CssUtil.formatIntObject(value);
        return;
      case 411:
        this.positionY = CssUtil.formatIntObject(value);
        return;
      case 412:
        // Only this one value gives "linear sigma"; any other value writes "none".
        if (((Integer)value).intValue() == 1073741835) {
          this.method = "linear sigma";
          return;
        } 
        this.method = "none";
        return;
      case 414:
        this.depth--;
        return;
      case 415:
        this.depth--;
        return;
      case 422:
        this.depth--;
        return;
      case 441:
        // False recolor or rotate values are not stored, and the count is taken back, so they add
        // nothing to v:fill.
        if ((Boolean)value) {
          this.recolor = CssUtil.formatBooleanObject(value);
        } else {
          this.depth--;
        } 
        return;
      case 442:
        if ((Boolean)value) {
          this.rotate = CssUtil.formatBooleanObject(value);
        } else {
          this.depth--;
        } 
        return;
      case 443:
        // filled is written by writeFill on the host element, so the count is taken back here as
        // well.
        this.filled = CssUtil.formatBooleanObject(value);
        this.depth--;
        return;
      case 444:
        this.depth--;
        return;
      case 445:
        this.depth--;
        return;
      case 446:
        this.depth--;
        return;
      case 447:
        this.detectMouseClick = CssUtil.formatBooleanObject(value);
        return;
      case 4110:
        this.imageData = (byte[])value;
        return;
      default:
        return;
    } 
  }
}

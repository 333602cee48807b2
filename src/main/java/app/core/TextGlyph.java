/*
 * Presents a single text run as its own layout root, layout unit and chart. The interface methods
 * return this object or one-element lists holding it. Alignment, margins and type values are
 * derived from its StringFormat, Layout and GraphicsObject.
 */
package app.core;

import java.util.ArrayList;

public final class TextGlyph implements TextUnit, RootNode, Layout2, CellMetrics, Chart {
  public ScaledCost cache;

  public String text;
  public StringFormat format;
  public GraphicsObject glyph;
  public Layout fontSize;
  public boolean vertical;

  public TextGlyph(String _text, StringFormat _format, GraphicsObject _glyph, Layout _fontSize, boolean _vertical) {
    super();

    text = _text;
    format = _format;
    glyph = _glyph;
    fontSize = _fontSize;
    vertical = _vertical;
    // The format must be non-null, since its tracking seeds the cost cache here.
    cache = new ScaledCost(_format.getTracking());
  }

  @Override
  public final String getText() {
    return text;
  }

  @Override
  public final Layout getFontSize() {
    return fontSize;
  }

  @Override
  public final boolean isVertical() {
    return vertical;
  }

  @Override
  public final RootNode getRoot() {
    return this;
  }

  @Override
  public final Layout2 asLayout() {
    return this;
  }

  @Override
  public final TextUnit asUnit() {
    return this;
  }

  @Override
  public final int getDirectionCode() {
    // Line alignments 1 and 2 pass through unchanged; any other value gives 0.
    switch (format.getLineAlignment()) {
      case 1:
        return 1;
      case 2:
        return 2;
      default:
        return 0;
    }
  }

  @Override
  public final int getDirection() {
    // Alignments 0 and 2 swap when the format is reversed. Alignment 1 stays 1, and unknown values
    // give 0.
    switch (format.getAlignment()) {
      case 0:
        return format.isReversed() ? 2 : 0;
      case 1:
        return 1;
      case 2:
        return format.isReversed() ? 0 : 2;

      default:
        return 0;
    }
  }

  @Override
  public final double getAdvanceWidth() {
    StringFormat format = this.format;
    Layout arg = fontSize;

    // The leading margin is scaled by font size, so 0.5 at size 12 gives 6.
    return format.getLeadingMargin() * arg.getFontSize();
  }

  @Override
  public final double getAscent() {
    StringFormat format = this.format;
    Layout arg = fontSize;

    // Uses the trailing margin the same way getAdvanceWidth uses the leading margin.
    return format.getTrailingMargin() * arg.getFontSize();
  }

  @Override
  public final ValueMapper getUnitPoint() {
    return new ScaleTransform(1.0);
  }

  @Override
  public final ValueMapper getZeroPoint() {
    return new ScaleTransform(0.0);
  }

  @Override
  public final ValueMapper getZeroOffset() {
    return new ScaleTransform(0.0);
  }

  @Override
  public final ArrayList<Layout2> getSiblings() {
    ArrayList<Layout2> list = new ArrayList<Layout2>(1);

    ListUtils.addAndGetIndex(list, this);
    return list;
  }

  @Override
  public final ArrayList<RootProvider> getItems() {
    ArrayList<RootProvider> list = new ArrayList<RootProvider>(1);

    ListUtils.addAndGetIndex(list, this);
    return list;
  }

  @Override
  public final CostFunction getCache() {
    return cache;
  }

  @Override
  public final Color2 getKind() {
    return Color2.DEFAULT_OUTLINE;
  }

  @Override
  public final Color2 getType() {
    GraphicsObject elem = this.glyph;

    // A glyph that is a ValueHolder4 supplies the result through getValue7; any other glyph falls
    // back to DEFAULT_TEXT.
    if (elem instanceof ValueHolder4) {
      return ((ValueHolder4)elem).getValue7();
    } else {
      return Color2.DEFAULT_TEXT;
    }
  }
}

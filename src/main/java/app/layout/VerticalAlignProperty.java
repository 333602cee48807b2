package app.layout;

public final class VerticalAlignProperty extends SimpleProperty {

  public VerticalAlignProperty() {
    super("vertical-align", false, CssValue.baseline);
  }

  @Override
  public final void applyText(PropertyValueList values, ParagraphProperties5 properties) {
    values.size();
    CssValue value = values.first();
    if(value.getType() == 0) {
      if(value.matches(CssValue.baseline)) {
        properties.setOutlineLevel(2);
      } else if(value.matches(CssValue.top)) {
        properties.setOutlineLevel(0);
      } else if(value.matches(CssValue.center)) {
        properties.setOutlineLevel(1);
      } else if(value.matches(CssValue.bottom)) {
        properties.setOutlineLevel(2);
      } else {
        properties.setOutlineLevel(1);
      }
    }
  }

  @Override
  public final boolean matches(CssValue value) {
    return value.getType() == 5 || value.getType() == 4 || value.matches(CssValue.baseline) || value.matches(CssValue.sub) || value.matches(CssValue.superScript) || value.matches(CssValue.top) || value.matches(CssValue.textTop) || value.matches(CssValue.middle) || value.matches(CssValue.bottom) || value.matches(CssValue.textBottom);
  }
}

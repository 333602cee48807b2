package app.layout;

public final class PageBreakInsideRule extends SimpleProperty {
  public PageBreakInsideRule() {
    super("page-break-inside", false, CssValue.auto);
  }

  /**
   * Only the first value is used. auto allows breaking inside, and any other value forbids it.
   */
  @Override
  public final void applyImage(PropertyValueList valueList, ShapeNode6 shapeNode) {
    valueList.size();
    CssValue value = valueList.first();
    LayoutCache runHandler = shapeNode.getLayoutCache();
    runHandler.setAllowBreakInside(value.matches(CssValue.auto));
  }

  /**
   * Only avoid and auto are accepted.
   */
  @Override
  public final boolean matches(CssValue value) {
    return value.matches(CssValue.avoid) || value.matches(CssValue.auto);
  }
}

/*
 * Defines page-break-inside with an auto default, accepts only avoid and auto, and pushes the
 * value into a shape node's layout cache.
 */
package app.layout;

public final class PageBreakInsideRule extends SimpleProperty {
  public PageBreakInsideRule() {
    super("page-break-inside", false, DecorationKind.auto);
  }

  @Override
  public final void applyImage(PropertyValueList valueList, ShapeNode6 shapeNode) {
    valueList.size();
    DecorationKind value = valueList.first();
    PropertyAccessor4 runHandler = shapeNode.getLayoutCache();
    // The locked flag is set exactly when the first value matches auto, so avoid clears it.
    runHandler.setLocked(value.matches(DecorationKind.auto));
  }

  @Override
  public final boolean matches(DecorationKind value) {
    return value.matches(DecorationKind.avoid) || value.matches(DecorationKind.auto);
  }
}

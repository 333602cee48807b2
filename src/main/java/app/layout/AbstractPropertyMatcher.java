/*
 * Named base for property matchers, holding the property name plus static tests on single values
 * and value lists.
 */
package app.layout;

import app.core.StringUtils;

public abstract class AbstractPropertyMatcher extends ElementVisitor4 {
  public String name;

  public AbstractPropertyMatcher(String name) {
    StringUtils.hasText(name);
    this.name = name;
  }

  public static boolean isIdentifier(DecorationKind value) {
    return value.getType() == 0;
  }

  public static String getIdentifier(DecorationKind value) {
    if (value.getType() == 0) {
      return ((StringToken) value).getSource();
    }
    return null;
  }

  /**
   * True only for an odd count whose odd positions all have type 7; e.g. three items need item 1
   * to be type 7, while two items fail at once.
   */
  public static boolean isSpacedPattern(ElementList2 list) {
    if (list.getCount() % 2 != 1) {
      return false;
    }
    for (int i2 = 1; i2 < list.getCount(); i2 += 2) {
      if (list.getItem(i2).getType() != 7) {
        return false;
      }
    }
    return true;
  }

  public final String getName() {
    return this.name;
  }
}

package app.layout;

import app.core.IntMap;
import java.util.ArrayList;

/**
 * Holds the base style for depth 0 plus per-depth overrides. The override map is created on the
 * first addStyle call.
 */
public final class StyleTree {
  public static StyleTree EMPTY = new StyleTree(PropertyList.EMPTY, new BorderRegistry());
  public ArrayList<HtmlElement> elements;
  public PropertyList baseStyle;
  public IntMap<PropertyList> overrides = null;
  public BorderRegistry builder;

  public StyleTree(PropertyList baseStyle, BorderRegistry builder) {
    this.baseStyle = baseStyle;
    this.elements = builder.collectBorders();
    this.builder = builder;
  }

  /**
   * Depth 0 always returns the base style. Any other depth returns its stored override, or
   * PropertyList.EMPTY when none was added.
   */
  public final PropertyList getStyle(int depth) {
    PropertyList result;
    if (depth == 0) {
      result = this.baseStyle;
    } else {
      IntMap<PropertyList> overrides = this.overrides;
      if (overrides == null) {
        return PropertyList.EMPTY;
      }
      result = overrides.get(depth);
      if (result == null) {
        result = PropertyList.EMPTY;
      }
    }
    return result;
  }

  /**
   * The first style stored for a depth wins, and later calls for that depth are ignored.
   */
  public final void addStyle(int depth, PropertyList style) {
    if (this.overrides == null) {
      this.overrides = new IntMap<>();
    }
    if (this.overrides.get(depth) != null) {
      return;
    }
    this.overrides.put(depth, style);
  }

  public final ArrayList<HtmlElement> getElements() {
    return this.elements;
  }

  public final PropertyList getBaseStyle() {
    return this.baseStyle;
  }

  /**
   * Only rule sets at level 0 contribute; each one's properties are merged at the specificity of
   * each of its selectors.
   */
  public final PropertyList computeStyle() {
    StyleSink styleSet = new StyleSink();
    ResultCache resultCache = new ResultCache();
    for (RuleSet ruleSet : this.builder.getBorders(0)) {
      for (HtmlElement element : ruleSet.getRules()) {
        resultCache.merge(ruleSet.getSheet(), 0, element.getSpecificity());
      }
    }
    resultCache.writeTo(styleSet);
    return styleSet.snapshot();
  }
}

package app.layout;

import app.core.PropertyMap;
import java.util.ArrayList;

/**
 * Holds the base style for depth 0 plus per-depth overrides. The override map is created on the
 * first addStyle call.
 */
public final class StyleTree {
  public static StyleTree EMPTY = new StyleTree(ComputedStyle.EMPTY, new BorderRegistry());
  public ArrayList<HtmlElement> elements;
  public ComputedStyle baseStyle;
  public PropertyMap<ComputedStyle> overrides = null;
  public BorderRegistry builder;

  public StyleTree(ComputedStyle baseStyle, BorderRegistry builder) {
    this.baseStyle = baseStyle;
    this.elements = builder.getElements();
    this.builder = builder;
  }

  /**
   * Depth 0 always returns the base style. Any other depth returns its stored override, or
   * ComputedStyle.EMPTY when none was added.
   */
  public final ComputedStyle getStyle(int depth) {
    ComputedStyle result;
    if (depth == 0) {
      result = this.baseStyle;
    } else {
      PropertyMap<ComputedStyle> overrides = this.overrides;
      if (overrides == null) {
        return ComputedStyle.EMPTY;
      }
      result = overrides.get(depth);
      if (result == null) {
        result = ComputedStyle.EMPTY;
      }
    }
    return result;
  }

  /**
   * The first style stored for a depth wins, and later calls for that depth are ignored.
   */
  public final void addStyle(int depth, ComputedStyle style) {
    if (this.overrides == null) {
      this.overrides = new PropertyMap<>();
    }
    if (this.overrides.get(depth) != null) {
      return;
    }
    this.overrides.put(depth, style);
  }

  public final ArrayList<HtmlElement> getElements() {
    return this.elements;
  }

  public final ComputedStyle getBaseStyle() {
    return this.baseStyle;
  }

  /**
   * Only rule sets at level 0 contribute, with each element value keyed by its rule set key.
   */
  public final ComputedStyle computeStyle() {
    StyleSet3 styleSet = new StyleSet3();
    ResultCache resultCache = new ResultCache();
    for (RuleSet ruleSet : this.builder.getRuleSets(0)) {
      for (HtmlElement element : ruleSet.getElements()) {
        resultCache.put(ruleSet.getKey(), 0, element.getValue());
      }
    }
    resultCache.applyTo(styleSet);
    return styleSet.toComputedStyle();
  }
}

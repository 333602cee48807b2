/*
 * Converts CSS-style values and property lists into numbers and small codes for layout.
 * numberValue gives points for unit codes 0–6 and scaledLength handles codes 7–9. Both return
 * -Double.MAX_VALUE as the shared unset marker, which MathUtil.isUnset tests. fontSize,
 * borderWidth and numericValueOf build on these with their own fallbacks. The other helpers map
 * writing-mode, direction and bidi keywords to and from the codes 0, 1 and 2.
 */
package app.layout;

import app.core.MathUtil;
import app.core.ObjectList;
import app.core.RegexUtils;
import app.core.StringIndexMap;

public final class StyleUtils2 {
  public static RegexUtils nonWhitespacePattern = new RegexUtils("[^ \\t\\r\\n\\f]+", 0);
  /**
   * Indexes 0–2 line up with the mode codes used by writingModeCode and writingModeName.
   */
  public static final StringIndexMap writingModes = new StringIndexMap("horizontal-tb", "vertical-rl", "vertical-lr");

  public static double numberValue(DecorationKind value) {
    double unset = -1.7976931348623157E308D;
    double result;
    // Type 3 numbers are rounded; type 4 lengths convert to points only for units 0–6; units 7–9,
    // type 2 and every other type give unset.
    switch (value.getType()) {
      case 2:
      default:
        result = unset;
        break;
      case 3:
        result = ((NumberValue3)value).getRounded();
        break;
      case 4:
        AbsoluteLength length = (AbsoluteLength)value;
        switch (length.getUnit()) {
          case 0:
          case 1:
          case 2:
          case 3:
          case 4:
          case 5:
          case 6:
            result = length.toPoints();
            break;
          default:
            result = unset;
        }
    }

    return result;
  }

  public static double pixelValue(DecorationKind value) {
    double result = numberValue(value);
    if (MathUtil.isUnset(result)) {
      // Falls back to scaledLength with no properties and a base of 12, so a unit 9 value is
      // scaled by the 12-point default font size.
      result = scaledLength(value, null, 12.0);
    }

    return result;
  }

  public static double fontSize(PropertyList properties) {
    StyledRunKey property;
    double size;
    if (properties != null && (property = properties.findProperty("font-size")) != null && property.getStyle().size() == 1) {
      size = numberValue(property.getStyle().first());
    } else {
      size = -1.7976931348623157E308D;
    }

    // Also reached when font-size has several values or a relative unit, because numberValue
    // leaves those unset.
    if (MathUtil.isUnset(size)) {
      size = 12.0D;
    }

    return size;
  }

  public static PropertyValueList createWritingModeValue(int mode) {
    DecorationKind keyword;
    if (mode == 2) {
      keyword = DecorationKind.right;
    } else {
      keyword = DecorationKind.left;
    }

    return new PropertyValueList(new ElementList2(keyword));
  }

  public static int directionValue(PropertyList properties) {
    if (properties != null) {
      StyledRunKey property = properties.findProperty("direction");
      if (property != null) {
        if (property.getStyle().isSingle(DecorationKind.ltr)) {
          return 1;
        }

        if (property.getStyle().isSingle(DecorationKind.rtl)) {
          return 2;
        }
      }
    }

    return 0;
  }

  public static double borderWidth(PropertyValueList values) {
    if (values.isSingle(DecorationKind.thin)) {
      return 1.5D;
    } else if (values.isSingle(DecorationKind.medium)) {
      return 3.0D;
    } else if (values.isSingle(DecorationKind.thick)) {
      return 4.5D;
    } else {
      // Keywords map to 1.5, 3 and 4.5; any other single value goes through pixelValue, and an
      // unset result becomes 0.
      double width = numericValueOf(values);
      return !MathUtil.isUnset(width) ? width : 0.0D;
    }
  }

  public static int alignmentOf(DocumentElement element) {
    return element.getParagraphProps() != null ? isFlowWrapped(element.getParagraphProps().getPropertyStore().getTextDirection()) : 0;
  }

  public static int writingModeCode(String name) {
    int index = writingModes.indexOf(name);
    // Only indexes 1 and 2 pass through; index 0 and any other result give 0.
    switch (index) {
      case 1:
        return 1;
      case 2:
        return 2;
      default:
        return 0;
    }
  }

  /**
   * Tokens are runs of characters other than space, tab, CR, LF and form feed, so "a  b\n c"
   * yields a, b and c.
   */
  public static String[] splitTokens(String text) {
    ObjectList matches = nonWhitespacePattern.findAll(text);
    String[] tokens = new String[matches.getCount()];

    for(int i = 0; i < matches.getCount(); ++i) {
      tokens[i] = matches.getItem(i).getMatchedText();
    }

    return tokens;
  }

  public static double numericValueOf(PropertyValueList values) {
    if (values.size() == 1) {
      return pixelValue(values.first());
    } else {
      return -1.7976931348623157E308D;
    }
  }

  public static int bidiEmbedding(PropertyList properties, boolean ignoreEmbedding) {
    if (properties != null) {
      StyledRunKey property = properties.findProperty("unicode-bidi");
      if (property != null && property.getStyle().isSingle(DecorationKind.embed) && !ignoreEmbedding) {
        return 1;
      }
    }

    return 0;
  }

  public static double scaledLength(DecorationKind value, PropertyList properties, double base) {
    double factor;
    switch (value.getType()) {
      case 4:
        AbsoluteLength length = (AbsoluteLength)value;
        switch (length.getUnit()) {
          // Unit 7 multiplies the given base, unit 8 takes half of base times the value, and unit
          // 9 multiplies the font size from properties. For example, unit 8 with value 2 and base
          // 12 gives 12 × 2 × 0.5 = 12, and unit 9 with value 1.5 and font-size 10 gives 15.
          case 7:
            factor = length.getDoubleValue();
            break;
          case 8:
            factor = 0.5D;
            base *= length.getDoubleValue();
            break;
          case 9:
            base = fontSize(properties);
            factor = length.getDoubleValue();
            break;
          default:
            return -1.7976931348623157E308D;
        }

        return base * factor;
      default:
        return -1.7976931348623157E308D;
    }
  }

  public static String blockDirectionName(int mode) {
    switch (mode) {
      case 1:
        return "tb-rl";
      case 2:
        return "tb-lr";
      default:
        return "lr-tb";
    }
  }

  public static String writingModeName(int mode) {
    switch (mode) {
      case 1:
        return "vertical-rl";
      case 2:
        return "vertical-lr";
      default:
        return "horizontal-tb";
    }
  }

  public static int isVerticalMode(int mode) {
    return mode != 1 && mode != 2 ? 0 : 1;
  }

  /**
   * Returns 1 only for text-direction codes 1 and 5, which is the result alignmentOf passes on.
   */
  public static int isFlowWrapped(int alignment) {
    return alignment != 1 && alignment != 5 ? 0 : 1;
  }

  /**
   * The @page size of a section: its page width and height in points (GlyphPoints keeps them
   * under getLeftMargin and getTopMargin).
   */
  public static void applyPageSize(GlyphPoints page, StyleBuilder3 style) {
    style.setSize(page.getLeftMargin(), page.getTopMargin());
  }

  public static int normalizeWritingMode(int mode) {
    switch (mode) {
      case 1:
        return 1;
      case 2:
        return 2;
      default:
        return 0;
    }
  }
}

package app.layout;

import app.core.CharUtil;
import app.core.Color2;
import app.core.ColorParser;
import app.core.ColorUtils;
import app.core.MathUtil;
import app.core.NamedColors;
import app.core.RegexMatch;
import app.core.RegexUtils;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;
import app.core.TextSegment;
import app.core.ThemeColors;
import app.core.UrlConverter;
import app.core.IntHolder;
import java.net.URISyntaxException;

public final class StyleUtils {
   public static double[] fontSizes = new double[]{7.5, 10.0, 12.0, 13.5, 18.0, 24.0, 36.0};
   public static RegexUtils colorPattern = new RegexUtils("^(?:(?:#([0-9a-f]{3}(?:[0-9a-f]{3})?))|(?:rgb\\(\\s*([-+]?\\d+(?:\\.\\d*)?)(%)?\\s*,\\s*([-+]?\\d+(?:\\.\\d*)?)(%)?\\s*,\\s*([-+]?\\d+(?:\\.\\d*)?)(%)?\\s*\\)))$", 0);
   public static final StringIndexMap keywords = new StringIndexMap(new String[]{"left", "right", "center", "justify", "decimal", "bar", "list", "clear", "none", "dots", "dashes", "line", "heavy", "middledot", "inline", "topbottom", "square", "tight", "through", "margin", "page", "column", "character", "leftmargin", "rightmargin", "insidemargin", "outsidemargin", "paragraph", "topmargin", "bottommargin", "top", "middle", "bottom", "activeborder", "activecaption", "captiontext", "appworkspace", "background", "buttonface", "threedface", "buttonhighlight", "buttonshadow", "threeddarkshadow", "threedhighlight", "threedlightshadow", "threedshadow", "buttontext", "graytext", "highlight", "highlighttext", "inactiveborder", "inactivecaption", "inactivecaptiontext", "infobackground", "infotext", "menu", "menutext", "scrollbar", "window", "windowframe", "windowtext", "rtl", "ltr"});

   public static StyleProperties2 getSectionProps(DocumentElement chart) {
      return chart == null ? null : chart.buildLayoutProperties(3);
   }

   // true when every child is a structured node holding only page/column break characters
   public static boolean isPageBreakOnly(DocumentElement chart) {
      Node5 node = chart.getFirstChild();
      boolean found = false;
      for(; node != null; node = node.getNextSiblingNode()) {
         if (!(node instanceof StructuredNode)) {
            return false;
         }

         String text = node.getText();
         int pos = 0;
         while(pos < text.length()) {
            if (text.charAt(pos) != '\f' && text.charAt(pos) != '\u000e') {
               return false;
            }

            ++pos;
            found = true;
         }
      }

      return found;
   }

   public static int colorComponent(String value, boolean percent) {
      return MathUtil.roundToInt(MathUtil.clamp(CharUtil.parseNumber(value) * (percent ? 2.55 : 1.0), 0.0, 255.0));
   }

   public static boolean isSingleListParagraph(DocumentElement chart) {
      if (chart.getFirstChild() == null) {
         return false;
      } else {
         Node5 node = chart.getFirstChild();

         boolean found;
         for(found = false; node != null; node = node.getNextSiblingNode()) {
            if (node.getNodeType() != 9 && node.getNodeType() != 10) {
               if (!(node instanceof DrawingElement)) {
                  return false;
               }

               if (((DrawingElement)node).getLayoutKind() != 3) {
                  return false;
               }

               found = true;
            }
         }

         return found;
      }
   }

   public static boolean hasNonWhitespace(String text, boolean newlineIsWhitespace) {
      int pos = 0;

      while(pos < text.length()) {
         char ch = text.charAt(pos);
         if (!isWhitespace(ch) || ch == '\n' && !newlineIsWhitespace) {
            return true;
         }

         ++pos;
      }

      return false;
   }

   public static String trimAndCollapse(String text, boolean skipLeading) {
      return normalizeWhitespace(text, true, true, skipLeading);
   }

   public static String collapseWhitespace(String text, boolean skipLeading) {
      return normalizeWhitespace(text, false, true, skipLeading);
   }

   public static String normalizeUrl(String url) {
      try {
         UrlConverter converter = new UrlConverter(url, (byte)0);
         return converter.isAbsolute() ? converter.getUriString() : UrlConverter.toNormalizedString(url);
      } catch (URISyntaxException e) {
         return url;
      }
   }

   // parses a leading non-negative integer; negative or missing values yield Integer.MIN_VALUE
   public static int parseIntOrMin(String text) {
      if (text == null) {
         return Integer.MIN_VALUE;
      } else {
         int pos;
         for(pos = 0; pos < text.length() && isRtfWhitespace(text.charAt(pos)); ++pos) {
         }

         if (pos >= text.length()) {
            return Integer.MIN_VALUE;
         } else {
            int sign = 1;
            if (text.charAt(pos) == '-') {
               sign = -1;
               ++pos;
            } else if (text.charAt(pos) == '+') {
               ++pos;
            }

            if (pos >= text.length() || !StringUtils.isDigitCode(text.charAt(pos))) {
               return Integer.MIN_VALUE;
            } else {
               long value = 0L;

               do {
                  if (pos >= text.length() || !StringUtils.isDigitCode(text.charAt(pos))) {
                     int result = (int)value;
                     if (sign > 0) {
                        return result >= 0 ? result : Integer.MIN_VALUE;
                     }

                     return -result >= 0 ? -result : Integer.MIN_VALUE;
                  }

                  value = value * 10L + (long)(text.charAt(pos) - 48);
                  ++pos;
               } while(!(value > 2147483647L));

               if (sign > 0) {
                  return Integer.MAX_VALUE;
               } else {
                  return Integer.MIN_VALUE;
               }
            }
         }
      }
   }

   public static byte[] decodeDataUri(String uri) {
      int dataIndex = uri.indexOf("data:");
      if (dataIndex < 0) {
         return null;
      } else {
         int base64Index = uri.indexOf("base64,");
         if (base64Index >= 0 && base64Index >= dataIndex) {
            int payloadStart = base64Index + 7;
            String payload = uri.substring(payloadStart);

            try {
               return ColorParser.decodeBase64(payload);
            } catch (Exception e) {
               return null;
            }
         } else {
            return null;
         }
      }
   }

   // accepts #rgb, #rrggbb, rgb(r, g, b) with optional percentages, named and system colors
   public static Color2 parseColor(String value) {
      String normalized = Text2.toUpperCaseChars(value);
      RegexMatch match = colorPattern.match(normalized);
      Color2 color;
      if (match.isFound()) {
         TextSegment hexGroup = match.getGroups().getGroup(1);
         int red;
         int green;
         int blue;
         if (hexGroup.isWhitespace()) {
            String hex = hexGroup.getText();
            if (hex.length() == 6) {
               color = new Color2(CharUtil.parseHex(hex) - 16777216);
            } else {
               red = StringUtils.hexDigitValue(hex.charAt(0));
               green = StringUtils.hexDigitValue(hex.charAt(1));
               blue = StringUtils.hexDigitValue(hex.charAt(2));
               color = new Color2(red * 17, green * 17, blue * 17);
            }
         } else {
            match.getGroups().getGroup(2).isWhitespace();
            red = colorComponent(match.getGroups().getGroup(2).getText(), match.getGroups().getGroup(3).isWhitespace());
            green = colorComponent(match.getGroups().getGroup(4).getText(), match.getGroups().getGroup(5).isWhitespace());
            blue = colorComponent(match.getGroups().getGroup(6).getText(), match.getGroups().getGroup(7).isWhitespace());
            color = new Color2(red, green, blue);
         }
      } else {
         color = NamedColors.colorByName(normalized);
         if (color.isTransparent()) {
            int systemColor = ColorUtils.TRANSPARENT;
            switch(keywords.indexOf(Text2.toUpperCaseChars(normalized))) {
            case 33:
               systemColor = ThemeColors.colorSilver;
               break;
            case 34:
            case 35:
               systemColor = ThemeColors.colorNavy;
               break;
            case 36:
               systemColor = ThemeColors.colorWhite2;
               break;
            case 37:
               systemColor = ThemeColors.colorSilver5;
               break;
            case 38:
            case 39:
            case 46:
            case 53:
               systemColor = ThemeColors.colorWhite4;
               break;
            case 40:
               systemColor = ThemeColors.colorLightGray;
               break;
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
               systemColor = ThemeColors.colorBlack6;
               break;
            case 47:
               systemColor = ThemeColors.colorGray2;
               break;
            case 48:
               systemColor = ThemeColors.colorNavy3;
               break;
            case 49:
               systemColor = ThemeColors.colorWhite3;
               break;
            case 50:
               systemColor = ThemeColors.colorSilver3;
               break;
            case 51:
               systemColor = ThemeColors.colorGray;
               break;
            case 52:
               systemColor = ThemeColors.colorSilver2;
               break;
            case 54:
               systemColor = ThemeColors.colorBlack4;
               break;
            case 55:
               systemColor = ThemeColors.colorSilver4;
               break;
            case 56:
               systemColor = ThemeColors.colorBlack3;
               break;
            case 57:
               systemColor = ThemeColors.colorLightGray2;
               break;
            case 58:
               systemColor = ThemeColors.colorWhite2;
               break;
            case 59:
               systemColor = ThemeColors.colorBlack;
               break;
            case 60:
               systemColor = ThemeColors.colorBlack2;
               break;
            default:
               return Color2.NONE;
            }

            color = Color2.of(systemColor);
         }
      }

      return color;
   }

   public static String stripControlChars(String text) {
      return normalizeWhitespace(text, true, false, false);
   }

   public static boolean isSameOrAncestor(Node5 ancestor, Node5 node) {
      if (ancestor != null && node != null) {
         return ancestor == node ? true : node.isDescendantOf(ancestor);
      } else {
         return false;
      }
   }

   public static boolean isVisibleRun(DocumentElement chart, StyleProperties2 props) {
      if (chart.isInFieldStart()) {
         return false;
      } else if ((!props.hasKey(1310) || props.getFirstLineIndent() != 0) && (!props.hasKey(1430) || props.getHeight() != 0)) {
         return props.hasAnyLayoutFlag();
      } else {
         return false;
      }
   }

   public static boolean applyPositionKeyword(String keyword, IntHolder holder) {
      int index = keywords.indexOf(Text2.toUpperCaseChars(keyword));
      switch(index) {
      case 11:
         holder.set(3);
         return true;
      case 19:
         holder.set(0);
         return true;
      case 20:
         holder.set(1);
         return true;
      case 25:
         holder.set(6);
         return true;
      case 26:
         holder.set(7);
         return true;
      case 27:
         holder.set(2);
         return true;
      case 28:
         holder.set(4);
         return true;
      case 29:
         holder.set(5);
         return true;
      default:
         holder.set(2);
         return false;
      }
   }

   public static boolean applyTabLeader(String keyword, IntHolder holder) {
      int index = keywords.indexOf(Text2.toUpperCaseChars(keyword));
      switch(index) {
      case 19:
         holder.set(0);
         return true;
      case 20:
         holder.set(1);
         return true;
      case 21:
         holder.set(2);
         return true;
      case 22:
         holder.set(3);
         return true;
      case 23:
         holder.set(4);
         return true;
      case 24:
         holder.set(5);
         return true;
      case 25:
         holder.set(6);
         return true;
      case 26:
         holder.set(7);
         return true;
      default:
         holder.set(2);
         return false;
      }
   }

   public static boolean applyShadingKeyword(String keyword, IntHolder holder) {
      int index = keywords.indexOf(Text2.toUpperCaseChars(keyword));
      switch(index) {
      case 8:
         holder.set(3);
         return true;
      case 14:
         holder.set(0);
         return true;
      case 15:
         holder.set(1);
         return true;
      case 16:
         holder.set(2);
         return true;
      case 17:
         holder.set(4);
         return true;
      case 18:
         holder.set(5);
         return true;
      default:
         holder.set(3);
         return false;
      }
   }

   // optionally drops control characters (except tab and newline) and collapses whitespace runs to one space
   public static String normalizeWhitespace(String text, boolean stripControl, boolean collapse, boolean skipLeading) {
      StringBuilder builder = new StringBuilder(text.length());
      boolean afterContent = true;

      for(int pos = 0; pos < text.length(); ++pos) {
         char ch = text.charAt(pos);
         if (!stripControl || !(ch > 0 && ch <= 31 && ch != '\t' && ch != '\n')) {
            if (collapse && isWhitespace(ch)) {
               if (!skipLeading && afterContent) {
                  builder.append(' ');
               }

               afterContent = false;
            } else {
               builder.append(ch);
               skipLeading = false;
               afterContent = true;
            }
         }
      }

      return builder.toString();
   }

   public static boolean isHeadingLevel(StyleProperties2 props) {
      int level = props.getIndex();
      return level > 0 && level <= 6;
   }

   public static boolean applyBorderKeyword(String keyword, IntHolder holder) {
      int index = keywords.indexOf(Text2.toUpperCaseChars(keyword));
      switch(index) {
      case 8:
         holder.set(0);
         return true;
      case 9:
         holder.set(1);
         return true;
      case 10:
         holder.set(2);
         return true;
      case 11:
         holder.set(3);
         return true;
      case 12:
         holder.set(4);
         return true;
      case 13:
         holder.set(5);
         return true;
      default:
         holder.set(0);
         return false;
      }
   }

   public static boolean shouldSkipLayout(DocumentElement first, StyleProperties2 firstProps, DocumentElement second, StyleProperties2 secondProps) {
      if (first == null) {
         return true;
      } else if (second == null) {
         return true;
      } else if (!first.createPaginator().isShadowFlag()) {
         return true;
      } else if (isVisibleRun(first, firstProps)) {
         return true;
      } else {
         return isVisibleRun(second, secondProps);
      }
   }

   public static boolean applyBreakKeyword(String keyword, IntHolder holder) {
      int index = keywords.indexOf(Text2.toUpperCaseChars(keyword));
      switch(index) {
      case 0:
         holder.set(0);
         return true;
      case 1:
         holder.set(2);
         return true;
      case 2:
         holder.set(1);
         return true;
      case 3:
      default:
         holder.set(0);
         return false;
      case 4:
         holder.set(3);
         return true;
      case 5:
         holder.set(4);
         return true;
      case 6:
         holder.set(6);
         return true;
      case 7:
         holder.set(7);
         return true;
      }
   }

   public static boolean isWhitespace(char ch) {
      return ch == '\t' || ch == '\n' || ch == '\f' || ch == '\r' || ch == ' ';
   }

   public static String horizontalAlignName(int value) {
      String name = "center";
      switch(value) {
      case 0:
         name = "left";
         break;
      case 1:
      default:
         name = "center";
         break;
      case 2:
         name = "right";
      }

      return name;
   }

   public static String verticalAlignName(int value) {
      String name = "middle";
      switch(value) {
      case 0:
         name = "top";
         break;
      case 1:
      default:
         name = "middle";
         break;
      case 2:
         name = "bottom";
      }

      return name;
   }

   public static String paragraphAlignName(int value) {
      String name = "left";
      switch(value) {
      case 0:
      default:
         name = "left";
         break;
      case 1:
         name = "center";
         break;
      case 2:
         name = "right";
      }

      return name;
   }

   public static String positionRelativeToName(int value) {
      String name = "";
      switch(value) {
      case 0:
         name = "margin";
         break;
      case 1:
         name = "page";
         break;
      case 2:
         name = "paragraph";
         break;
      case 3:
         name = "line";
         break;
      case 4:
         name = "topmargin";
         break;
      case 5:
         name = "bottommargin";
         break;
      case 6:
         name = "insidemargin";
         break;
      case 7:
         name = "outsidemargin";
      }

      return name;
   }

   public static String anchorRelativeName(int value) {
      String name = "";
      switch(value) {
      case 0:
         name = "margin";
         break;
      case 1:
         name = "page";
         break;
      case 2:
         name = "column";
         break;
      case 3:
         name = "character";
         break;
      case 4:
         name = "leftmargin";
         break;
      case 5:
         name = "rightmargin";
         break;
      case 6:
         name = "insidemargin";
         break;
      case 7:
         name = "outsidemargin";
      }

      return name;
   }

   public static String wrapTypeName(int value) {
      String name = "";
      switch(value) {
      case 0:
         name = "inline";
         break;
      case 1:
         name = "topbottom";
         break;
      case 2:
         name = "square";
         break;
      case 3:
         name = "none";
         break;
      case 4:
         name = "tight";
         break;
      case 5:
         name = "through";
      }

      return name;
   }

   public static String borderStyleName(int value) {
      String name = "";
      switch(value) {
      case 0:
         name = "none";
         break;
      case 1:
         name = "dots";
         break;
      case 2:
         name = "dashes";
         break;
      case 3:
         name = "line";
         break;
      case 4:
         name = "heavy";
         break;
      case 5:
         name = "middledot";
      }

      return name;
   }

   public static String tabStopName(int value) {
      String name = "";
      switch(value) {
      case 0:
         name = "left";
         break;
      case 1:
         name = "center";
         break;
      case 2:
         name = "right";
         break;
      case 3:
         name = "decimal";
         break;
      case 4:
         name = "bar";
         break;
      case 5:
      default:
         break;
      case 6:
         name = "list";
         break;
      case 7:
         name = "clear";
      }

      return name;
   }

   public static String justifyAlignName(int value) {
      String name = "left";
      switch(value) {
      case 0:
      default:
         name = "left";
         break;
      case 1:
         name = "center";
         break;
      case 2:
         name = "right";
         break;
      case 3:
      case 4:
         name = "justify";
      }

      return name;
   }

   public static boolean isRtfWhitespace(char ch) {
      return ch == ' ' || ch == '\t' || ch == '\n' || ch == '\f' || ch == '\r';
   }

}

/*
 * Computes the style an element needs written out: the properties whose values differ from what
 * the element would get without its own rules. The element's ancestor chain is mirrored onto
 * elementStack, and each push or pop is fed to layoutBuilder. The root style is then read three
 * times: with only the ancestors pushed, with the element pushed without rules, and with the
 * element's ruled style. Properties that differ are collected into a StyleSink. Tag-specific
 * additions, a relative font-size and per-side border defaults are then applied. anchorCount and
 * lastIsImage follow links and images on the stack.
 */
package app.layout;

import app.core.Color2;
import app.core.ListUtils;
import app.core.MathUtil;
import app.core.ObjectUtils;
import app.core.StringIndexMap;
import app.core.StringUtils;
import java.util.ArrayList;

public final class StyleResolver2 {

   /**
    * Indexes 0, 1 and 2 of these keywords select the three cases in resolveAlignKeyword.
    */
   public static final StringIndexMap alignKeywords = new StringIndexMap(
         "-aw-start",
         "-aw-match-parent",
         "-aw-center");
   /**
    * Mirrors layoutBuilder's element stack. pushElement and popElement change both together, so
    * the two keep the same depth.
    */
   public ArrayList<SourceNode> elementStack;
   public StyleMap styleMap;
   public StyleContext2 layoutBuilder;
   /**
    * Number of a elements with a non-empty href currently on elementStack.
    */
   public int anchorCount;
   /**
    * Taken from options.isExportComments(). When true, computeStyle rewrites an emitted font-size
    * as a ratio to the parent's size.
    */
   public boolean shouldApplyStyles;
   /**
    * True when the top of elementStack is an img inside a link or one with a usemap attribute. It
    * is recomputed after every push and pop.
    */
   public boolean lastIsImage;

   /**
    * A null property gives 12.0; otherwise the pixel value of the property's first value is
    * returned.
    */
   public static double getFontSize(StyledRunKey prop) {

      if (prop != null) {
         prop.getStyle().first().getType();
      }

      if (prop != null) {
         return StyleUtils2.pixelValue(prop.getStyle().first());
      }

      return 12.0D;
   }

   /**
    * -Double.MAX_VALUE marks "no number". Only value types 3, 4 and 5 replace it, so an empty list
    * or any other type is judged by MathUtil.isSet on that marker.
    */
   public static boolean isPositiveNumber(PropertyValueList values) {

      double number = -1.7976931348623157E308D;

      if (values.size() > 0) {

         int type = values.first().getType();
         if (type == 3) {
            NumberValue3 numberValue = (NumberValue3) values.first();
            number = numberValue.getDoubleValue();
         } else if (type == 4) {
            AbsoluteLength length = (AbsoluteLength) values.first();
            number = length.getDoubleValue();
         } else if (type == 5) {
            PercentValue percent = (PercentValue) values.first();
            number = percent.getDoubleValue();
         }
      }

      return MathUtil.isSet(number);
   }

   /**
    * True only for an a element whose href passes StringUtils.hasText.
    */
   public static boolean isValidLink(SourceNode el) {

      boolean valid = false;

      if ("a".equals(el.getName())) {

         valid = StringUtils.hasText(el.translate("href"));

      }

      return valid;

   }

   /**
    * Rewrites a single keyword value (type 0) that names one of alignKeywords; anything else,
    * including null, is returned as given. computeStyle passes the parent style as ruledStyle and
    * the computed style as alignPropStyle. As a result, -aw-start follows the element's own
    * direction and -aw-match-parent follows the parent's direction.
    */
   public static PropertyValueList resolveAlignKeyword(PropertyValueList
                                                              alignValue,
                                             PropertyList ruledStyle,
                                             PropertyList alignPropStyle) {

      if (alignValue != null && alignValue.size() == 1
            && alignValue.first().getType() == 0) {

         String keyword = (String) alignValue.first().getValue();
         int index = alignKeywords.indexOf(keyword);
         ElementList2 centerValue;

         // A keyword that is not in the map matches no case and is returned unchanged.
         switch (index) {

         case 0:
            {
               int direction = StyleUtils2.directionValue(alignPropStyle);
               alignValue = StyleUtils2.createWritingModeValue(direction);
               break;
            }

         case 1:
            {
               int direction = StyleUtils2.directionValue(ruledStyle);
               alignValue = StyleUtils2.createWritingModeValue(direction);
               break;
            }

         case 2:
            {
               centerValue = new ElementList2(DecorationKind.center);
               alignValue = new PropertyValueList(centerValue);
               break;
            }
         }

         return alignValue;

      } else {

         return alignValue;

      }
   }

   public final PropertyList computeStyle(XmlElement2 inlineStyle,
                                          StyleBuilder3 ruledStyle) {

      // With no ruled style, returns EMPTY without touching the element stack.
      if (ruledStyle == null) {
         return PropertyList.EMPTY;
      }

      PropertyList ruled = ruledStyle.build();
      // The style attribute is removed before any push, and removed again just before returning.
      inlineStyle.getAttributes().removeByName("style");
      // Collects the getContent chain nearest-first, then reverses it into path so that path[0] is
      // the farthest node. For example, a chain [p, body, html] becomes path [html, body, p].
      ArrayList ancestors = new ArrayList();

      TreeNode2 node = inlineStyle.getContent();

      while (node != null) {

         ListUtils.addAndGetIndex(ancestors, node);
         node = node.getContent();

      }

      int depth = ancestors.size();
      XmlElement2[] path = new XmlElement2[depth];

      for (int i = 0; i < ancestors.size(); ++i) {

         int target = depth - i - 1;
         XmlElement2 ancestor = (XmlElement2) ancestors.get(i);
         path[target] = ancestor;

      }

      // Keep the part of the element stack that already matches the ancestor path.
      int shared;

      // Finds how much of elementStack already matches path by reference, pops the rest, then
      // pushes only the missing ancestors. With stack [html, body, div] and path [html, body, p],
      // shared is 2, so div is popped and p is pushed.
      for (shared = 0; shared < depth && shared < this.elementStack.size()
            && ObjectUtils.sameRef(path[shared], this.elementStack.get(shared));
           ++shared) {
      }

      while (this.elementStack.size() > shared) {
        popElement();
      }

      for (; shared < depth; ++shared) {
         pushElement(path[shared], null);
      }

      // parentStyle is read while only the ancestors are pushed.
      PropertyList parentStyle = this.layoutBuilder.getRootStyle();
      // Pushing the element with a null style and popping it again gives the style it would have
      // without its own rules.
      pushElement(inlineStyle, null);

      PropertyList defaultStyle = this.layoutBuilder.getRootStyle();
      popElement();

      // This push stays until the popElement at the end, so the ancestors remain on the stack for
      // the next call.
      pushElement(inlineStyle, ruled);

      PropertyList computed = this.layoutBuilder.getRootStyle();
      StyleSink result = new StyleSink();

      // For AbstractStyleSelector handlers, a property is dropped in two cases. One is when its
      // align-resolved value equals the resolved default, taken from the rule-free style or the
      // handler's initial value. The other is when both values pass isPositiveNumber. Properties
      // of other handlers are never dropped here.
      for (StyledRunKey prop : computed) {

         CssProperty property = this.styleMap.resolveProperty(prop
               .getName());
         boolean unchanged = false;

         if (property instanceof AbstractStyleSelector) {

            StyledRunKey defaultProp = defaultStyle.findProperty(prop.getName());
            PropertyValueList defaultValue = null;

            if (defaultProp != null) {
              defaultValue = defaultProp.getStyle();
            } else {
              defaultValue = property.initialValue();
            }

            PropertyValueList resolvedValue = resolveAlignKeyword(prop.getStyle(), parentStyle, computed);
            PropertyValueList resolvedDefault = resolveAlignKeyword(defaultValue, parentStyle, computed);

            unchanged = resolvedValue.equalsList(resolvedDefault) || isPositiveNumber(resolvedValue)
            && isPositiveNumber(resolvedDefault);

         }

         if (!unchanged) {

            PropertyValueList resolvedValue = resolveAlignKeyword(prop.getStyle(), parentStyle, computed);
            StyledRunKey entry = null;

            // When align resolution left the value unchanged, the entry is taken from the ruled
            // style. A property that is absent from the rules gives null and is skipped.
            if (resolvedValue.equalsList(prop.getStyle())) {
               entry = ruled.findProperty(prop.getName());
            } else {
               entry = new StringStyleProperty(prop.getName(), resolvedValue);
            }

            if (entry != null) {
               result.addEntry(entry);
            }
         }

      }

      // For ins and del, text-decoration is written out when it equals ShapeStyle.defaultInstance
      // and nothing has added it yet.
      if ("ins".equals(inlineStyle.getTagName()) || "del".equals(inlineStyle.getTagName())) {
         StyledRunKey decoration = computed.findProperty("text-decoration");

         if (decoration != null && decoration.getStyle().equalsList(ShapeStyle.defaultInstance) && result.get("text-decoration") == null) {
            result.addEntry(new StringStyleProperty("text-decoration", ShapeStyle.defaultInstance));
         }
      }

      // Tables always carry their four computed border colors.
      if ("table".equals(inlineStyle.getTagName())) {
         result.addIfAbsent(computed.findProperty("border-top-color"));
         result.addIfAbsent(computed.findProperty("border-right-color"));
         result.addIfAbsent(computed.findProperty("border-bottom-color"));
         result.addIfAbsent(computed.findProperty("border-left-color"));
      }

      // Zero margins are added only where neither the result nor the rule-free style has one. A
      // vertical-lr or vertical-rl writing mode zeroes left and right instead of top and bottom.
      if (BlockDisplayHelper.isNoVerticalMargin(inlineStyle) && !"hr".equals(inlineStyle.getTagName())) {
         StyledRunKey writingMode = defaultStyle.findProperty("writing-mode");
         boolean vertical = false;
         if (writingMode != null && (writingMode.getStyle().isSingle(DecorationKind.verticalLr) || writingMode.getStyle().isSingle(DecorationKind.verticalRl))) {
            vertical = true;
         }

         AbsoluteLength zeroMargin = new AbsoluteLength(0.0D, 4);
         if (vertical) {

            if (result.get("margin-left") == null && defaultStyle.findProperty("margin-left") == null) {
               result.addEntry(new StringStyleProperty("margin-left", zeroMargin, (byte) 0));
            }

            if (result.get("margin-right") == null && defaultStyle.findProperty("margin-right") == null) {
               result.addEntry(new StringStyleProperty("margin-right", zeroMargin, (byte) 0));
            }

         } else {

            if (result.get("margin-top") == null && defaultStyle.findProperty("margin-top") == null) {
               result.addEntry(new StringStyleProperty("margin-top", zeroMargin, (byte) 0));
            }

            if (result.get("margin-bottom") == null && defaultStyle.findProperty("margin-bottom") == null) {
               result.addEntry(new StringStyleProperty("margin-bottom", zeroMargin, (byte) 0));
            }
         }
      }

      if ("ol".equals(inlineStyle.getTagName()) || "ul".equals(inlineStyle.getTagName())) {
         AbsoluteLength zeroMargin = new AbsoluteLength(0.0D, 4);
         if (result.get("margin-left") == null && defaultStyle.findProperty("margin-left") == null) {
            result.addEntry(new StringStyleProperty("margin-left", zeroMargin, (byte) 0));
         }

         if (result.get("margin-right") == null && defaultStyle.findProperty("margin-right") == null) {
            result.addEntry(new StringStyleProperty("margin-right", zeroMargin, (byte) 0));
         }
      }

      // For hr, a computed text-align is kept unless it is one of the five -aw keywords. A solid
      // top border also gets color and background-color, falling back to Color2.RULE_DEFAULT.
      if ("hr".equals(inlineStyle.getTagName())) {
         StyledRunKey textAlign = computed.findProperty("text-align");
         if (textAlign != null && result.get("text-align") == null && !textAlign.getStyle().isSingle(DecorationKind.awStart) &&
               !textAlign.getStyle().isSingle(DecorationKind.awLeft) &&
               !textAlign.getStyle().isSingle(DecorationKind.awRight) &&
               !textAlign.getStyle().isSingle(DecorationKind.awCenter) &&
               !textAlign.getStyle().isSingle(DecorationKind.awMatchParent)) {
            result.addEntry(textAlign);
         }

         StyledRunKey borderTopStyle = computed.findProperty("border-top-style");
         if (borderTopStyle != null && borderTopStyle.getStyle().isSingle(DecorationKind.solid)) {
            if (result.get("color") == null) {
               StyledRunKey color = computed.findProperty("color");
               if (color == null) {
                  color = new StringStyleProperty("color", new ColorValue(Color2.RULE_DEFAULT), (byte) 0);
               }
               result.addEntry(color);
            }
            if (result.get("background-color") == null) {
               StyledRunKey backgroundColor = computed.findProperty("background-color");
               if (backgroundColor == null) {
                  backgroundColor = new StringStyleProperty("background-color", new ColorValue(Color2.RULE_DEFAULT), (byte) 0);
               }
               result.addEntry(backgroundColor);
            }
         }
      }

      // Example: an 18px computed size under a 12px parent gives a ratio of 1.5, stored as
      // AbsoluteLength(1.5, 7). A size of 12.1 over 12 is within 0.01 of 1, so only the name is
      // passed to register. A missing font-size counts as 12.0.
      if (this.shouldApplyStyles && result.get("font-size") != null) {

         StyledRunKey fontSizeProp = computed.findProperty("font-size");
         StyledRunKey parentFontSizeProp = parentStyle.findProperty("font-size");
         double fontSize = getFontSize(fontSizeProp);
         double parentFontSize = getFontSize(parentFontSizeProp);
         double ratio = -1.7976931348623157E308D;
         if (!MathUtil.isUnset(fontSize) && !MathUtil.isUnset(parentFontSize) && MathUtil.isSet(parentFontSize)) {
            ratio = fontSize / parentFontSize;
         }
         if (!MathUtil.isUnset(ratio)) {
            if (MathUtil.nearlyEquals(ratio, 1.0D, 0.01D)) {
               result.register("font-size");
            } else {
               PropertyValueList relativeSize = new PropertyValueList(new AbsoluteLength(ratio, 7));
               StringStyleProperty fontSizeEntry = new StringStyleProperty("font-size", relativeSize);
               result.put(fontSizeEntry);
            }
         }
      }

      // Runs for every element. lastIsImage still describes this element here, since it is popped
      // only afterwards.
      applyBorderDefaults(result, computed, "border-top-style", "border-top-width", "border-top-color");
      applyBorderDefaults(result, computed, "border-right-style", "border-right-width", "border-right-color");
      applyBorderDefaults(result, computed, "border-bottom-style", "border-bottom-width", "border-bottom-color");
      applyBorderDefaults(result, computed, "border-left-style", "border-left-width", "border-left-color");

      inlineStyle.getAttributes().removeByName("style");
      // Pops only the element itself; its ancestors stay for the next call's prefix match.
      popElement();
      return result.snapshot();
   }

   /**
    * When the side's style is missing or its first value is none, the width and color names are
    * registered. For an image inside a link or with a usemap, the style is also put, as an
    * explicit none if it was missing.
    */
   public final void applyBorderDefaults(StyleSink styleSet, PropertyList styles, String styleName, String widthName, String colorName) {

      StyledRunKey borderStyle = styles.findProperty(styleName);
      if (borderStyle == null || borderStyle.getStyle().first().matches(DecorationKind.none)) {
         styleSet.register(widthName);
         styleSet.register(colorName);

         if (this.lastIsImage) {
            if (borderStyle == null) {
               borderStyle = new StringStyleProperty(styleName, DecorationKind.none, (byte) 0);
            }
            styleSet.put(borderStyle);
         }
      }
   }

   /**
    * updateImageFlag reads anchorCount, so the link count must be updated before it is called.
    */
   public final void pushElement(SourceNode element, PropertyList style) {

      ListUtils.addAndGetIndex(elementStack, element);
      layoutBuilder.processElement(element, style);
      if (isValidLink(element)) {
         anchorCount++;
      }
      updateImageFlag();
   }

   public final void updateImageFlag() {

      SourceNode last = null;

      if (elementStack.size() > 0) {
         int lastIndex = elementStack.size() - 1;
         last = elementStack.get(lastIndex);
      } else {
         last = null;
      }

      // anchorCount includes the top element only if that element is a link, which an img is not.
      // A positive count here therefore means a link ancestor.
      lastIsImage = (last != null && "img".equals(last.getName()) && (anchorCount > 0 || last.translate("usemap") != null));

   }

   /**
    * Must not be called on an empty stack, because index -1 makes ArrayList.get throw
    * IndexOutOfBoundsException. The link check runs before removal so that anchorCount stays
    * paired with pushElement.
    */
   public final void popElement() {

      elementStack.size();
      int lastIndex = elementStack.size() - 1;

      if (isValidLink(elementStack.get(lastIndex))) {
           --anchorCount;
      }

      elementStack.remove(lastIndex);
      layoutBuilder.popStack();
      updateImageFlag();

   }

   /**
    * A state value of 0 builds the render context with 2; any other value builds it with 0. The
    * style map and the layout builder both come from that one context, and the builder receives
    * the body builder's blocks.
    */
   public StyleResolver2(HtmlBodyBuilder builder, SaveOptions2 options) {

      this.elementStack = new ArrayList<>();
      this.shouldApplyStyles = options.isExportComments();

      RenderContext7 context = new RenderContext7((options.getStateValue() == 0 ? 2 : 0));

      this.styleMap = context.getFontCache();
      this.layoutBuilder = context.createLayoutContext(builder.getBlocks());
   }
}

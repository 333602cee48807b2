/*
 * Reads the attributes and child elements of an OpenDocument style:paragraph-properties element
 * into a ListStyleProperties style. applyParagraphProperties gathers values in a fresh
 * StyleProperties2 bag. Each attribute is first offered to the ImportContext break, margin, border
 * and padding readers, and the rest are resolved by name. It then settles alignment, widow and
 * orphan control and the four side borders through applySpacing, parses the tab-stops and drop-cap
 * children, and merges the bag into the style. findInheritedValue supplies a margin value from the
 * parent chain that offsets tab-stop positions. Unsupported or unknown input is reported to the
 * importer and skipped, not thrown.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.MathUtil;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;
import app.core.UnitConverter2;
import app.core.XmlReader;

public final class ParagraphStyles {
   /**
    * The position of each name is its case label in the switches below: 0 to 36 are paragraph
    * attributes, 37 and 38 the tab-stops and drop-cap children, 39 to 47 tab-stop attributes and
    * 48 to 51 drop-cap attributes. One list serves all three contexts, so a name from another
    * context still gets an index and lands in that switch's default branch. Inserting or
    * reordering an entry shifts every later case.
    */
   public static final StringIndexMap paragraphPropertyNames = new StringIndexMap(
      "auto-text-indent",
      "text-align-last",
      "text-align",
      "text-indent",
      "text-autospace",
      "page-number",
      "line-number",
      "number-lines",
      "master-page-name",
      "writing-mode",
      "line-height",
      "line-height-at-least",
      "keep-together",
      "keep-with-next",
      "background-color",
      "punctuation-wrap",
      "vertical-align",
      "snap-to-layout-grid",
      "hyphenation-ladder-count",
      "tab-stop-distance",
      "shadow",
      "widows",
      "orphans",
      "hyphenation-keep",
      "background-transparency",
      "border-line-width",
      "border-line-width-bottom",
      "border-line-width-left",
      "border-line-width-right",
      "border-line-width-top",
      "font-independent-line-spacing",
      "join-border",
      "justify-single-word",
      "line-break",
      "line-spacing",
      "register-true",
      "writing-mode-automatic",
      "tab-stops",
      "drop-cap",
      "type",
      "leader-style",
      "leader-text",
      "position",
      "char",
      "leader-type",
      "leader-text-style",
      "leader-width",
      "leader-color",
      "lines",
      "distance",
      "length",
      "style-name"
   );

   // Walks up the parent styles until one of them defines the value.
   public static double findInheritedValue(StyleRegistry registry, ListStyleProperties style) {
      // The secondary margin setting is read before hasSecondary is checked, so when no style in
      // the chain defines it, the result is the unset value of the last style reached.
      double value = style.getBorderStyle().getSettings().getSecondary();
      if (style.getBorderStyle().getSettings().hasSecondary()) {
         return value;
      } else {
         if (!Text2.isNullOrEmpty(style.getLabel())) {
            // The parent is looked up by the label, with the style's own name as the second
            // argument, and is cast to ListStyleProperties; a missing parent ends the walk with
            // this style's value.
            ListStyleProperties parent = (ListStyleProperties)registry.findStyleByName(style.getLabel(), style.getName());
            if (parent != null) {
               value = findInheritedValue(registry, parent);
            }
         }

         return value;
      }
   }

   /**
    * Expects the importer's reader to be on a paragraph-properties element; its attributes are
    * consumed first, then its child elements. Style values collect in a local bag that is merged
    * only at the end, while the default tab stop and widow control go straight into the document
    * settings.
    */
   public static void applyParagraphProperties(ImportContext importer, ListStyleProperties style) {
      StyleProperties2 properties = new StyleProperties2();
      OdfStreamReader reader = importer.getXmlReader();
      // These values are kept until all attributes are read because they are judged together:
      // text-align-last only matters alongside text-align, widows and orphans form a pair, and
      // shadow affects every border. Missing widows or orphans stay 0.
      String textAlign = null;
      String textAlignLast = null;
      int widows = 0;
      int orphans = 0;
      boolean shadow = false;

      // Each attribute goes to the break, margin, border and padding readers in that order, and
      // only one that none of them consumes reaches the name switch.
      while (reader.hasDeclaredAttributes()) {
         if (!ImportContext.readBreakProperties(reader, style, properties)) {
            if (ImportContext.readMarginProperties(reader, style.getBorderStyle())) {
               continue;
            }

            if (ImportContext.readBorderProperties(reader, style.getTabStops())) {
               continue;
            }

            if (ImportContext.readPaddingProperties(reader, style.getFillStyle())) {
               continue;
            }

            String value = reader.getPrefix();
            int intValue = reader.readIntValue();
            switch (paragraphPropertyNames.indexOf(reader.getText())) {
               case 0:
                  style.setVisible2("true".equals(value));
                  break;
               case 1:
                  // Values other than justify are reported but still kept; only justify has an
                  // effect, applied after the loop.
                  if (!"justify".equals(value)) {
                     importer.reportUnsupportedValue("style:paragraph-properties", "fo:text-align-last", value);
                  }

                  textAlignLast = value;
                  break;
               case 2:
                  textAlign = value;
                  break;
               case 3:
                  // A percentage is reported, yet the value still goes through the length
                  // conversion.
                  if (value.endsWith("%")) {
                     importer.reportUnsupportedValue("style:paragraph-properties", "fo:text-indent", "percent");
                  }

                  properties.setOffset(LengthUnits.toIntCentimeters(value));
                  break;
               case 4:
                  properties.setLocal(1240, "ideograph-alpha".equals(value));
                  break;
               case 5:
                  if (!"auto".equals(value)) {
                     style.setName3(value);
                  }
                  break;
               case 6:
                  style.setCount(intValue);
                  break;
               case 7:
                  properties.setLocal(1130, !"true".equals(value));
                  break;
               case 8:
                  // The first master page name wins; a later attribute does not replace a value
                  // already present.
                  if (!StringUtils.hasText(style.getFirstValue())) {
                     style.setFirstValue(BorderMerger.decodeNameChars(value));
                  }
                  break;
               case 9:
                  // Only tb-rl changes the ShapeTransform2 found through ComponentLocator,
                  // creating its line format on first use. tb, page, tb-rl and tb-lr are reported
                  // as unsupported even though tb-rl was applied, and they leave the right-to-left
                  // flag untouched.
                  ShapeTransform2 transform = ComponentLocator.<ShapeTransform2>locate(style, ShapeTransform2.class);
                  if (transform != null && "tb-rl".equals(value)) {
                     if (transform.getLineFormat() == null) {
                        transform.setLineFormat(new StyleDefaults());
                     }

                     transform.getLineFormat().setLocal(136, 3);
                  }

                  if ("rl-tb".equals(value) || "rl".equals(value)) {
                     properties.setLocal(1560, Boolean.TRUE);
                  }

                  if ("lr-tb".equals(value) || "lr".equals(value)) {
                     properties.setLocal(1560, Boolean.FALSE);
                  }

                  if ("tb".equals(value) || "page".equals(value) || "tb-rl".equals(value) || "tb-lr".equals(value)) {
                     importer.reportUnsupportedValue("style:paragraph-properties", "style:writing-mode", value);
                  }
                  break;
               case 10:
                  // normal sets nothing. Otherwise the second pair value marks the kind, 2 for a
                  // percentage such as 120% and 1 for a length; line-height-at-least below uses 0.
                  if (!"normal".equals(value)) {
                     properties.setPairFirst(BorderMerger.parseLength(value));
                     properties.setPairSecond(value.endsWith("%") ? 2 : 1);
                  }
                  break;
               case 11:
                  properties.setPairSecond(0);
                  properties.setPairFirst(LengthUnits.toIntCentimeters(value));
                  break;
               case 12:
                  if ("always".equals(value)) {
                     properties.setLocal(1040, Boolean.TRUE);
                  }
                  break;
               case 13:
                  if ("always".equals(value)) {
                     properties.setLocal(1050, Boolean.TRUE);
                  }
                  break;
               case 14:
                  if (!"transparent".equals(value)) {
                     // transparent stores nothing; otherwise the value already under this key is
                     // passed to setBackgroundColor along with the new color.
                     properties.setLocal(1460, BorderMerger.setBackgroundColor(value, (InheritableAttributes)properties.getLocal(1460)));
                  }
                  break;
               case 15:
                  if ("simple".equals(value)) {
                     properties.setLocal(1090, Boolean.FALSE);
                  }
                  break;
               case 16:
                  int verticalAlign = ShapeNames.textAnchorCode(value);
                  if (verticalAlign != 2) {
                     properties.setLocal(1510, verticalAlign);
                  }
                  break;
               case 17:
                  if ("true".equals(value)) {
                     properties.setLocal(1260, Boolean.TRUE);
                  }
                  break;
               case 18:
                  if ("no-limit".equals(value)) {
                     properties.setLocal(1410, Boolean.TRUE);
                  }
                  break;
               case 19:
                  // Taken only while style.getName3() is null, and case 5 can set it earlier in
                  // this same loop, so attribute order matters.
                  if (style.getName3() == null) {
                     importer.getDocument().getLists().defaultTabStop = LengthUnits.toIntCentimeters(value);
                  }
                  break;
               case 20:
                  // Only whether the shadow value has a non-zero border is kept; applySpacing
                  // applies it to all four sides.
                  shadow = BorderMerger.hasNonZeroBorder(value);
                  break;
               case 21:
                  widows = intValue;
                  break;
               case 22:
                  orphans = intValue;
                  break;
               case 23:
               case 24:
               case 25:
               case 26:
               case 27:
               case 28:
               case 29:
               case 30:
               case 31:
               case 32:
               case 33:
               case 34:
               case 35:
               case 36:
                  // All of these get the same generic report without naming the attribute.
                  importer.reportUnsupported(256, false, "style:paragraph-properties");
                  break;
               default:
                  // Any other name, including tab-stop and drop-cap attribute names, is reported
                  // as unexpected.
                  importer.reportUnexpectedTag("style:paragraph-properties", reader.getText());
            }
         }
      }

      // Alignment is mapped only when text-align was present; start is reported but still mapped,
      // and a justified last line is recorded only in this branch.
      if (textAlign != null) {
         if ("start".equals(textAlign)) {
            importer.reportUnsupportedValue("style:paragraph-properties", "fo:text-align", textAlign);
         }

         properties.setLevel(ShapeNames.keywordRangeCode(textAlign));
         if ("justify".equals(textAlignLast)) {
            properties.setLocal(1020, 4);
         }
      }

      DocumentSettings2 settings = importer.getDocument().getLists();
      // Both counts at exactly 2 count as the default. For a style whose getName3() is set and is
      // not Standard, this only sets a local flag. Otherwise it drives the document-wide
      // widowControl: false if either count is below 2, true if both are 2, unchanged otherwise.
      // Widows 3 with orphans 2 leave it as is, and a missing attribute counts as 0 and turns it
      // off.
      boolean defaultWidowsAndOrphans = widows == 2 && orphans == 2;
      if (style.getName3() != null && !"Standard".equals(style.getName3())) {
         if (defaultWidowsAndOrphans) {
            properties.setLocal(1470, Boolean.TRUE);
         }
      } else if (widows < 2 || orphans < 2) {
         settings.widowControl = false;
      } else if (defaultWidowsAndOrphans) {
         settings.widowControl = true;
      }

      LinkSlots borders = style.getTabStops();
      Bounds4 padding = style.getFillStyle();
      RenderContext2 margins = style.getBorderStyle();
      // One call per side, each with its own border and spacing keys; the sides paired with left
      // and right padding take margins from the layout's value and alt value, top and bottom from
      // the settings' secondary and primary values.
      applySpacing(properties, 1350, 1200, borders.getFirst(), padding.getLeft(), margins.getLayout().getValue(), margins.getLayout().hasValue(), shadow);
      applySpacing(properties, 1370, 1220, borders.getSecond(), padding.getRight(), margins.getLayout().getAltValue(), margins.getLayout().hasAltValue(), shadow);
      applySpacing(properties, 1360, 1160, borders.getThird(), padding.getTop(), margins.getSettings().getSecondary(), margins.getSettings().hasSecondary(), shadow);
      applySpacing(properties, 1380, 1150, borders.getFourth(), padding.getBottom(), margins.getSettings().getPrimary(), margins.getSettings().hasPrimary(), shadow);
      XmlReader childReader = importer.getXmlReader();

      // Only the tab-stops and drop-cap children are read; any other child is skipped whole.
      while (childReader.containsChild("paragraph-properties")) {
         switch (paragraphPropertyNames.indexOf(childReader.getText())) {
            case 37:
               TabStopList tabStops = new TabStopList();
               XmlReader tabStopsReader = importer.getXmlReader();

               while (tabStopsReader.containsChild("tab-stops")) {
                  if ("tab-stop".equals(tabStopsReader.getText())) {
                     // The inherited margin is looked up again for every tab stop and, converted
                     // by cmToTwips, is added to the parsed position.
                     double inheritedIndent = findInheritedValue(importer.getDeclarations(), style);
                     Dimensions2 tabStop = new Dimensions2();
                     XmlReader attributeReader = importer.getXmlReader();
                     String leaderStyle = "";
                     String leaderText = "";
                     String tabType = "";

                     while (attributeReader.hasDeclaredAttributes()) {
                        String attributeValue = attributeReader.getPrefix();
                        switch (paragraphPropertyNames.indexOf(attributeReader.getText())) {
                           case 39:
                              tabType = attributeValue;
                              break;
                           case 40:
                              leaderStyle = attributeValue;
                              break;
                           case 41:
                              leaderText = attributeValue;
                              break;
                           case 42:
                              tabStop.setTwips(LengthUnits.toIntCentimeters(attributeValue) + UnitConverter2.cmToTwips(inheritedIndent));
                              break;
                           case 43:
                           case 44:
                           case 45:
                           case 46:
                           case 47:
                              importer.reportUnsupported(256, false, "style:tab-stop");
                              break;
                           default:
                              importer.reportUnexpectedTag("style:tab-stop", attributeReader.getText());
                        }
                     }

                     // A leader is set only when a style or text was given, but the kind is always
                     // set, from an empty string when type was absent.
                     if (StringUtils.hasText(leaderStyle) || StringUtils.hasText(leaderText)) {
                        tabStop.setExtent(ShapeNames.punctuationType(leaderStyle, leaderText));
                     }

                     tabStop.setKind(ShapeNames.wrapCode(tabType));
                     tabStops.addTabStop(tabStop);
                  } else {
                     tabStopsReader.skipElement();
                  }
               }

               // The list is stored even when the tab-stops element held no tab-stop children.
               properties.setLocal(1140, tabStops);
               break;
            case 38:
               XmlReader dropCapReader = importer.getXmlReader();

               while (dropCapReader.hasDeclaredAttributes()) {
                  switch (paragraphPropertyNames.indexOf(dropCapReader.getText())) {
                     case 48:
                        properties.setLocal(1450, dropCapReader.readIntValue());
                        continue;
                     case 49:
                        properties.setLocal(1500, LengthUnits.toIntCentimeters(dropCapReader.getPrefix()));
                        continue;
                     case 50:
                        // A length of word marks the style completed instead of setting a scale
                        // from a number.
                        if ("word".equals(dropCapReader.getPrefix())) {
                           style.markCompleted();
                           continue;
                        }

                        style.setScale(dropCapReader.readIntValue());
                        continue;
                     case 51:
                        importer.reportUnsupported(256, false, "style:drop-cap");
                        continue;
                     default:
                        importer.reportUnexpectedTag("style:drop-cap", dropCapReader.getText());
                        continue;
                  }
               }
               break;
            default:
               childReader.skipElement();
         }
      }

      // Nothing is merged when no property was set; a style without a bag takes this one as is,
      // otherwise these values are copied into its existing bag.
      if (properties.getCount() > 0) {
         if (style.getProperties() == null) {
            style.setProperties(properties);
         } else {
            properties.copyAllTo(style.getProperties());
         }
      }
   }

   /**
    * Writes one side: a border under borderKey and, when hasSpacing is true, the spacing converted
    * by cmToTwips under spacingKey, so an explicit margin of 0 is still written while an absent
    * one writes nothing.
    */
   public static void applySpacing(Copyable target, int borderKey, int spacingKey, BorderSpec4 borderSpec, double padding, double spacing, boolean hasSpacing, boolean shadow) {
      // A border is written when a spec exists or the padding is set (above 0, its unset value).
      // Shadow sets the dotted flag on every border written.
      if (borderSpec != null || MathUtil.isSet(padding)) {
         BorderSpec2 border = BorderSpec4.buildBorder(borderSpec, padding, false);
         border.setDotted(shadow);
         target.setProperty(borderKey, border);
      }

      if (hasSpacing) {
         target.setProperty(spacingKey, UnitConverter2.cmToTwips(spacing));
      }
   }
}

/*
 * Imports the style:page-layout-properties XML element into a PageSetup stored on a ShapeState.
 * parsePageLayout reads the element's attributes and applies line-numbering settings. It then
 * resolves each side's padding, margin and border through applyMarginSpacing and walks the child
 * elements, handing columns to parseColumns and a background image to a new DrawingShape. Local
 * names are mapped to switch indices through layoutPropertyNames, and many unsupported names are
 * reported to the ImportContext.
 */
package app.layout;
import app.core.IntHolder;

import app.core.CharUtil;
import app.core.IntList;
import app.core.MathUtil;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.UnitConverter2;
import app.core.XmlReader;

public final class PageLayoutConverter {
   /**
    * Margins are compared against this value in centimetres: 31 / 28.3465 is about 1.094.
    */
   public static double defaultMargin = UnitConverter2.pointsToCm(31.0D);
   /**
    * Indices used by the switches: 0 column, 1 column-sep, 2 to 6 column attributes, 7 to 11
    * separator attributes, 12 to 14 child elements, 15 to 21 handled page attributes, and 22 to 49
    * reported as unsupported.
    */
   public static final StringIndexMap layoutPropertyNames = new StringIndexMap(new String[]{"column", "column-sep", "rel-width", "start-indent", "end-indent", "space-before", "space-after", "style", "width", "height", "vertical-align", "color", "columns", "background-image", "footnote-sep", "num-format", "page-width", "page-height", "print-orientation", "writing-mode", "shadow", "background-color", "border-line-width", "border-line-width-bottom", "border-line-width-left", "border-line-width-right", "border-line-width-top", "first-page-number", "footnote-max-height", "layout-grid-base-height", "layout-grid-base-width", "layout-grid-color", "layout-grid-display", "layout-grid-lines", "layout-grid-mode", "layout-grid-print", "layout-grid-ruby-below", "layout-grid-ruby-height", "layout-grid-snap-to", "layout-grid-standard-mode", "num-letter-sync", "num-prefix", "num-suffix", "paper-tray-name", "print", "print-page-order", "register-truth-ref-style-name", "scale-to", "scale-to-pages", "table-centering"});

   /**
    * Builds one side's border from odfElement and stores it under propId; oldMargin is that side's
    * padding and newMargin its margin, both in centimetres, and setColumnsDistance tells whether
    * the margin was given.
    */
   public static void applyMarginSpacing(PageSetup page, ShapeState attrs, int propId, int columnsDistancePropId, BorderSpec4 odfElement, double oldMargin, double newMargin, boolean setColumnsDistance) {
      BorderSpec2 border = new BorderSpec2();
      if (odfElement != null) {
         border.setStyle(odfElement.getStyle());
         border.setKind(odfElement.getColor());
         border.setRawWidth(BorderMerger.computeCharWidth(border, odfElement.getWidth()));
      }

      // A padding above defaultMargin, or a line numbering value of 1, alters the values: when a
      // given margin is at or below defaultMargin, the margin mode is switched and the two values
      // trade places; otherwise the padding is replaced by defaultMargin.
      if (oldMargin > defaultMargin || page.getLineNumbering() == 1) {
         if (newMargin <= defaultMargin && setColumnsDistance) {
            page.switchMarginMode();
            double swap = oldMargin;
            oldMargin = newMargin;
            newMargin = swap;
         } else {
            oldMargin = defaultMargin;
         }
      }

      // Converts centimetres to points (72 / 2.54 per cm). Example: padding 2.0 with a given
      // margin of 0.5 swaps, giving a distance of about 14 points and a columns distance of
      // cmToTwips(2.5); without a given margin the padding becomes defaultMargin, about 31 points.
      border.setDistanceStrict(MathUtil.roundTo(oldMargin * 28.34645669291339D));
      border.setDotted(attrs.isFlag());
      if (border.equalsAttributes(BorderSpec2.DEFAULT)) {
         border.reset();
      }

      page.setLocal(propId, border);
      if (setColumnsDistance) {
         // The sum of both values in twips, plus scaledBy2_5 of the border width when a border
         // element was given.
         page.setLocal(columnsDistancePropId, UnitConverter2.cmToTwips(oldMargin + newMargin) + (odfElement == null ? 0 : UnitConverter2.scaledBy2_5(border.getWidth())));
      }

   }

   /**
    * Reads the column-count and column-gap attributes, then each style:column child into a
    * TwipPair, and finally turns relative widths into widths on the usable page width. Gutter and
    * the landscape flag are reset first and set again only by column-gap.
    */
   public static void parseColumns(ImportContext importer, PageSetup page) {
      IntList separators = new IntList();
      XmlReader reader = importer.getXmlReader();
      page.setGutter(0);
      page.setLandscape(false);

      String columnsAttr;
      while(reader.hasDeclaredAttributes()) {
         columnsAttr = reader.getText();
         if ("column-count".equals(columnsAttr)) {
            page.setColumnCount(reader.readIntValue());
         } else if ("column-gap".equals(columnsAttr)) {
            page.setGutter(LengthUnits.toIntCentimeters(reader.getPrefix()));
            page.setLandscape(true);
         }
      }

      // subResult keeps the last end-indent seen, and availableWidth the sum of all rel-width
      // values.
      IntHolder subResult = new IntHolder(0);
      IntHolder availableWidth = new IntHolder(0);
      reader = importer.getXmlReader();
      page.setColumnDefs(new ItemList16());

      while(reader.containsChild("columns")) {
         columnsAttr = reader.getText();
         int columnType = layoutPropertyNames.indexOf(columnsAttr);
         switch(columnType) {
         case 0:
            XmlReader columnReader = importer.getXmlReader();
            TwipPair to = new TwipPair();
            int widthOverride = 0;

            while(columnReader.hasDeclaredAttributes()) {
               columnsAttr = columnReader.getPrefix();
               switch(layoutPropertyNames.indexOf(columnReader.getText())) {
               case 2:
                  // Character 42 is '*'; the star is reported and then stripped so the number
                  // parses.
                  if (columnsAttr.indexOf(42) != -1) {
                     importer.reportUnsupportedValue("style:column", "style:rel-width", "number followed by a '*' character");
                  }

                  to.setFirstTwips(CharUtil.parseInt(columnsAttr.replace("*", "")));
                  break;
               case 3:
                  // A start-indent widens the previous column's second value, because this column
                  // is added only after its attributes are read; it is also saved in separators
                  // for this column.
                  widthOverride = LengthUnits.toIntCentimeters(columnsAttr);
                  if (page.getColumns().size() > 0) {
                     page.getColumns().get(page.getColumns().size() - 1).setSecondTwips(page.getColumns().get(page.getColumns().size() - 1).getSecondTwips() + widthOverride);
                  }
                  break;
               case 4:
                  subResult.set(LengthUnits.toIntCentimeters(columnsAttr));
                  to.setSecondTwips(to.getSecondTwips() + LengthUnits.toIntCentimeters(columnsAttr));
                  break;
               case 5:
               case 6:
                  importer.reportUnsupported(256, false, "style:column");
                  break;
               default:
                  importer.reportUnexpectedTag("style:column", columnReader.getText());
               }
            }

            separators.add(widthOverride);
            page.getColumns().add(to);
            availableWidth.set(availableWidth.get() + to.getFirstTwips());
            break;
         case 1:
            // Any column-sep child sets the title-page flag, and every one of its attributes is
            // reported.
            page.setTitlePage(true);
            XmlReader sepReader = importer.getXmlReader();

            while(sepReader.hasDeclaredAttributes()) {
               switch(layoutPropertyNames.indexOf(sepReader.getText())) {
               case 7:
               case 8:
               case 9:
               case 10:
               case 11:
                  importer.reportUnsupported(256, false, "style:column-sep");
                  break;
               default:
                  importer.reportUnexpectedTag("style:column-sep", sepReader.getText());
               }
            }
            break;
         default:
            reader.skipElement();
         }
      }

      int totalWidthDifference = subResult.get();
      int availableRelativeWidth = availableWidth.get();
      ItemList16 columns = page.getColumns();
      int columnCount = columns.size();
      if (columnCount > 0) {
         // Only the last column loses the end-indent saved in subResult.
         columns.get(columnCount - 1).setSecondTwips(columns.get(columnCount - 1).getSecondTwips() - totalWidthDifference);
      }

      // relative width units per unit of usable page width
      double ratioToMax = availableRelativeWidth / (page.getPageWidth() - page.getLeftMargin() - page.getRightMargin());
      // A non-positive ratio, or NaN, falls back to 1 so the division below stays defined.
      if (!(ratioToMax > 0.0D)) {
         ratioToMax = 1.0D;
      }

      // Width = rel-width / ratio, minus this column's start-indent, minus for all but the last
      // column its second value less the next column's start-indent. Example: two columns of
      // rel-width 5000 on 10000 usable width, column 0 end-indent 100, column 1 start-indent 100
      // and end-indent 0: column 0 gets 5000 - 0 - (200 - 100) = 4900, column 1 gets 5000 - 100 -
      // 0 = 4900.
      for(int i = 0; i < columnCount; ++i) {
         TwipPair pair = columns.get(i);
         int value = (int)((double)pair.getFirstTwips() / ratioToMax);
         int separatorCorrection = i < columnCount - 1 ? pair.getSecondTwips() - separators.get(i + 1) : 0;
         pair.setFirstTwips(value - separators.get(i) - separatorCorrection);
      }

   }

   public static void parsePageLayout(ImportContext importer, ShapeState attrs) throws Exception {
      PageSetup layout = new PageSetup();
      OdfStreamReader reader = importer.getXmlReader();

      while(reader.hasDeclaredAttributes()) {
         String attrUri = reader.getText();
         // The border, margin and padding readers are tried in order and the first that accepts
         // the attribute consumes it; only the rest are matched by name below.
         if (!ImportContext.readBorderProperties(reader, attrs.getTextStyle()) && !ImportContext.readMarginProperties(reader, attrs.getGeometry()) && !ImportContext.readPaddingProperties(reader, attrs.getStyleList())) {
            String attrValue = reader.getPrefix();
            switch(layoutPropertyNames.indexOf(attrUri)) {
            case 15:
               if (!"1".equals(attrValue)) {
                  layout.setSectionType(NumberingSystems.lookupNumbering(attrValue));
               }
               break;
            case 16:
               layout.setLocal(2260, LengthUnits.toIntCentimeters(attrValue));
               break;
            case 17:
               layout.setLocal(2270, LengthUnits.toIntCentimeters(attrValue));
               break;
            case 18:
               layout.setLocal(2210, ShapeNames.pageOrientationCode(attrValue));
               break;
            case 19:
               // Top-to-bottom modes set 2440 to 1, right-to-left modes set 2440 to 0 and 2450 to
               // true, left-to-right modes set 2450 to false; "page" is reported and any other
               // value is ignored.
               if ("page".equals(attrValue)) {
                  importer.reportUnsupportedValue("style:page-layout-properties", "style:writing-mode", "page");
               } else if (!"tb-rl".equals(attrValue) && !"tb".equals(attrValue) && !"tb-lr".equals(attrValue)) {
                  if ("rl-tb".equals(attrValue) || "rl".equals(attrValue)) {
                     layout.setLocal(2440, 0);
                     layout.setLocal(2450, true);
                  } else if ("lr-tb".equals(attrValue) || "lr".equals(attrValue)) {
                     layout.setLocal(2450, false);
                  }
               } else {
                  layout.setLocal(2440, 1);
               }
               break;
            case 20:
               // Stored on attrs; applyMarginSpacing later uses it as each border's dotted
               // setting.
               attrs.setFlag(BorderMerger.parseShadow(attrValue));
               break;
            case 21:
               importer.getDocument().setBackgroundColor(BorderMerger.parseColor(attrValue).getArgb());
               break;
            case 22:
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
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
               importer.reportUnsupported(256, false, "style:page-layout-properties");
               break;
            default:
               importer.reportUnexpectedTag("style:page-layout-properties", attrUri);
            }
         }
      }

      CheckBoxValues columnSettings = importer.getPageLayout();
      // Line numbering applies only when number-lines is exactly "true". The count-by step defaults to 1 and is replaced
      // when given.
      if (columnSettings != null && "true".equals(columnSettings.getTrueValue())) {
         layout.setLocal(2120, 1);
         if (StringUtils.hasText(columnSettings.getDefaultValue())) {
            layout.setLocal(2120, CharUtil.parseInt(columnSettings.getDefaultValue()));
         }

         if (StringUtils.hasText(columnSettings.getExportValue())) {
            // The export value, in centimetres, goes to property 2400, and a false value of "true"
            // sets 2110 to 0.
            layout.setLocal(2400, LengthUnits.toIntCentimeters(columnSettings.getExportValue()));
         }

         if ("true".equals(columnSettings.getFalseValue())) {
            layout.setLocal(2110, 0);
         }
      }

      LinkSlots borderShapes = attrs.getTextStyle();
      Bounds4 oldMargins = attrs.getStyleList();
      RenderContext2 newMargins = attrs.getGeometry();
      // True when any side has padding above defaultMargin and a given margin at or below it; top
      // pairs with the layout value, bottom with its alternate, left with the secondary and right
      // with the primary setting.
      boolean overflowing = isOverflowing(oldMargins.getTop(), newMargins.getLayout().getValue(), newMargins.getLayout().hasValue()) || isOverflowing(oldMargins.getBottom(), newMargins.getLayout().getAltValue(), newMargins.getLayout().hasAltValue()) || isOverflowing(oldMargins.getLeft(), newMargins.getSettings().getSecondary(), newMargins.getSettings().hasSecondary()) || isOverflowing(oldMargins.getRight(), newMargins.getSettings().getPrimary(), newMargins.getSettings().hasPrimary());
      if (overflowing) {
         layout.switchMarginMode();
      }

      // Each side uses the same pairing, storing its border under 2130, 2150, 2140 or 2160 and its
      // columns distance under 2300, 2310, 2280 or 2290.
      applyMarginSpacing(layout, attrs, 2130, 2300, borderShapes.getFirst(), oldMargins.getTop(), newMargins.getLayout().getValue(), newMargins.getLayout().hasValue());
      applyMarginSpacing(layout, attrs, 2150, 2310, borderShapes.getSecond(), oldMargins.getBottom(), newMargins.getLayout().getAltValue(), newMargins.getLayout().hasAltValue());
      applyMarginSpacing(layout, attrs, 2140, 2280, borderShapes.getThird(), oldMargins.getLeft(), newMargins.getSettings().getSecondary(), newMargins.getSettings().hasSecondary());
      applyMarginSpacing(layout, attrs, 2160, 2290, borderShapes.getFourth(), oldMargins.getRight(), newMargins.getSettings().getPrimary(), newMargins.getSettings().hasPrimary());
      XmlReader reader1 = importer.getXmlReader();

      while(reader1.containsChild("page-layout-properties")) {
         switch(layoutPropertyNames.indexOf(reader1.getText())) {
         case 12:
            parseColumns(importer, layout);
            break;
         case 13:
            // The image is parsed into a type-75 DrawingShape; binary-data children are reported
            // as unsupported and all other children are skipped.
            DrawingShape backgroundDrawing = new DrawingShape(importer.getDocument(), 75);
            ChildParser.processObject(importer, backgroundDrawing, "background-image");
            XmlReader imageReader = importer.getXmlReader();

            while(imageReader.containsChild("background-image")) {
               if ("binary-data".equals(importer.getXmlReader().getName())) {
                  importer.reportUnsupported(1, true, "style:background-image");
               } else {
                  imageReader.skipElement();
               }
            }

            // Only an image that yielded raw data becomes the document background, which also
            // enables the field options.
            if (backgroundDrawing.getFillFormat().getRawData() != null) {
               importer.getDocument().setBackgroundShape(backgroundDrawing);
               importer.getDocument().getFieldOptions().setEnabled(true);
            }
            break;
         case 14:
            importer.reportUnsupported(256, true, "style:page-layout-properties");
            break;
         default:
            reader1.skipElement();
         }
      }

      // The layout is stored on attrs only when its count is above zero.
      if (layout.getCount() > 0) {
         attrs.setFill(layout);
      }

   }

   /**
    * The swap condition of applyMarginSpacing without its line-numbering case; for example,
    * padding 2.0 cm with a given margin of 0.5 cm returns true.
    */
   public static boolean isOverflowing(double oldMargin, double newMargin, boolean setColumnDistance) {
      return oldMargin > defaultMargin && newMargin <= defaultMargin && setColumnDistance;
   }
}

/*
 * Imports style and default-style elements. parseStyle picks a style class from the family
 * attribute, reads the element's attributes and property child elements into it, and registers it
 * with the importer's declarations. One name table serves all three lookups: child element names
 * sit at indexes 0 to 11, families at 12 to 23, and attributes at 24 to 34. A family at index i
 * creates the class that the child at index i − 12 casts back to, so family table creates a
 * ListItem and table-properties is then applied to it. Unsupported items are reported to the
 * importer; only an unknown family throws.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;
import app.core.XmlReader;

public final class StyleElementParser {
   /**
    * The index positions are the switch labels below, so inserting or reordering names shifts
    * every case in all three methods.
    */
   public static final StringIndexMap styleAttributeNames = new StringIndexMap(
      new String[]{
         "text-properties",
         "paragraph-properties",
         "section-properties",
         "table-properties",
         "table-column-properties",
         "table-row-properties",
         "table-cell-properties",
         "graphic-properties",
         "chart-properties",
         "ruby-properties",
         "drawing-page-properties",
         "map",
         "text",
         "paragraph",
         "section",
         "table",
         "table-column",
         "table-row",
         "table-cell",
         "graphic",
         "chart",
         "ruby",
         "presentation",
         "drawing-page",
         "family",
         "master-page-name",
         "default-outline-level",
         "parent-style-name",
         "auto-update",
         "class",
         "data-style-name",
         "list-level",
         "list-style-name",
         "next-style-name",
         "percentage-data-style-name"
      }
   );

   public static void parseStyleAttributes(ImportContext importer, String elementName, NamedElement2 style) {
      OdfStreamReader reader = importer.getXmlReader();
      reader.hasNextToken();

      while (reader.hasDeclaredAttributes()) {
         // Attributes that readStyleName consumes are skipped here; the rest are dispatched by the
         // name from getText.
         if (!ImportContext.readStyleName(reader, style)) {
            String value = reader.getPrefix();
            switch (styleAttributeNames.indexOf(reader.getText())) {
               // Index 24 goes to setName; indexes 25 and 27 go to setAltText and setLabel after
               // decodeNameChars.
               case 24:
                  style.setName(value);
                  break;
               case 25:
                  style.setAltText(BorderMerger.decodeNameChars(value));
                  break;
               case 26:
                  // Only ListStyleProperties styles with a non-empty value take an outline level,
                  // stored zero-based, so 3 becomes sort index 2.
                  if (style instanceof ListStyleProperties && StringUtils.hasText(value)) {
                     ((ListStyleProperties)style).setSortIndex(reader.readIntValue() - 1);
                  }
                  break;
               case 27:
                  style.setLabel(BorderMerger.decodeNameChars(value));
                  break;
               case 28:
               case 29:
               case 30:
               case 31:
               case 32:
               case 33:
               case 34:
                  // Indexes 28 to 34 are recognized but reported as unsupported, and parsing goes
                  // on.
                  importer.reportUnsupported(256, false, elementName);
                  break;
               default:
                  // Any other name, including element and family names from the same table, is
                  // reported rather than thrown.
                  importer.reportUnexpectedTag(elementName, reader.getText());
            }
         }
      }
   }

   public static void parseStyleChildren(ImportContext importer, String elementName, NamedElement2 style) {
      XmlReader reader = importer.getXmlReader();
      // Loops over the child elements of elementName, dispatching on each child's name.
      while (reader.containsChild(elementName)) {
         switch (styleAttributeNames.indexOf(reader.getText())) {
            case 0:
               // castOrNull returns null when the style is not of the class this child needs, and
               // then nothing is applied.
               ShapeNode4 textStyle = ComponentLocator.castOrNull(style, ShapeNode4.class);
               if (textStyle != null) {
                  TextProperties2 textProperties = TextStyleParser.parseTextProperties(importer, textStyle);
                  // An empty text-properties result leaves the style's geometry as it was.
                  if (textProperties.getCount() > 0) {
                     textStyle.setGeometry(textProperties);
                  }
               }
               break;
            case 1:
               ListStyleProperties paragraphStyle = ComponentLocator.castOrNull(style, ListStyleProperties.class);
               if (paragraphStyle != null) {
                  ParagraphStyles.applyParagraphProperties(importer, paragraphStyle);
               }
               break;
            case 2:
               ParagraphContext sectionStyle = ComponentLocator.castOrNull(style, ParagraphContext.class);
               if (sectionStyle != null) {
                  SectionPropertiesReader.applySectionProperties(importer, sectionStyle);
               }
               break;
            case 3:
               ListItem tableStyle = ComponentLocator.castOrNull(style, ListItem.class);
               if (tableStyle != null) {
                  TableStyleReader.readTableProperties(importer, tableStyle);
               }
               break;
            case 4:
               IndexRange columnStyle = ComponentLocator.castOrNull(style, IndexRange.class);
               if (columnStyle != null) {
                  TableStyleReader.readColumnProperties(importer, columnStyle);
               }
               break;
            case 5:
               RowProps rowStyle = ComponentLocator.castOrNull(style, RowProps.class);
               if (rowStyle != null) {
                  TableStyleReader.readRowProperties(importer, rowStyle);
               }
               break;
            case 6:
               ValueHolder2 cellStyle = ComponentLocator.castOrNull(style, ValueHolder2.class);
               if (cellStyle != null) {
                  TableStyleReader.readCellProperties(importer, cellStyle);
               }
               break;
            case 7:
               ShapeTransform2 graphicStyle = ComponentLocator.castOrNull(style, ShapeTransform2.class);
               if (graphicStyle != null) {
                  GraphicPropertiesReader.readGraphicProperties(importer, graphicStyle);
               }
               break;
            case 8:
               LazyBufferHolder chartStyle = ComponentLocator.castOrNull(style, LazyBufferHolder.class);
               if (chartStyle != null) {
                  ChartPropertiesParser.parseChartProperties(importer, chartStyle);
               }
               break;
            case 9:
               IndexedStyle2 rubyStyle = ComponentLocator.castOrNull(style, IndexedStyle2.class);
               if (rubyStyle != null) {
                  // ruby-align is mapped to an index by tabLeaderCode and ruby-position is kept as
                  // the style name; an absent attribute reaches them as null.
                  rubyStyle.setIndex(ShapeNames.tabLeaderCode(importer.getXmlReader().findAttribute("ruby-align", null)));
                  rubyStyle.setStyleName(importer.getXmlReader().findAttribute("ruby-position", null));
               }

               // This is reported for every ruby-properties child, even when the style is not an
               // IndexedStyle2.
               importer.reportUnsupportedDetail(256, false, "style:ruby-properties", "style:ruby-position");
               break;
            case 10:
            case 11:
               // drawing-page-properties and map are reported with the second argument true,
               // unlike the attribute case.
               importer.reportUnsupported(256, true, elementName);
               break;
            default:
               // Unknown children are skipped whole, so the loop moves on.
               reader.skipElement();
         }
      }
   }

   public static void parseStyle(ImportContext importer, boolean isDefault) {
      XmlReader reader = importer.getXmlReader();
      // Captured before the attributes are read, because getText later returns attribute names; it
      // then serves as the child loop's end marker and in reports.
      String elementName = reader.getText();
      NamedElement2 style = null;
      String family = reader.findAttribute("family", null);
      // Families at indexes 12 to 21 each create one style class.
      switch (styleAttributeNames.indexOf(family)) {
         case 12:
            style = new ShapeNode4();
            break;
         case 13:
            style = new ListStyleProperties();
            break;
         case 14:
            style = new ParagraphContext();
            break;
         case 15:
            style = new ListItem();
            break;
         case 16:
            style = new IndexRange();
            break;
         case 17:
            style = new RowProps();
            break;
         case 18:
            style = new ValueHolder2();
            break;
         case 19:
            style = new ShapeTransform2();
            break;
         case 20:
            style = new LazyBufferHolder();
            break;
         case 21:
            style = new IndexedStyle2();
            break;
         // presentation and drawing-page families are reported as errors and leave style null, so
         // nothing is read or registered.
         case 22:
         case 23:
            importer.reportError(
               1,
               Text2.format("'style:style' and 'style:default-style' elements are not imported when their 'style:family' attribute is equal to: '{0}'.", family)
            );
            break;
         default:
            // Any other family value stops the import with an exception.
            throw new IllegalStateException(Text2.format("Unknown style family '{0}'.", family));
      }

      if (style != null) {
         // Attributes are read first, while the reader is still on the start element; the child
         // loop then consumes the element's contents.
         parseStyleAttributes(importer, elementName, style);
         parseStyleChildren(importer, elementName, style);
         // The style is registered with the current master-styles mode and the isDefault flag
         // passed by the caller.
         importer.getDeclarations().addStyle(style, importer.isMasterStylesMode(), isDefault);
      }
   }
}

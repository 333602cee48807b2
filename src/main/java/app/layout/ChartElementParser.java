/*
 * Turns chart XML elements into chart model objects, with one static method for each element kind.
 * Each method reads from an XmlTokenReader, either passed in or taken from the DocumentParser
 * through getNumbering. Where attributes matter, it loops over them with hasDeclaredAttributes and
 * then calls hasNextToken. It then loops with containsChild until the element closes, turning each
 * child's name into a number with ELEMENT_NAMES.indexOf and switching on it. Nested elements go to
 * sibling methods here (shape properties, text styles, manual layouts, caches) or to readers such
 * as ExtListReader, FillReader and TextBodyParser, which receive the same parser. Children and
 * attributes without a matching case go to skipUnknownElement or skipUnknown.
 */
package app.layout;

import app.core.CharUtil;
import app.core.IntList;
import app.core.ListUtils;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;
import java.util.ArrayList;

/**
 * Holds only static parsers; it extends BaseEffectReader for the skipUnknownElement, skipUnknown
 * and skipToEnd helpers that the methods here call on children or attributes they do not handle.
 */
public final class ChartElementParser extends BaseEffectReader {
   /**
    * Lookup table for element and attribute names. Every case label in this class is a position in
    * this list counted from 0, so 14 is extLst, 18 is spPr, 25 is txPr, 27 is idx and 95 is pt.
    * Inserting, removing or reordering a name shifts every later number and quietly routes
    * elements to the wrong case, so new names belong at the end. The same table also serves
    * attribute names such as pos, idx, formatCode and sourceLinked.
    */
   public static final StringIndexMap ELEMENT_NAMES = new StringIndexMap(
      "bodyPr",
      "lstStyle",
      "p",
      "blipFill",
      "gradFill",
      "grpFill",
      "noFill",
      "pattFill",
      "solidFill",
      "ln",
      "effectLst",
      "effectDag",
      "scene3d",
      "sp3d",
      "extLst",
      "custGeom",
      "xfrm",
      "prstGeom",
      "spPr",
      "pos",
      "align",
      "overlay",
      "layout",
      "legendEntry",
      "legendPos",
      "txPr",
      "delete",
      "idx",
      "pivotFmt",
      "dLbl",
      "marker",
      "depthPercent",
      "hPercent",
      "perspective",
      "rAngAx",
      "rotX",
      "rotY",
      "chartObject",
      "data",
      "formatting",
      "selection",
      "userInterface",
      "fmtId",
      "name",
      "downBars",
      "gapWidth",
      "upBars",
      "secondPiePt",
      "bandFmt",
      "showHorzBorder",
      "showKeys",
      "showOutline",
      "showVertBorder",
      "thickness",
      "pictureOptions",
      "tx",
      "formatCode",
      "sourceLinked",
      "logBase",
      "max",
      "min",
      "orientation",
      "majorUnit",
      "minorUnit",
      "builtInUnit",
      "custUnit",
      "dispUnitsLbl",
      "unitsLabel",
      "manualLayout",
      "h",
      "w",
      "x",
      "y",
      "hMode",
      "wMode",
      "xMode",
      "yMode",
      "layoutTarget",
      "rich",
      "v",
      "strRef",
      "txData",
      "f",
      "datalabelsRange",
      "nf",
      "strCache",
      "dlblRangeCache",
      "numCache",
      "multiLvlStrCache",
      "lvl",
      "multiLvlStrRef",
      "strDim",
      "numDim",
      "numRef",
      "ptCount",
      "pt",
      "bubble3D",
      "explosion",
      "invertIfNegative",
      "applyToEnd",
      "applyToFront",
      "applyToSides",
      "pictureFormat",
      "pictureStackUnit",
      "size",
      "symbol",
      "dLblPos",
      "numFmt",
      "separator",
      "showBubbleSize",
      "showCatName",
      "showLeaderLines",
      "showLegendKey",
      "showPercent",
      "showSerName",
      "showVal",
      "leaderLines",
      "visibility",
      "dataLabel",
      "dataLabelHidden",
      "showDataLabelsRange",
      "errBarType",
      "errDir",
      "errValType",
      "minus",
      "plus",
      "noEndCap",
      "val",
      "strLit",
      "numLit",
      "backward",
      "dispEq",
      "dispRSqr",
      "forward",
      "intercept",
      "order",
      "period",
      "trendlineLbl",
      "trendlineType",
      "minColor",
      "midColor",
      "maxColor",
      "parentLabelLayout",
      "regionLabelLayout",
      "aggregation",
      "binning",
      "statistics",
      "subtotals",
      "geography",
      "connectorLines",
      "meanLine",
      "meanMarker",
      "nonoutliers",
      "outliers",
      "intervalClosed",
      "underflow",
      "overflow",
      "binSize",
      "binCount"
   );

   /**
    * Reads a view3D element into StyleOptions2. Each numeric child takes its val attribute, with a
    * fallback when val is absent: depthPercent and hPercent fall back to 100, perspective to 30,
    * and rotX and rotY to 0. rAngAx falls back to true. For example, <rotX/> with no val sets the
    * tilt to 0.
    */
   public static StyleOptions2 parseView3D(DocumentParser parser) throws Exception {
      XmlTokenReader reader = parser.getNumbering();
      StyleOptions2 options = new StyleOptions2();

      // The loop is bound to the literal name view3D, so the reader must be on a view3D start
      // element when this method is called.
      while (reader.containsChild("view3D")) {
         int index = ELEMENT_NAMES.indexOf(reader.getText());
         switch (index) {
            case 14:
               options.setExtensions(ExtListReader.readExtensions(parser));
               break;
            case 31:
               options.setWidth(reader.getIntOr("val", 100));
               break;
            case 32:
               options.setHeight(reader.getIntOr("val", 100));
               break;
            case 33:
               options.setMargin(reader.getIntOr("val", 30));
               break;
            case 34:
               options.setShadowEnabled(reader.readBooleanOr("val", true));
               break;
            case 35:
               options.setTilt(reader.getIntOr("val", 0));
               break;
            case 36:
               options.setAngle(reader.getIntOr("val", 0));
               break;
            default:
               skipUnknownElement(reader);
         }
      }

      return options;
   }

   /**
    * Reads only the attributes of the current element into a NumberFormatSpec. formatCode (56)
    * becomes the raw code and sourceLinked (57) the visible flag, parsed with readBoolean; every
    * other attribute is skipped.
    */
   public static NumberFormatSpec parseTextFormat(XmlTokenReader reader) {
      NumberFormatSpec format = new NumberFormatSpec();

      while (reader.hasDeclaredAttributes()) {
         int index = ELEMENT_NAMES.indexOf(reader.getText());
         switch (index) {
            case 56:
               format.setRawCode(reader.getPrefix());
               break;
            case 57:
               format.setVisible(reader.readBoolean());
               break;
            default:
               skipUnknown(reader);
         }
      }

      return format;
   }

   /**
    * Reads a label group whose element name comes from the reader, so the loop ends at the end of
    * whatever element it started on. dLbl and dataLabel children become CellFormat4 objects sharing
    * this collection's attributes. The other label settings go straight into those attributes.
    */
   public static ObjectCollection parseSeries(DocumentParser parser, Item2 chart) throws Exception {
      XmlTokenReader reader = parser.getNumbering();
      ObjectCollection collection = new ObjectCollection(chart);
      CharDecoder attributes = collection.getAttributes();
      String elementName = reader.getText();
      // pos is read only in the namespace from NamespaceUris2.getUri(28, false). An empty or missing
      // value leaves property 2 unset.
      if (Text2.equalsNullSafe(reader.getValue(), NamespaceUris2.getUri(28, false))) {
         String position = reader.findAttribute("pos", "");
         if (StringUtils.hasText(position)) {
            attributes.setProperty(2, ChartEnums.dataLabelPositionCode(position));
         }
      }

      // parseExtensionEntry looks at the current element's name again to choose a property key,
      // which is why extLst, spPr, txPr, delete and the range dLblPos to visibility (106 to 117)
      // can share one call. A name it has no key for is skipped there.
      while (reader.containsChild(elementName)) {
         int index = ELEMENT_NAMES.indexOf(reader.getText());
         switch (index) {
            case 14:
            case 18:
            case 25:
            case 26:
               parseExtensionEntry(parser, attributes);
               break;
            case 29:
               collection.register(parseDataLabels(parser, attributes, chart));
               break;
            case 106:
            case 107:
            case 108:
            case 109:
            case 110:
            case 111:
            case 112:
            case 113:
            case 114:
            case 115:
            case 116:
            case 117:
               parseExtensionEntry(parser, attributes);
               break;
            case 118:
               collection.register(parseDataLabels(parser, attributes, chart));
               break;
            case 119:
               // dataLabelHidden adds only its idx attribute to the collection's index list,
               // falling back to 0 when idx is missing.
               collection.getIndices().add(reader.getIntOr("idx", 0));
               break;
            default:
               skipUnknownElement(reader);
         }
      }

      return collection;
   }

   /**
    * Collects each pivotFmt under pivotFmts into a StyleSet, in document order; any other child of
    * pivotFmts is skipped. Within a pivotFmt, idx gives the index (0 when val is missing), spPr,
    * txPr and marker fill lazily created parts of the StyleSet, and dLbl becomes its paragraph.
    */
   public static ItemList6 parsePivotFormats(DocumentParser parser) throws Exception {
      ItemList6 formats = new ItemList6();

      while (parser.getNumbering().containsChild("pivotFmts")) {
         int index = ELEMENT_NAMES.indexOf(parser.getNumbering().getText());
         if (index != 28) {
            skipUnknownElement(parser.getNumbering());
         } else {
            StyleSet format = new StyleSet();
            XmlTokenReader reader = parser.getNumbering();

            while (reader.containsChild("pivotFmt")) {
               int childIndex = ELEMENT_NAMES.indexOf(reader.getText());
               switch (childIndex) {
                  case 14:
                     format.setExtensions(ExtListReader.readExtensions(parser));
                     break;
                  case 18:
                     parseShapeProperties(parser, format.getOrCreateRunProps());
                     break;
                  case 25:
                     parseTextStyle(parser, format.getOrCreateTextFrame());
                     break;
                  case 27:
                     format.setIndex(reader.getIntOr("val", 0));
                     break;
                  case 29:
                     // Null parent attributes and a null chart mean this label is not tied to a
                     // label collection's shared attributes, unlike the labels that parseSeries
                     // creates.
                     format.setParagraph(parseDataLabels(parser, null, null));
                     break;
                  case 30:
                     parseMarker(parser, format.getOrCreateBorder());
                     break;
                  default:
                     skipUnknownElement(reader);
               }
            }

            // The StyleSet is added even when the pivotFmt had no recognised children.
            formats.add(format);
         }
      }

      return formats;
   }

   /**
    * Gathers the val of each secondPiePt child of custSplit into an int array, in document order.
    * A missing val counts as 0, and a custSplit without such children yields an empty array. For
    * example, children with val 2 and 5 give {2, 5}.
    */
   public static int[] parseCustSplit(XmlTokenReader reader) {
      IntList values = IntList.create();

      while (reader.containsChild("custSplit")) {
         int index = ELEMENT_NAMES.indexOf(reader.getText());
         if (index == 47) {
            values.add(reader.getIntOr("val", 0));
         } else {
            skipUnknownElement(reader);
         }
      }

      return values.toArray();
   }

   /**
    * Reads a display-units element into a ChartAxis, taking the element name from the reader.
    * builtInUnit falls back to thousands when val is missing and custUnit falls back to 0.0.
    * dispUnitsLbl or unitsLabel become a CopyableRange title built from the node and the parser's
    * styles. For example, an element with no unit attribute and no children returns null, while
    * one holding only <custUnit val="1000"/> returns units whose custom unit is 1000.
    */
   public static ChartAxis parseDisplayUnits(TitledNode node, DocumentParser parser) throws Exception {
      XmlTokenReader reader = parser.getNumbering();
      ChartAxis units = new ChartAxis();
      String elementName = reader.getText();
      // Stays true while neither a unit attribute nor any child element was read; the result is then null.
      boolean empty = true;
      // The unit attribute counts only when the element's namespace, from getValue, equals
      // NamespaceUris2.getUri(28, false). In any other namespace it is ignored and cannot clear
      // the empty flag.
      if (Text2.equalsNullSafe(reader.getValue(), NamespaceUris2.getUri(28, false))) {
         String unit = reader.findAttribute("unit", "");
         if (StringUtils.hasText(unit)) {
            units.setUnitType(ChartEnums.numberDisplayUnitCode(unit));
            empty = false;
         }
      }

      while (reader.containsChild(elementName)) {
         int index = ELEMENT_NAMES.indexOf(reader.getText());
         switch (index) {
            case 14:
               units.setExtensions(ExtListReader.readExtensions(parser));
               empty = false;
               break;
            case 64:
               units.setUnitType(ChartEnums.numberDisplayUnitCode(reader.findAttribute("val", "thousands")));
               empty = false;
               break;
            case 65:
               units.setCustomUnit(reader.readDoubleOr("val", 0.0));
               empty = false;
               break;
            case 66:
            case 67:
               empty = false;
               XmlTokenReader labelReader = parser.getNumbering();
               CopyableRange label = new CopyableRange(node, parser.getStyles());
               String labelElementName = labelReader.getText();

               // The title loop ends at the label's own element name, read just above, so
               // dispUnitsLbl and unitsLabel share this code.
               while (labelReader.containsChild(labelElementName)) {
                  int childIndex = ELEMENT_NAMES.indexOf(labelReader.getText());
                  switch (childIndex) {
                     case 14:
                        label.setExtensions(ExtListReader.readExtensions(parser));
                        break;
                     case 18:
                        parseShapeProperties(parser, label.getBorder());
                        break;
                     case 22:
                        label.setShading(parseManualLayout(parser));
                        break;
                     case 25:
                        parseTextStyle(parser, label.getFill());
                        break;
                     case 55:
                        label.setFont(parseTextElement(parser));
                        break;
                     default:
                        skipUnknownElement(labelReader);
                  }
               }

               units.setTitle(label);
               break;
            default:
               skipUnknownElement(reader);
               // Even an unrecognised child marks the result non-empty, so an element holding only
               // unknown children still returns a ChartAxis with nothing set.
               empty = false;
         }
      }

      return empty ? null : units;
   }

   /**
    * Builds a DataPoint2 whose properties are stored under fixed integer keys: 0 index, 1
    * explosion, 2 invertIfNegative, 3 bubble3D, 4 marker, 5 shape properties, 6 picture options, 7
    * extensions. Boolean children fall back to true and integer ones to 0 when val is missing.
    */
   public static DataPoint2 parseDataPointGroup(DocumentParser parser, Item2 chart) throws Exception {
      XmlTokenReader reader = parser.getNumbering();
      DataPoint2 point = new DataPoint2(chart);
      String elementName = reader.getText();
      // In this namespace the index comes from the idx attribute. An idx child, read later in the
      // loop, writes the same key 0 and takes its place: idx="2" on the element followed by <idx
      // val="5"/> leaves index 5.
      if (Text2.equalsNullSafe(reader.getValue(), NamespaceUris2.getUri(28, false))) {
         point.getProperties().setProperty(0, reader.getIntOr("idx", 0));
      }

      while (reader.containsChild(elementName)) {
         int index = ELEMENT_NAMES.indexOf(reader.getText());
         switch (index) {
            case 14:
               point.getProperties().setProperty(7, ExtListReader.readExtensions(parser));
               break;
            case 18:
               ParaContext shapeProps = new ParaContext();
               parseShapeProperties(parser, shapeProps);
               point.getProperties().setProperty(5, shapeProps);
               break;
            case 27:
               point.getProperties().setProperty(0, reader.getIntOr("val", 0));
               break;
            case 30:
               MarkerSettings marker = new MarkerSettings();
               parseMarker(parser, marker);
               point.getProperties().setProperty(4, marker);
               break;
            case 54:
               point.getProperties().setProperty(6, parsePictureOptions(reader));
               break;
            case 96:
               point.getProperties().setProperty(3, reader.readBooleanOr("val", true));
               break;
            case 97:
               point.getProperties().setProperty(1, reader.getIntOr("val", 0));
               break;
            case 98:
               point.getProperties().setProperty(2, reader.readBooleanOr("val", true));
               break;
            default:
               skipUnknownElement(reader);
         }
      }

      return point;
   }

   /**
    * Reads a legend in two passes: first the attributes pos, align and overlay, then the children.
    * overlay can appear both as an attribute and as a child. The child is read after the
    * attributes, so its value is applied last, and a bare <overlay/> child stores true. Each
    * legendEntry child becomes a ListSettings added in document order.
    */
   public static ChartSource parseLegend(DocumentParser parser) throws Exception {
      XmlTokenReader reader = parser.getNumbering();
      ChartSource legend = new ChartSource();

      while (reader.hasDeclaredAttributes()) {
         int index = ELEMENT_NAMES.indexOf(reader.getText());
         switch (index) {
            case 19:
               legend.setPositionSide(ChartEnums.legendPositionSideCode(reader.getPrefix()));
               break;
            case 20:
               legend.setAlign(ChartEnums.lblAlignCode(reader.getPrefix()));
               break;
            case 21:
               legend.setOverlay(reader.readBoolean());
               break;
            default:
               skipUnknown(reader);
         }
      }

      // Separates the attribute pass from the child loop, as in the other methods here that read
      // attributes with hasDeclaredAttributes and then children.
      reader.hasNextToken();

      while (reader.containsChild("legend")) {
         int index = ELEMENT_NAMES.indexOf(reader.getText());
         switch (index) {
            case 14:
               legend.setExtensions(ExtListReader.readExtensions(parser));
               break;
            case 18:
               parseShapeProperties(parser, legend.getShapeProperties());
               break;
            case 21:
               legend.setOverlay(reader.readBooleanOr("val", true));
               break;
            case 22:
               legend.setLayout(parseManualLayout(parser));
               break;
            case 23:
               // Each legendEntry gets its own ListSettings. A delete child with no val stores
               // true as the enabled flag, and an idx child with no val stores 0.
               ListSettings entry = new ListSettings();
               XmlTokenReader entryReader = parser.getNumbering();

               while (entryReader.containsChild("legendEntry")) {
                  int childIndex = ELEMENT_NAMES.indexOf(entryReader.getText());
                  switch (childIndex) {
                     case 14:
                        entry.setExtensions(ExtListReader.readExtensions(parser));
                        break;
                     case 25:
                        parseTextStyle(parser, entry.getSettings());
                        break;
                     case 26:
                        entry.setEnabled(entryReader.readBooleanOr("val", true));
                        break;
                     case 27:
                        entry.setIndex(entryReader.getIntOr("val", 0));
                        break;
                     default:
                        skipUnknownElement(entryReader);
                  }
               }

               legend.addEntry(entry);
               break;
            case 24:
               legend.setLegendPos(ChartEnums.legendPosCode(reader.findAttribute("val", "")));
               break;
            case 25:
               parseTextStyle(parser, legend.getTextProperties());
               break;
            default:
               skipUnknownElement(reader);
         }
      }

      return legend;
   }

   /**
    * Reads protection flags. Each of the five recognised children, chartObject, data, formatting,
    * selection and userInterface, sets one CellFlags boolean, and it stores true when val is
    * absent.
    */
   public static CellFlags parseProtection(XmlTokenReader reader) {
      CellFlags protection = new CellFlags();

      while (reader.containsChild("protection")) {
         int index = ELEMENT_NAMES.indexOf(reader.getText());
         switch (index) {
            case 37:
               protection.setHidden(reader.readBooleanOr("val", true));
               break;
            case 38:
               protection.setLocked(reader.readBooleanOr("val", true));
               break;
            case 39:
               protection.setWrapped(reader.readBooleanOr("val", true));
               break;
            case 40:
               protection.setShrinkToFit(reader.readBooleanOr("val", true));
               break;
            case 41:
               protection.setIndented(reader.readBooleanOr("val", true));
               break;
            default:
               skipUnknownElement(reader);
         }
      }

      return protection;
   }

   /**
    * Merges every spPr child of the current element, whatever that element is named, into the one
    * ParaContext the caller supplies; any other child is skipped. parseUpDownBars and
    * parseExtensionEntry use it for the downBars, upBars and leaderLines wrappers.
    */
   public static void parseShapePropertiesList(DocumentParser parser, ParaContext shapeProps) throws Exception {
      String elementName = parser.getNumbering().getText();

      while (parser.getNumbering().containsChild(elementName)) {
         int index = ELEMENT_NAMES.indexOf(parser.getNumbering().getText());
         if (index == 18) {
            parseShapeProperties(parser, shapeProps);
         } else {
            skipUnknownElement(parser.getNumbering());
         }
      }
   }

   /**
    * Creates a CellFormat4 tied to the given parent attributes and chart, either of which may be
    * null, as parsePivotFormats passes them. In the namespace from NamespaceUris2.getUri(28,
    * false), the attributes pos and idx are read first: pos is stored under key 2 through
    * dataLabelPositionCode, and idx sets the label's index. Every child is then given to
    * parseExtensionEntry with the label's own attributes, so the property keys match those used by
    * parseSeries.
    */
   public static CellFormat4 parseDataLabels(DocumentParser parser, CharDecoder parentAttributes, Item2 chart) throws Exception {
      XmlTokenReader reader = parser.getNumbering();
      CellFormat4 label = new CellFormat4(parentAttributes, chart);
      String elementName = reader.getText();
      if (Text2.equalsNullSafe(reader.getValue(), NamespaceUris2.getUri(28, false))) {
         while (reader.hasDeclaredAttributes()) {
            int index = ELEMENT_NAMES.indexOf(reader.getText());
            switch (index) {
               case 19:
                  label.getAttributes().setProperty(2, ChartEnums.dataLabelPositionCode(reader.getPrefix()));
                  break;
               case 27:
                  label.setIndex(reader.readIntValue());
                  break;
               default:
                  skipUnknown(reader);
            }
         }

         reader.hasNextToken();
      }

      // There is no switch here: parseExtensionEntry does the dispatch and skips what it does not
      // know, so a new label setting needs a case there.
      while (reader.containsChild(elementName)) {
         parseExtensionEntry(parser, label.getAttributes());
      }

      return label;
   }

   /**
    * Reads a chart title. The attribute pos goes to rows through legendPositionSideCode, align
    * goes to columns through lblAlignCode, and overlay goes to the hidden flag. After hasNextToken
    * the children follow, and an overlay child (true when val is absent) is applied after the
    * attribute.
    */
   public static StyleProperties parseChartTitle(TitledNode node, DocumentParser parser) throws Exception {
      XmlTokenReader reader = parser.getNumbering();
      StyleProperties title = new StyleProperties(node, parser.getStyles());

      while (reader.hasDeclaredAttributes()) {
         int index = ELEMENT_NAMES.indexOf(reader.getText());
         switch (index) {
            case 19:
               title.setRows(ChartEnums.legendPositionSideCode(reader.getPrefix()));
               break;
            case 20:
               title.setColumns(ChartEnums.lblAlignCode(reader.getPrefix()));
               break;
            case 21:
               title.setHidden(reader.readBoolean());
               break;
            default:
               skipUnknown(reader);
         }
      }

      reader.hasNextToken();

      while (reader.containsChild("title")) {
         int index = ELEMENT_NAMES.indexOf(reader.getText());
         switch (index) {
            case 14:
               title.setExtensions(ExtListReader.readExtensions(parser));
               break;
            case 18:
               // A new ParaContext is installed before parsing, so a second spPr replaces the
               // earlier border instead of adding to it.
               title.setBorder(new ParaContext());
               parseShapeProperties(parser, title.getBorder());
               break;
            case 21:
               title.setHidden(reader.readBooleanOr("val", true));
               break;
            case 22:
               title.setShading(parseManualLayout(parser));
               break;
            case 25:
               parseTextStyle(parser, title.getFill());
               break;
            case 55:
               title.setFont(parseTextElement(parser));
               break;
            default:
               skipUnknownElement(reader);
         }
      }

      return title;
   }

   /**
    * Reads one pt element into a cache value. The idx attribute gives the point index (0 if
    * absent), and formatCode gives an optional per-point format. In the namespace from
    * NamespaceUris2.getUri(28, false), the element's own text is the value. Otherwise the value is
    * the text of a v child; the last v wins, and text stays null when there is none. For example,
    * <pt idx="3"><v>12.5</v></pt> with kind 2 yields FormattedNumber(3, 12.5, null).
    */
   public static TextBlock parseCacheValue(XmlTokenReader reader, int kind) {
      String namespace = reader.getValue();
      boolean extended = Text2.equalsNullSafe(namespace, NamespaceUris2.getUri(28, false));
      int pointIndex = 0;
      String formatCode = null;

      while (reader.hasDeclaredAttributes()) {
         int index = ELEMENT_NAMES.indexOf(reader.getText());
         switch (index) {
            case 27:
               pointIndex = reader.readIntValue();
               break;
            case 56:
               formatCode = reader.getPrefix();
               break;
            default:
               skipUnknown(reader);
         }
      }

      reader.hasNextToken();
      String text;
      if (extended) {
         text = reader.getLocalName();
      } else {
         text = null;

         while (reader.containsChild("pt")) {
            int index = ELEMENT_NAMES.indexOf(reader.getText());
            if (index != 79) {
               skipUnknownElement(reader);
            } else {
               text = reader.getLocalName();
            }
         }
      }

      // Kind 1 holds text values, every other kind numeric ones.
      if (kind == 1) {
         return new IndexedListItem(pointIndex, text);
      } else {
         double value = CharUtil.parseDouble(text);
         return new FormattedNumber(pointIndex, value, formatCode);
      }
   }

   /**
    * Reads axis scaling into FillProperties. logBase is stored only when its val parses to a
    * number: readDoubleOr falls back to NaN, and NaN is filtered out, so a missing val leaves the
    * earlier value untouched. max and min are wrapped in AutoDimension with 0.0 as the fallback,
    * and orientation falls back to minMax.
    */
   public static void parseScaling(DocumentParser parser, FillProperties scaling) throws Exception {
      XmlTokenReader reader = parser.getNumbering();

      while (reader.containsChild("scaling")) {
         int index = ELEMENT_NAMES.indexOf(reader.getText());
         switch (index) {
            case 14:
               scaling.setExtensions(ExtListReader.readExtensions(parser));
               break;
            case 58:
               double logBase = reader.readDoubleOr("val", Double.NaN);
               if (!Double.isNaN(logBase)) {
                  scaling.setMiterLimit(logBase);
               }
               break;
            case 59:
               scaling.setForeground(new AutoDimension(reader.readDoubleOr("val", 0.0)));
               break;
            case 60:
               scaling.setBackground(new AutoDimension(reader.readDoubleOr("val", 0.0)));
               break;
            case 61:
               scaling.setFlag(ChartEnums.orientationCode(reader.findAttribute("val", "minMax")));
               break;
            default:
               skipUnknownElement(reader);
         }
      }
   }

   /**
    * Fills a MarkerSettings store under fixed keys: 0 symbol (none when val is missing), 1 size (7
    * when val is missing), 2 shape properties in a fresh ParaContext, 3 extensions.
    */
   public static void parseMarker(DocumentParser parser, MarkerSettings marker) throws Exception {
      XmlTokenReader reader = parser.getNumbering();

      while (reader.containsChild("marker")) {
         int index = ELEMENT_NAMES.indexOf(reader.getText());
         switch (index) {
            case 14:
               marker.getStore().put(3, ExtListReader.readExtensions(parser));
               break;
            case 18:
               ParaContext shapeProps = new ParaContext();
               parseShapeProperties(parser, shapeProps);
               marker.getStore().put(2, shapeProps);
               break;
            case 104:
               marker.getStore().put(1, reader.getIntOr("val", 7));
               break;
            case 105:
               marker.getStore().put(0, ChartEnums.markerSymbolCode(reader.findAttribute("val", "none")));
               break;
            default:
               skipUnknownElement(reader);
         }
      }
   }

   /**
    * Reads a point cache whose element name comes from the reader, so strCache, numCache,
    * dlblRangeCache, strLit and numLit all use it. Each pt is parsed with the layout's kind: a
    * kind 1 layout collects text items, and any other kind collects numeric ones. After the loop
    * the point count is filled in, and for kind 2 so are the per-point format codes.
    */
   public static void parseNumCache(DocumentParser parser, Layout layout) throws Exception {
      XmlTokenReader reader = parser.getNumbering();
      String elementName = reader.getText();
      boolean hasPointCount = false;

      while (reader.containsChild(elementName)) {
         int index = ELEMENT_NAMES.indexOf(reader.getText());
         switch (index) {
            case 14:
               layout.setExtensions(ExtListReader.readExtensions(parser));
               break;
            case 56:
               layout.setFormatCode(reader.getLocalName());
               break;
            case 94:
               // The flag is set even when val is missing; the count is then 0, and the fallback
               // below does not replace it.
               hasPointCount = true;
               layout.setPointCount(reader.getIntOr("val", 0));
               break;
            case 95:
               TextBlock value = parseCacheValue(reader, layout.getKind());
               layout.add(value);
               break;
            default:
               skipUnknownElement(reader);
         }
      }

      // Without a ptCount child, the count becomes the number of parsed points: a cache with three
      // pt children and no ptCount gets 3. An empty cache without ptCount keeps whatever count the
      // layout already had.
      if (!hasPointCount && layout.getValues().size() != 0) {
         layout.setPointCount(layout.getValues().size());
      }

      // In a numeric cache, every point lacking its own format code takes the cache's formatCode.
      // With formatCode 0.00, a pt without a formatCode attribute gets 0.00. The cast relies on
      // parseCacheValue building the pt children of a kind 2 cache as FormattedNumber.
      if (layout.getKind() == 2) {
         layout.normalizeFormats();

         for (TextBlock entry : layout.getValues().values()) {
            FormattedNumber number = (FormattedNumber)entry;
            if (!StringUtils.hasText(number.getFormatCode())) {
               number.setFormatCode(layout.getFormatCode());
            }
         }
      }
   }

   /**
    * Resets the ShapeOptions first, so nothing from an earlier parse survives. downBars sets the
    * locked flag and fills the effect properties, upBars sets the visible flag and fills the line
    * properties, and gapWidth falls back to 150 when val is missing.
    */
   public static void parseUpDownBars(DocumentParser parser, ShapeOptions bars) throws Exception {
      bars.reset();
      XmlTokenReader reader = parser.getNumbering();

      while (reader.containsChild("upDownBars")) {
         int index = ELEMENT_NAMES.indexOf(reader.getText());
         switch (index) {
            case 14:
               bars.setExtensions(ExtListReader.readExtensions(parser));
               break;
            case 44:
               bars.setLocked(true);
               parseShapePropertiesList(parser, bars.getEffectProperties());
               break;
            case 45:
               bars.setZoomPercent(reader.getIntOr("val", 150));
               break;
            case 46:
               bars.setVisible(true);
               parseShapePropertiesList(parser, bars.getLineProperties());
               break;
            default:
               skipUnknownElement(reader);
         }
      }
   }

   /**
    * Fills a CellStyle4 from a txPr element. bodyPr replaces the primary body properties, lstStyle
    * goes into the lazily created extras, and each p appends a new paragraph entry in document
    * order. Other children are skipped.
    */
   public static void parseTextStyle(DocumentParser parser, CellStyle4 style) throws Exception {
      while (parser.getNumbering().containsChild("txPr")) {
         int index = ELEMENT_NAMES.indexOf(parser.getNumbering().getText());
         switch (index) {
            case 0:
               // The fresh TextBodyProps is set before parsing, so getPrimaryOrDefault finds a
               // primary already in place and the body properties are read into it.
               style.setPrimary(new TextBodyProps());
               TextBodyParser.parseBodyProperties(parser, style.getPrimaryOrDefault(), parser.getBuilderFactory());
               break;
            case 1:
               TextBodyParser.parseListStyles(parser, style.getOrCreateExtras());
               break;
            case 2:
               Paragraph paragraph = style.newEntry();
               TextBodyParser.parseParagraphList(paragraph, parser);
               break;
            default:
               skipUnknownElement(parser.getNumbering());
         }
      }
   }

   /**
    * Fills a ParaContext from an spPr element. The six fill kinds, blipFill through solidFill,
    * share one branch through FillReader.readFillChoice. effectLst and effectDag both go to
    * readEffectList and differ only in its last argument. custGeom, xfrm and prstGeom have names
    * in the table but no case here, so they are skipped.
    */
   public static void parseShapeProperties(DocumentParser parser, ParaContext shapeProps) throws Exception {
      // Fetched once before the loop and passed to both the scene3d and sp3d readers.
      ParseState state = parser.getBuilderFactory();

      while (parser.getNumbering().containsChild("spPr")) {
         int index = ELEMENT_NAMES.indexOf(parser.getNumbering().getText());
         switch (index) {
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
               shapeProps.setLayoutRoot(FillReader.readFillChoice(parser));
               break;
            case 9:
               shapeProps.setTags(LinePropertiesParser.parseLine(parser));
               break;
            case 10:
               shapeProps.setMargins(ShapeEffectReader.readEffectList(parser, false, false));
               break;
            case 11:
               shapeProps.setMargins(ShapeEffectReader.readEffectList(parser, false, true));
               break;
            case 12:
               shapeProps.setFonts(Scene3dParser.readScene3d(parser, state));
               break;
            case 13:
               shapeProps.setColors(Scene3dParser.parseShape3d(parser, state));
               break;
            case 14:
               shapeProps.setExtensions(ExtListReader.readExtensions(parser));
               break;
            default:
               skipUnknownElement(parser.getNumbering());
         }
      }
   }

   /**
    * Fills an Attributes map from layoutPr under fixed keys: 0 parentLabelLayout, 1
    * regionLabelLayout, 2 to 6 the visibility flags, 7 aggregation, 8 binning, 10 statistics, 11
    * subtotals, 12 extensions. geography has a table entry but no case here, so it is skipped.
    */
   public static void parseLayoutProperties(DocumentParser parser, Attributes properties) throws Exception {
      XmlTokenReader reader = parser.getNumbering();

      while (reader.containsChild("layoutPr")) {
         int index = ELEMENT_NAMES.indexOf(reader.getText());
         switch (index) {
            case 14:
               properties.set(12, ExtListReader.readExtensions(parser));
               break;
            // visibility is read only through its attributes. connectorLines, meanLine,
            // meanMarker, nonoutliers and outliers map, in that order, to keys 2 to 6, and an
            // absent attribute leaves its key unset.
            case 117:
               while (reader.hasDeclaredAttributes()) {
                  int attributeIndex = ELEMENT_NAMES.indexOf(reader.getText());
                  switch (attributeIndex) {
                     case 149:
                        properties.set(2, reader.readBoolean());
                        break;
                     case 150:
                        properties.set(3, reader.readBoolean());
                        break;
                     case 151:
                        properties.set(4, reader.readBoolean());
                        break;
                     case 152:
                        properties.set(5, reader.readBoolean());
                        break;
                     case 153:
                        properties.set(6, reader.readBoolean());
                        break;
                     default:
                        skipUnknown(reader);
                  }
               }

               reader.hasNextToken();
               break;
            case 142:
               properties.set(0, ChartEnums.overlayModeCode(reader.findAttribute("val", "")));
               break;
            case 143:
               properties.set(1, ChartEnums.labelDisplayModeCode(reader.findAttribute("val", "")));
               break;
            case 144:
               // aggregation is recorded only by its presence; none of its attributes are read.
               properties.set(7, Boolean.TRUE);
               break;
            case 145:
               // Binning reads attributes, then children. intervalClosed goes to entry 2 through
               // sideLRCode, and underflow and overflow go to entries 3 and 4 through
               // parseOptionalDouble, where auto marks the entry dirty instead of storing a
               // number. binSize falls back to 1.0 and binCount to 6 when val is missing.
               ValueTable binning = new ValueTable();

               while (reader.hasDeclaredAttributes()) {
                  int attributeIndex = ELEMENT_NAMES.indexOf(reader.getText());
                  switch (attributeIndex) {
                     case 154:
                        binning.put(2, ChartEnums.sideLRCode(reader.getPrefix()));
                        break;
                     case 155:
                        parseOptionalDouble(reader, (FlaggedValue)binning.getEntry(3));
                        break;
                     case 156:
                        parseOptionalDouble(reader, (FlaggedValue)binning.getEntry(4));
                        break;
                     default:
                        skipUnknown(reader);
                  }
               }

               reader.hasNextToken();

               while (reader.containsChild("binning")) {
                  int childIndex = ELEMENT_NAMES.indexOf(reader.getText());
                  switch (childIndex) {
                     case 157:
                        binning.put(0, reader.readDoubleOr("val", 1.0));
                        break;
                     case 158:
                        binning.put(1, reader.getIntOr("val", 6));
                        break;
                     default:
                        skipUnknownElement(reader);
                  }
               }

               properties.set(8, binning);
               break;
            case 146:
               // statistics contributes only its quartileMethod attribute, converted by
               // boundaryModeCode.
               properties.set(10, ChartEnums.boundaryModeCode(reader.findAttribute("quartileMethod", "")));
               break;
            case 147:
               // The idx val of each subtotals child is appended in document order, 0 when val is
               // missing. The list is stored under key 11 even when empty.
               ArrayList subtotals = new ArrayList();

               while (reader.containsChild("subtotals")) {
                  int childIndex = ELEMENT_NAMES.indexOf(reader.getText());
                  if (childIndex == 27) {
                     ListUtils.addAndGetIndex(subtotals, reader.getIntOr("val", 0));
                  } else {
                     skipUnknownElement(reader);
                  }
               }

               properties.set(11, subtotals);
               break;
            default:
               skipUnknownElement(reader);
         }
      }
   }

   /**
    * Reads a series values element whose name comes from the reader. A reference child (strRef,
    * datalabelsRange, multiLvlStrRef, numRef) becomes the parent through parseStrRef. strLit and
    * numLit become the source as a new Layout of kind 1 or 2, and parseNumCache reads its points.
    * Each Layout is installed first and then fetched back through getSource for parsing.
    */
   public static void parseSeriesValues(DocumentParser parser, PercentCalculator values) throws Exception {
      XmlTokenReader reader = parser.getNumbering();
      String elementName = reader.getText();

      while (reader.containsChild(elementName)) {
         int index = ELEMENT_NAMES.indexOf(reader.getText());
         switch (index) {
            case 80:
            case 83:
            case 90:
            case 93:
               values.setParent(parseStrRef(parser));
               break;
            case 128:
               Layout textLayout = new Layout(1, false);
               values.setSource(textLayout);
               parseNumCache(parser, values.getSource());
               break;
            case 129:
               Layout numberLayout = new Layout(2, false);
               values.setSource(numberLayout);
               parseNumCache(parser, values.getSource());
               break;
            default:
               skipUnknownElement(reader);
         }
      }
   }

   /**
    * Stores the element the reader is on into a CharDecoder, under a fixed property key chosen by
    * its name; unlike most methods here it has no loop. The keys are 1 delete, 2 dLblPos, 3 idx, 4
    * layout, 5 numFmt, 6 separator, 7 to 14 the show flags, 15 spPr, 16 tx, 17 txPr, 18
    * leaderLines and 19 extLst. Boolean flags fall back to true when val is missing.
    */
   public static void parseExtensionEntry(DocumentParser parser, CharDecoder attributes) throws Exception {
      XmlTokenReader reader = parser.getNumbering();
      int index = ELEMENT_NAMES.indexOf(reader.getText());
      switch (index) {
         case 14:
            attributes.setProperty(19, ExtListReader.readExtensions(parser));
            break;
         case 18:
            ParaContext shapeProps = new ParaContext();
            parseShapeProperties(parser, shapeProps);
            attributes.setProperty(15, shapeProps);
            break;
         case 22:
            attributes.setProperty(4, parseManualLayout(parser));
            break;
         case 25:
            CellStyle4 textStyle = new CellStyle4();
            parseTextStyle(parser, textStyle);
            attributes.setProperty(17, textStyle);
            break;
         case 26:
            attributes.setProperty(1, reader.readBooleanOr("val", true));
            break;
         case 27:
            attributes.setProperty(3, reader.getIntOr("val", 0));
            break;
         case 55:
            attributes.setProperty(16, parseTextElement(parser));
            break;
         case 106:
            // dLblPos falls back to center when val is missing.
            attributes.setProperty(2, ChartEnums.dataLabelPositionCode(reader.findAttribute("val", "center")));
            break;
         case 107:
            attributes.setProperty(5, parseTextFormat(reader));
            break;
         case 108:
            // The separator is kept as the element's text, not as a val attribute.
            attributes.setProperty(6, reader.getLocalName());
            break;
         case 109:
            attributes.setProperty(7, reader.readBooleanOr("val", true));
            break;
         case 110:
            attributes.setProperty(8, reader.readBooleanOr("val", true));
            break;
         case 111:
            attributes.setProperty(13, reader.readBooleanOr("val", true));
            break;
         case 112:
            attributes.setProperty(9, reader.readBooleanOr("val", true));
            break;
         case 113:
            attributes.setProperty(10, reader.readBooleanOr("val", true));
            break;
         case 114:
            attributes.setProperty(11, reader.readBooleanOr("val", true));
            break;
         case 115:
            attributes.setProperty(12, reader.readBooleanOr("val", true));
            break;
         case 116:
            ParaContext leaderLines = new ParaContext();
            parseShapePropertiesList(parser, leaderLines);
            attributes.setProperty(18, leaderLines);
            break;
         case 117:
            // visibility writes the same keys as showSerName, showCatName and showVal, with
            // fallbacks false, false and true. A bare <visibility/> therefore stores false, false
            // and true, and whichever of these elements comes later in the document decides.
            attributes.setProperty(11, reader.readBooleanOr("seriesName", false));
            attributes.setProperty(8, reader.readBooleanOr("categoryName", false));
            attributes.setProperty(12, reader.readBooleanOr("value", true));
            break;
         case 120:
            attributes.setProperty(14, reader.readBooleanOr("val", true));
            break;
         default:
            skipUnknownElement(reader);
      }
   }

   /**
    * Maps the bandFmt children of bandFmts into a MarkerStore keyed by each band's idx. The shape
    * properties are stored even when the band has no spPr, and a band with no idx child is stored
    * under 0. For example, a bandFmt with <idx val="2"/> and an spPr puts its shape properties
    * under key 2.
    */
   public static void parseBandFormats(DocumentParser parser, MarkerStore bandFormats) throws Exception {
      XmlTokenReader reader = parser.getNumbering();

      while (reader.containsChild("bandFmts")) {
         int index = ELEMENT_NAMES.indexOf(reader.getText());
         if (index != 48) {
            skipUnknownElement(reader);
         } else {
            XmlTokenReader bandReader = parser.getNumbering();
            ParaContext shapeProps = new ParaContext();
            int bandIndex = 0;

            while (bandReader.containsChild("bandFmt")) {
               int childIndex = ELEMENT_NAMES.indexOf(bandReader.getText());
               switch (childIndex) {
                  case 18:
                     parseShapeProperties(parser, shapeProps);
                     break;
                  case 27:
                     bandIndex = bandReader.getIntOr("val", 0);
                     break;
                  default:
                     skipUnknownElement(bandReader);
               }
            }

            // Stored only after the whole bandFmt has been read, because idx may follow spPr.
            bandFormats.put(bandIndex, shapeProps);
         }
      }
   }

   /**
    * Converts the type attribute with tickMarkPositionCode and stores it under typeKey, then
    * stores an extLst child under extensionsKey. The caller chooses both keys, so one method
    * serves several elements of the same shape. Any other child is skipped.
    */
   public static void parseSeriesStyle(DocumentParser parser, DocumentState store, int typeKey, int extensionsKey) throws Exception {
      XmlTokenReader reader = parser.getNumbering();
      String elementName = reader.getText();
      store.set(typeKey, ChartEnums.tickMarkPositionCode(reader.findAttribute("type", "")));

      while (reader.containsChild(elementName)) {
         int index = ELEMENT_NAMES.indexOf(reader.getText());
         if (index == 14) {
            store.set(extensionsKey, ExtListReader.readExtensions(parser));
         } else {
            skipUnknownElement(reader);
         }
      }
   }

   /**
    * Reads only attributes. gapWidth goes into the spacing value through parseOptionalDouble, so
    * auto sets its dirty flag; the rest are skipped. After hasNextToken the caller reads the
    * children.
    */
   public static void parseAxisScaling(XmlTokenReader reader, FillProperties scaling) {
      while (reader.hasDeclaredAttributes()) {
         int index = ELEMENT_NAMES.indexOf(reader.getText());
         if (index == 45) {
            FlaggedValue spacing = scaling.getSpacing();
            parseOptionalDouble(reader, spacing);
         } else {
            skipUnknown(reader);
         }
      }

      reader.hasNextToken();
   }

   /**
    * Reads axis bound attributes. max and min become AutoDimension values through parseBoundValue,
    * and majorUnit and minorUnit fill the axis's maximum and minimum holders through
    * parseOptionalDouble. Children are left to the caller after hasNextToken.
    */
   public static void parseAxisBounds(XmlTokenReader reader, AxisOptions axis) {
      while (reader.hasDeclaredAttributes()) {
         int index = ELEMENT_NAMES.indexOf(reader.getText());
         switch (index) {
            case 59:
               axis.getFillProperties().setForeground(parseBoundValue(reader));
               break;
            case 60:
               axis.getFillProperties().setBackground(parseBoundValue(reader));
               break;
            case 62:
               parseOptionalDouble(reader, axis.getMaximumHolder());
               break;
            case 63:
               parseOptionalDouble(reader, axis.getMinimumHolder());
               break;
            default:
               skipUnknown(reader);
         }
      }

      reader.hasNextToken();
   }

   /**
    * Parses the current attribute's text into a FlaggedValue. The literal auto only sets the dirty
    * flag and leaves the stored number alone; anything else is parsed with CharUtil.parseDouble.
    * For example, auto marks the value dirty, while 2.5 stores 2.5.
    */
   public static void parseOptionalDouble(XmlTokenReader reader, FlaggedValue value) {
      String text = reader.getPrefix();
      if ("auto".equals(text)) {
         value.setDirty(true);
      } else {
         value.setValue(CharUtil.parseDouble(reader.getPrefix()));
      }
   }

   /**
    * Reads one lvl element of a multi-level cache. In the namespace from NamespaceUris2.getUri(28,
    * false), its attributes name, formatCode and ptCount become a ValueFormat appended to the
    * layout's levels, and levelIndex is that level's position; otherwise levelIndex stays -1. Each
    * pt child is then merged into the entry for its point index, which is created on first sight,
    * with this level's value written at levelIndex.
    */
   public static void parseLevelCache(XmlTokenReader reader, Layout layout, boolean numeric) {
      int levelIndex = -1;
      if (Text2.equalsNullSafe(reader.getValue(), NamespaceUris2.getUri(28, false))) {
         ValueFormat level = new ValueFormat();

         while (reader.hasDeclaredAttributes()) {
            int index = ELEMENT_NAMES.indexOf(reader.getText());
            switch (index) {
               case 43:
                  level.setFormatText(reader.getPrefix());
                  break;
               case 56:
                  level.setFormat(reader.getPrefix());
                  break;
               case 94:
                  level.setFlag(reader.readIntValue());
                  break;
               default:
                  skipUnknown(reader);
            }
         }

         ListUtils.addAndGetIndex(layout.getLevels(), level);
         levelIndex = layout.getLevels().size() - 1;
      }

      reader.hasNextToken();

      while (reader.containsChild("lvl")) {
         int index = ELEMENT_NAMES.indexOf(reader.getText());
         if (index != 95) {
            skipUnknownElement(reader);
         } else {
            TextBlock point = parseCacheValue(reader, numeric ? 2 : 1);
            // Points with the same idx in different lvl elements land in one entry. When the
            // levels list starts empty, after two lvl elements point 0 holds the first level's
            // value in slot 0 and the second level's in slot 1.
            ListValue entry = (ListValue)layout.getValues().get(point.getIndex());
            if (numeric) {
               if (entry == null) {
                  // Numeric entries are built with the layout's level list; text entries are built
                  // with only their index.
                  entry = new MultiValueProperty(point.getIndex(), layout.getLevels());
               }

               entry.setAt(point.getWeight(), levelIndex);
            } else {
               if (entry == null) {
                  entry = new TextFieldItem(point.getIndex());
               }

               entry.setAt(point.getText(), levelIndex);
            }

            // Written back even when the entry already existed, so a newly created entry is kept
            // in the values.
            layout.getValues().set(point.getIndex(), entry);
         }
      }
   }

   /**
    * Fills a NumberedItem from an f or nf element: the dir attribute goes through groupByCode into
    * the level, and the element's text becomes the label.
    */
   public static void parseStringCacheEntry(XmlTokenReader reader, NumberedItem item) {
      item.setLevel(ChartEnums.groupByCode(reader.findAttribute("dir", "")));
      item.setLabel(reader.getLocalName());
   }

   /**
    * Reads minColor, midColor and maxColor into the primary, secondary and tertiary colors of a
    * TriRef. Each is parsed by EffectParser.parseColor with the parser's ParseState, and an absent
    * child leaves its slot as TriRef was constructed.
    */
   public static TriRef parseValueColors(DocumentParser parser) {
      XmlTokenReader reader = parser.getNumbering();
      TriRef colors = new TriRef();

      while (reader.containsChild("valueColors")) {
         int index = ELEMENT_NAMES.indexOf(reader.getText());
         switch (index) {
            case 139:
               colors.setPrimary(EffectParser.parseColor(reader, parser.getBuilderFactory()));
               break;
            case 140:
               colors.setSecondary(EffectParser.parseColor(reader, parser.getBuilderFactory()));
               break;
            case 141:
               colors.setTertiary(EffectParser.parseColor(reader, parser.getBuilderFactory()));
               break;
            default:
               skipUnknownElement(reader);
         }
      }

      return colors;
   }

   /**
    * Reads a fmtOvr element. Its idx attribute is read before the loop and is 0 when absent. Each
    * spPr child installs a fresh ParaContext before parsing, so only the last one remains.
    */
   public static ContentNode3 parseFormatOverride(DocumentParser parser) throws Exception {
      XmlTokenReader reader = parser.getNumbering();
      ContentNode3 override = new ContentNode3();
      override.setIndex(reader.getIntOr("idx", 0));

      while (reader.containsChild("fmtOvr")) {
         int index = ELEMENT_NAMES.indexOf(reader.getText());
         switch (index) {
            case 14:
               override.setExtensions(ExtListReader.readExtensions(parser));
               break;
            case 18:
               override.setContent(new ParaContext());
               parseShapeProperties(parser, override.getContent());
               break;
            default:
               skipUnknownElement(reader);
         }
      }

      return override;
   }

   /**
    * Reads a trendline. Numeric children fall back to 0 or 0.0, and the two display flags to true,
    * when val is missing. name stores the element's text, trendlineType goes through
    * trendlineTypeCode, and trendlineLbl becomes a CellStyle5 label read by the nested loop.
    */
   public static Trendline parseTrendline(DocumentParser parser) throws Exception {
      XmlTokenReader reader = parser.getNumbering();
      Trendline trendline = new Trendline();

      while (reader.containsChild("trendline")) {
         int index = ELEMENT_NAMES.indexOf(reader.getText());
         switch (index) {
            case 14:
               trendline.setExtensions(ExtListReader.readExtensions(parser));
               break;
            case 18:
               parseShapeProperties(parser, trendline.getTextProperties());
               break;
            case 43:
               trendline.setLabel(reader.getLocalName());
               break;
            case 130:
               trendline.setBackward(reader.readDoubleOr("val", 0.0));
               break;
            case 131:
               trendline.setDisplayEquation(reader.readBooleanOr("val", true));
               break;
            case 132:
               trendline.setDisplayRSquared(reader.readBooleanOr("val", true));
               break;
            case 133:
               trendline.setForward(reader.readDoubleOr("val", 0.0));
               break;
            case 134:
               trendline.setIntercept(reader.readDoubleOr("val", 0.0));
               break;
            case 135:
               trendline.setOrder(reader.getIntOr("val", 0));
               break;
            case 136:
               trendline.setPeriod(reader.getIntOr("val", 0));
               break;
            case 137:
               // The label loop follows the title parsers: spPr, layout, txPr and tx go into the
               // CellStyle5 parts, and the attributes of a numFmt child are read by
               // parseTextFormat.
               XmlTokenReader labelReader = parser.getNumbering();
               CellStyle5 label = new CellStyle5();

               while (labelReader.containsChild("trendlineLbl")) {
                  int childIndex = ELEMENT_NAMES.indexOf(labelReader.getText());
                  switch (childIndex) {
                     case 14:
                        label.setExtensions(ExtListReader.readExtensions(parser));
                        break;
                     case 18:
                        parseShapeProperties(parser, label.getBorders());
                        break;
                     case 22:
                        label.setFont(parseManualLayout(parser));
                        break;
                     case 25:
                        parseTextStyle(parser, label.getProtection());
                        break;
                     case 55:
                        label.setPattern(parseTextElement(parser));
                        break;
                     case 107:
                        label.setFormat(parseTextFormat(labelReader));
                        break;
                     default:
                        skipUnknownElement(labelReader);
                  }
               }

               trendline.setShape(label);
               break;
            case 138:
               trendline.setType(ChartEnums.trendlineTypeCode(reader.findAttribute("val", "")));
               break;
            default:
               skipUnknownElement(reader);
         }
      }

      return trendline;
   }

   /**
    * Reads errBars. The three type children pass their val through ChartEnums converters. The plus
    * and minus children are read by parseSeriesValues into the object's two series holders.
    * noEndCap falls back to true and val to 0.0 when their val is missing.
    */
   public static StatisticalSeries parseErrBars(DocumentParser parser) throws Exception {
      XmlTokenReader reader = parser.getNumbering();
      StatisticalSeries errorBars = new StatisticalSeries();

      while (reader.containsChild("errBars")) {
         int index = ELEMENT_NAMES.indexOf(reader.getText());
         switch (index) {
            case 14:
               errorBars.setExtensions(ExtListReader.readExtensions(parser));
               break;
            case 18:
               parseShapeProperties(parser, errorBars.getFormatter());
               break;
            case 121:
               errorBars.setDirection(ChartEnums.errorBarTypeCode(reader.findAttribute("val", "")));
               break;
            case 122:
               errorBars.setMode(ChartEnums.axisOrientationCode(reader.findAttribute("val", "")));
               break;
            case 123:
               errorBars.setErrorType(ChartEnums.errorValueTypeCode(reader.findAttribute("val", "")));
               break;
            case 124:
               parseSeriesValues(parser, errorBars.getPlusSeries());
               break;
            case 125:
               parseSeriesValues(parser, errorBars.getMinusSeries());
               break;
            case 126:
               errorBars.setCustomized(reader.readBooleanOr("val", true));
               break;
            case 127:
               errorBars.setValue(reader.readDoubleOr("val", 0.0));
               break;
            default:
               skipUnknownElement(reader);
         }
      }

      return errorBars;
   }

   /**
    * Collects every child of an ext element into one new CharDecoder through parseExtensionEntry,
    * using the same property keys as the label parsers; unknown children are skipped there.
    */
   public static CharDecoder parseExtList(DocumentParser parser) throws Exception {
      CharDecoder attributes = new CharDecoder();

      while (parser.getNumbering().containsChild("ext")) {
         parseExtensionEntry(parser, attributes);
      }

      return attributes;
   }

   /**
    * Reads a data reference whose element name comes from the reader, so strRef, datalabelsRange,
    * multiLvlStrRef, strDim, numDim and numRef all use it. The type attribute is stored as the
    * depth through dataLabelFieldCode. f and nf fill the two attribute sets. The caches go into
    * the owner Layout through parseNumCache or the multi-level loop, and lvl children go straight
    * to parseLevelCache.
    */
   public static TextRunStyle parseStrRef(DocumentParser parser) throws Exception {
      XmlTokenReader reader = parser.getNumbering();
      String elementName = reader.getText();
      int elementIndex = ELEMENT_NAMES.indexOf(elementName);

      // Kind of the data source, chosen by the element that holds it.
      int kind = switch (elementIndex) {
         // strRef and datalabelsRange are kind 1, multiLvlStrRef and strDim kind 3, numDim kind 4
         // and numRef kind 2; any other name gives 0. A numRef therefore builds a kind 2 owner
         // whose pt values become FormattedNumber objects with the cache's formatCode filled in.
         case 80, 83 -> 1;
         case 90, 91 -> 3;
         case 92 -> 4;
         case 93 -> 2;
         default -> 0;
      };
      TextRunStyle reference = new TextRunStyle(kind);
      // The owner gets the reference's own kind, so parseNumCache reads pts as text or numbers
      // according to the reference element, not the cache element's name.
      reference.setOwner(new Layout(kind, true));
      reference.setDepth(ChartEnums.dataLabelFieldCode(reader.findAttribute("type", "")));

      while (reader.containsChild(elementName)) {
         int index = ELEMENT_NAMES.indexOf(reader.getText());
         switch (index) {
            case 14:
               reference.setExtensions(ExtListReader.readExtensions(parser));
               break;
            case 82:
               parseStringCacheEntry(reader, reference.getAttrs());
               break;
            case 84:
               parseStringCacheEntry(reader, reference.getOrCreateExtraAttrs());
               break;
            case 85:
            case 86:
               parseNumCache(parser, reference.getOwner());
               break;
            case 87:
               parseNumCache(parser, reference.getOwner());
               break;
            case 88:
               Layout owner = reference.getOwner();
               XmlTokenReader cacheReader = parser.getNumbering();

               // A multiLvlStrCache reads its lvl children as text levels and sets the point count
               // directly; the count fallback of parseNumCache does not run here.
               while (cacheReader.containsChild("multiLvlStrCache")) {
                  int childIndex = ELEMENT_NAMES.indexOf(cacheReader.getText());
                  switch (childIndex) {
                     case 14:
                        owner.setExtensions(ExtListReader.readExtensions(parser));
                        break;
                     case 89:
                        parseLevelCache(cacheReader, owner, false);
                        break;
                     case 94:
                        owner.setPointCount(cacheReader.getIntOr("val", 0));
                        break;
                     default:
                        skipUnknownElement(cacheReader);
                  }
               }
               break;
            case 89:
               // Loose lvl children are numeric only under numDim; under any other element they
               // are read as text.
               parseLevelCache(reader, reference.getOwner(), "numDim".equals(elementName));
               break;
            default:
               skipUnknownElement(reader);
         }
      }

      return reference;
   }

   /**
    * Searches an ext element for a datalabelsRange child and returns it parsed by parseStrRef.
    * With none the result is null, and with several only the last is returned.
    */
   public static TextRunStyle parseStrRefExt(DocumentParser parser) throws Exception {
      XmlTokenReader reader = parser.getNumbering();
      TextRunStyle reference = null;

      while (reader.containsChild("ext")) {
         int index = ELEMENT_NAMES.indexOf(reader.getText());
         if (index == 83) {
            reference = parseStrRef(parser);
         } else {
            skipUnknownElement(reader);
         }
      }

      return reference;
   }

   /**
    * Reads a tx element. rich becomes a TextBodyProps2 filled by TextBodyParser.parseParagraphs up
    * to the closing rich tag. v stores its text as the source, strRef becomes the font set, and
    * txData may supply both a v text and an f reference. Because v appears both directly and
    * inside txData, whichever comes later sets the source.
    */
   public static TextLabel parseTextElement(DocumentParser parser) throws Exception {
      XmlTokenReader reader = parser.getNumbering();
      TextLabel label = new TextLabel();

      while (reader.containsChild("tx")) {
         int index = ELEMENT_NAMES.indexOf(reader.getText());
         switch (index) {
            case 14:
               label.setExtensions(ExtListReader.readExtensions(parser));
               break;
            case 78:
               label.setFieldRef(new TextBodyProps2());
               TextBodyParser.parseParagraphs(parser, label.getFieldRef(), "rich");
               break;
            case 79:
               label.setSource(reader.getLocalName());
               break;
            case 80:
               label.setFontSet(parseStrRef(parser));
               break;
            case 81:
               XmlTokenReader dataReader = parser.getNumbering();

               while (dataReader.containsChild("txData")) {
                  int childIndex = ELEMENT_NAMES.indexOf(dataReader.getText());
                  switch (childIndex) {
                     case 79:
                        label.setSource(dataReader.getLocalName());
                        break;
                     case 82:
                        label.setStyle(new NumberedItem());
                        parseStringCacheEntry(dataReader, label.getStyle());
                        break;
                     default:
                        skipUnknownElement(dataReader);
                  }
               }
               break;
            default:
               skipUnknownElement(reader);
         }
      }

      return label;
   }

   /**
    * Reads a layout element and returns null unless it contains a manualLayout child. An extLst
    * directly under layout is passed to skipToEnd and not kept. Each manualLayout creates a new
    * CmapByteReader, so with several only the last survives. When val is missing, the four
    * position and size children fall back to 0.0, the four mode children to factor and
    * layoutTarget to outer.
    */
   public static CmapByteReader parseManualLayout(DocumentParser parser) throws Exception {
      XmlTokenReader reader = parser.getNumbering();
      CmapByteReader layout = null;

      while (reader.containsChild("layout")) {
         int index = ELEMENT_NAMES.indexOf(reader.getText());
         switch (index) {
            case 14:
               skipToEnd(reader);
               break;
            case 68:
               layout = new CmapByteReader();
               XmlTokenReader layoutReader = parser.getNumbering();

               while (layoutReader.containsChild("manualLayout")) {
                  int childIndex = ELEMENT_NAMES.indexOf(layoutReader.getText());
                  switch (childIndex) {
                     case 14:
                        layout.setExtensions(ExtListReader.readExtensions(parser));
                        break;
                     case 69:
                        layout.setX(layoutReader.readDoubleOr("val", 0.0));
                        break;
                     case 70:
                        layout.setY(layoutReader.readDoubleOr("val", 0.0));
                        break;
                     case 71:
                        layout.setWidth(layoutReader.readDoubleOr("val", 0.0));
                        break;
                     case 72:
                        layout.setHeight(layoutReader.readDoubleOr("val", 0.0));
                        break;
                     case 73:
                        layout.setXMode(ChartEnums.layoutModeCode(layoutReader.findAttribute("val", "factor")));
                        break;
                     case 74:
                        layout.setYMode(ChartEnums.layoutModeCode(layoutReader.findAttribute("val", "factor")));
                        break;
                     case 75:
                        layout.setWidthMode(ChartEnums.layoutModeCode(layoutReader.findAttribute("val", "factor")));
                        break;
                     case 76:
                        layout.setHeightMode(ChartEnums.layoutModeCode(layoutReader.findAttribute("val", "factor")));
                        break;
                     case 77:
                        layout.setLayoutTarget(ChartEnums.layoutTargetCode(layoutReader.findAttribute("val", "outer")));
                        break;
                     default:
                        skipUnknownElement(layoutReader);
                  }
               }
               break;
            default:
               skipUnknownElement(reader);
         }
      }

      return layout;
   }

   /**
    * Reads an element named by the reader into a CloneableStyle. spPr fills the lazily created
    * fill, thickness gives the index (0 when val is missing), pictureOptions is parsed by
    * parsePictureOptions and extLst is kept.
    */
   public static CloneableStyle parseMultiLevelRef(DocumentParser parser) throws Exception {
      XmlTokenReader reader = parser.getNumbering();
      String elementName = reader.getText();
      CloneableStyle style = new CloneableStyle();

      while (reader.containsChild(elementName)) {
         int index = ELEMENT_NAMES.indexOf(reader.getText());
         switch (index) {
            case 14:
               style.setExtensions(ExtListReader.readExtensions(parser));
               break;
            case 18:
               parseShapeProperties(parser, style.ensureFill());
               break;
            case 53:
               style.setIndex(reader.getIntOr("val", 0));
               break;
            case 54:
               style.setFont(parsePictureOptions(reader));
               break;
            default:
               skipUnknownElement(reader);
         }
      }

      return style;
   }

   /**
    * Reads pictureOptions. The three applyTo flags fall back to true, pictureFormat falls back to
    * stack before conversion through fillModeCode, and pictureStackUnit falls back to 0.0 when val
    * is missing.
    */
   public static Options parsePictureOptions(XmlTokenReader reader) {
      Options options = new Options();

      while (reader.containsChild("pictureOptions")) {
         int index = ELEMENT_NAMES.indexOf(reader.getText());
         switch (index) {
            case 99:
               options.setFlagD(reader.readBooleanOr("val", true));
               break;
            case 100:
               options.setFlagB(reader.readBooleanOr("val", true));
               break;
            case 101:
               options.setFlagC(reader.readBooleanOr("val", true));
               break;
            case 102:
               options.setCount(ChartEnums.fillModeCode(reader.findAttribute("val", "stack")));
               break;
            case 103:
               options.setScale(reader.readDoubleOr("val", 0.0));
               break;
            default:
               skipUnknownElement(reader);
         }
      }

      return options;
   }

   /**
    * Reads a dTable. spPr and txPr fill the table's two style parts, and showHorzBorder, showKeys,
    * showOutline and showVertBorder each store true when val is missing.
    */
   public static TextStyle2 parseDataTable(DocumentParser parser) throws Exception {
      XmlTokenReader reader = parser.getNumbering();
      TextStyle2 table = new TextStyle2();

      while (reader.containsChild("dTable")) {
         int index = ELEMENT_NAMES.indexOf(reader.getText());
         switch (index) {
            case 18:
               parseShapeProperties(parser, table.getFill());
               break;
            case 25:
               parseTextStyle(parser, table.getOutline());
               break;
            case 49:
               table.setLocked(reader.readBooleanOr("val", true));
               break;
            case 50:
               table.setVertical(reader.readBooleanOr("val", true));
               break;
            case 51:
               table.setHidden(reader.readBooleanOr("val", true));
               break;
            case 52:
               table.setWrapped(reader.readBooleanOr("val", true));
               break;
            default:
               skipUnknownElement(reader);
         }
      }

      return table;
   }

   /**
    * Turns the current attribute's text into an AutoDimension: the literal auto returns the static
    * AutoDimension.AUTO, and any other text returns a new instance holding the parsed number. For
    * example, max="auto" gives AUTO and max="10" a dimension of 10.
    */
   public static AutoDimension parseBoundValue(XmlTokenReader reader) {
      String text = reader.getPrefix();
      return "auto".equals(text) ? AutoDimension.AUTO : new AutoDimension(CharUtil.parseDouble(reader.getPrefix()));
   }

   /**
    * Reads pivotSource: fmtId gives the position (0 when val is missing), and name supplies its
    * text as the label.
    */
   public static ListLevelLabel parsePivotSource(DocumentParser parser) throws Exception {
      XmlTokenReader reader = parser.getNumbering();
      ListLevelLabel source = new ListLevelLabel();

      while (reader.containsChild("pivotSource")) {
         int index = ELEMENT_NAMES.indexOf(reader.getText());
         switch (index) {
            case 14:
               source.setExtensions(ExtListReader.readExtensions(parser));
               break;
            case 42:
               source.setPosition(reader.getIntOr("val", 0));
               break;
            case 43:
               source.setLabel(reader.getLocalName());
               break;
            default:
               skipUnknownElement(reader);
         }
      }

      return source;
   }
}

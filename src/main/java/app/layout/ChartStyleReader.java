/*
 * Parses a chartStyle XML element into a CellFormat: its id attribute, an optional marker layout,
 * an extension list, and one PaintStyle per recognised chart-element child. Child element names
 * are turned into slot numbers through chartElementIds. Attribute and child names are dispatched
 * by their position in attributeNames. readDataPoint, readMods and readStyleChildren parse the
 * reference elements shared by several branches. Attributes and children that are not recognised
 * are skipped.
 */
package app.layout;

import app.core.CharUtil;
import app.core.StringDictionary2;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;

public final class ChartStyleReader extends BaseEffectReader {
  /**
   * Maps each chart-element tag name to a slot number from 0 to 29 in alphabetical order.
   * readChartStyle stores each parsed PaintStyle under that number with setCell.
   */
  public static StringDictionary2 chartElementIds;
  static {
    ChartStyleReader.chartElementIds = new StringDictionary2();
    ChartStyleReader.chartElementIds.put("axisTitle", 0);
    ChartStyleReader.chartElementIds.put("categoryAxis", 1);
    ChartStyleReader.chartElementIds.put("chartArea", 2);
    ChartStyleReader.chartElementIds.put("dataLabel", 3);
    ChartStyleReader.chartElementIds.put("dataLabelCallout", 4);
    ChartStyleReader.chartElementIds.put("dataPoint", 5);
    ChartStyleReader.chartElementIds.put("dataPoint3D", 6);
    ChartStyleReader.chartElementIds.put("dataPointLine", 7);
    ChartStyleReader.chartElementIds.put("dataPointMarker", 8);
    ChartStyleReader.chartElementIds.put("dataPointWireframe", 9);
    ChartStyleReader.chartElementIds.put("dataTable", 10);
    ChartStyleReader.chartElementIds.put("downBar", 11);
    ChartStyleReader.chartElementIds.put("dropLine", 12);
    ChartStyleReader.chartElementIds.put("errorBar", 13);
    ChartStyleReader.chartElementIds.put("floor", 14);
    ChartStyleReader.chartElementIds.put("gridlineMajor", 15);
    ChartStyleReader.chartElementIds.put("gridlineMinor", 16);
    ChartStyleReader.chartElementIds.put("hiLoLine", 17);
    ChartStyleReader.chartElementIds.put("leaderLine", 18);
    ChartStyleReader.chartElementIds.put("legend", 19);
    ChartStyleReader.chartElementIds.put("plotArea", 20);
    ChartStyleReader.chartElementIds.put("plotArea3D", 21);
    ChartStyleReader.chartElementIds.put("seriesAxis", 22);
    ChartStyleReader.chartElementIds.put("seriesLine", 23);
    ChartStyleReader.chartElementIds.put("title", 24);
    ChartStyleReader.chartElementIds.put("trendline", 25);
    ChartStyleReader.chartElementIds.put("trendlineLabel", 26);
    ChartStyleReader.chartElementIds.put("upBar", 27);
    ChartStyleReader.chartElementIds.put("valueAxis", 28);
    ChartStyleReader.chartElementIds.put("wall", 29);
  }
  /**
   * A name's position in this list picks the switch branch: 0 id, 1 dataPointMarkerLayout, 2
   * extLst, 3 mods, 4 lnRef, 5 lineWidthScale, 6 fillRef, 7 effectRef, 8 fontRef, 9 spPr, 10
   * defRPr, 11 bodyPr.
   */
  public static final StringIndexMap attributeNames;
  /**
   * Reads a reference element: its idx attribute (0 when absent) as the count, then its
   * space-separated mods, then its color children. The attributes are read first, before
   * readStyleChildren walks the children.
   */
  public static StringArrayHolder readDataPoint(final DocumentParser reader) {
    final XmlTokenReader sr = reader.getNumbering();
    final StringArrayHolder fillRef = new StringArrayHolder();
    fillRef.setCount(sr.readIntOr("idx", 0));
    fillRef.setItems(readMods(sr));
    readStyleChildren(reader, fillRef);
    return fillRef;
  }
  public static CellFormat readChartStyle(final DocumentParser reader) throws Exception {
    // Returns null without reading further when the current element is not chartStyle.
    if (!"chartStyle".equals(reader.getNumbering().getText())) {
      return null;
    }
    final CellFormat chartStyle = new CellFormat();
    final XmlTokenReader sr = reader.getNumbering();
    // Only the id attribute (index 0) is kept as the label, and all other attributes are skipped.
    while (sr.hasDeclaredAttributes()) {
      if (ChartStyleReader.attributeNames.indexOf(sr.getText()) == 0) {
        chartStyle.setLabel(sr.getPrefix());
      } else {
        skipUnknown(sr);
      }
    }
    sr.hasNextToken();
    final XmlTokenReader reader2 = reader.getNumbering();
    while (reader2.containsChild("chartStyle")) {
      switch (ChartStyleReader.attributeNames.indexOf(reader2.getText())) {
        case 1: {
          // dataPointMarkerLayout: the symbol defaults to an empty string and the size to 0.
          final NamedValue3 styleClrRef = new NamedValue3();
          styleClrRef.setName(reader2.findAttribute("symbol", ""));
          styleClrRef.setIndex(reader2.readIntOr("size", 0));
          chartStyle.setStyle(styleClrRef);
          continue;
        }
        case 2: {
          chartStyle.setExtensions(ExtListReader.readExtensions(reader));
          continue;
        }
        default: {
          // Any other child counts as a chart element only if its name is in chartElementIds, and
          // an unrecognised name is skipped whole.
          if (ChartStyleReader.chartElementIds.containsKey(reader2.getText())) {
            final int elementId = ChartStyleReader.chartElementIds.get(reader2.getText());
            final XmlTokenReader sheet = reader.getNumbering();
            final PaintStyle cellStyle = new PaintStyle();
            // Keeps the element's own name so the child loop below stops at that element's end.
            final String pptNs = sheet.getText();
            while (sheet.hasDeclaredAttributes()) {
              switch (ChartStyleReader.attributeNames.indexOf(sheet.getText())) {
                // The mods attribute is split on single spaces and stored as font families.
                case 3: {
                  final String fontRef2 = sheet.getPrefix();
                  cellStyle.setFontFamilies(Text2.splitOnChar(fontRef2, ' '));
                  continue;
                }
                default: {
                  skipUnknown(sheet);
                  continue;
                }
              }
            }
            sheet.hasNextToken();
            while (sheet.containsChild(pptNs)) {
              switch (ChartStyleReader.attributeNames.indexOf(sheet.getText())) {
                case 9: {
                  cellStyle.setMask(new ParagraphState());
                  DrawingPropertiesParser.parseShapeProperties(reader, cellStyle.getMask());
                  break;
                }
                case 2: {
                  cellStyle.setExtensions(ExtListReader.readExtensions(reader));
                  break;
                }
                // lnRef goes to setFill, fillRef to setStroke and effectRef to setMarkerPaint,
                // each parsed by readDataPoint.
                case 4: {
                  cellStyle.setFill(readDataPoint(reader));
                  break;
                }
                case 6: {
                  cellStyle.setStroke(readDataPoint(reader));
                  break;
                }
                case 7: {
                  cellStyle.setMarkerPaint(readDataPoint(reader));
                  break;
                }
                // fontRef: its idx attribute goes through ColorParser2.parseIndex rather than a
                // plain integer read. Its mods and color children are read as for the other
                // references.
                case 8: {
                  final TextLines marker = new TextLines();
                  final IntWrapper effectRef2 = marker;
                  final XmlTokenReader numbering = reader.getNumbering();
                  final int id = ColorParser2.parseIndex(numbering.findAttribute("idx", ""));
                  effectRef2.setValue(id);
                  marker.setValues(readMods(reader.getNumbering()));
                  readStyleChildren(reader, marker);
                  cellStyle.setPattern(marker);
                  break;
                }
                // lineWidthScale: text that does not parse as a number leaves opacity unset.
                case 5: {
                  double opacity = CharUtil.parseDoubleOrNaN(sheet.getLocalName());
                  if (!Double.isNaN(opacity)) {
                    cellStyle.setOpacity(opacity);
                  }
                  break;
                }
                case 10: {
                  cellStyle.setFilter(new ShapeProperties3());
                  TextBodyParser.parseRunProperties(cellStyle.getFilter(), reader);
                  break;
                }
                case 11: {
                  cellStyle.setFontSettings(new TextBodyProps());
                  TextBodyParser.parseBodyProperties(reader, cellStyle.getFontSettings(), reader.getBuilderFactory());
                  break;
                }
                default: {
                  sheet.skipElement();
                  break;
                }
              }
            }
            chartStyle.setCell(elementId, cellStyle);
          } else {
            reader2.skipElement();
          }
          continue;
        }
      }
    }
    return chartStyle;
  }
  /**
   * Returns null, not an empty array, when mods is missing or has no text. For example, "a b"
   * gives ["a", "b"].
   */
  public static String[] readMods(final XmlTokenReader sr) {
    final String modsStr = sr.findAttribute("mods", "");
    if (StringUtils.hasText(modsStr)) {
      final String[] mods = Text2.splitOnChar(modsStr, ' ');
      return mods;
    }
    return null;
  }
  /**
   * Reads children until the parent element ends. A styleClr child becomes a TextValue2 holding
   * its val text and color filters. Any other child is parsed as a color and kept only when the
   * result is non-null. Each match calls setBorder, so a later child replaces an earlier one.
   */
  public static void readStyleChildren(final DocumentParser reader, final Decoration style) {
    final XmlTokenReader sr = reader.getNumbering();
    final String name = sr.getText();
    while (sr.containsChild(name)) {
      if ("styleClr".equals(sr.getText())) {
        final TextValue2 styleClr = new TextValue2();
        styleClr.setText(reader.getNumbering().findAttribute("val", ""));
        styleClr.setFilters(EffectParser.parseColors(reader.getNumbering(), reader.getBuilderFactory()));
        style.setBorder(styleClr);
      } else {
        final Paint2 effect = EffectParser.parseColor(sr, reader.getBuilderFactory());
        if (effect != null) {
          style.setBorder(effect);
        }
      }
    }
  }
  static {
    attributeNames = new StringIndexMap("id", "dataPointMarkerLayout", "extLst", "mods", "lnRef", "lineWidthScale", "fillRef", "effectRef", "fontRef", "spPr", "defRPr", "bodyPr");
  }
}

/*
 * Reads one chart series element into a new ChartModel. When the element's namespace matches URI
 * code 28, its attributes are read first. The child elements are then read until the element named
 * at entry closes, and syncData finishes the model. Both loops map names through ELEMENT_NAMES:
 * indexes 0 to 4 are attributes, 5 to 31 are child elements, and any other name is skipped.
 */
package app.layout;

import app.core.OrderedDictionary;
import app.core.StringIndexMap;
import app.core.Text2;

public final class ChartSeriesParser extends BaseEffectReader
{
  /**
   * A name's position in this list is its case label in both switches, so inserting or reordering
   * names shifts every case; new names belong at the end, each with a matching case.
   */
  public static final StringIndexMap ELEMENT_NAMES = new StringIndexMap("layoutId", "hidden", "ownerIdx", "uniqueId", "formatIdx", "idx", "order", "explosion", "invertIfNegative", "bubble3D", "smooth", "shape", "cat", "xVal", "val", "yVal", "bubbleSize", "errBars", "marker", "dLbls", "dataLabels", "dPt", "dataPt", "pictureOptions", "trendline", "tx", "spPr", "valueColors", "dataId", "axisId", "layoutPr", "extLst");

  public static ChartModel parseSeries(DocumentParser flowReader, Item2 series, OrderedDictionary<ChartModel> deferred)
    throws Exception
  {
    XmlTokenReader reader = flowReader.getNumbering();
    ChartModel data = new ChartModel(series);
    // The element name is captured before reading moves on, so containsChild can tell when this
    // element ends.
    String enlosingName = reader.getText();

    // When the namespace doesn't match, the attribute loop never runs and only child elements are
    // read.
    if (Text2.equalsNullSafe(reader.getValue(), NamespaceUris2.getUri(28, false)))
    {
      while (reader.hasDeclaredAttributes())
      {
        int node = ELEMENT_NAMES.indexOf(reader.getText());
        switch (node)
        {
        case 0:
          data.setOrder(ChartEnums.chartExTypeCode(reader.getPrefix()));

          break;
        case 1:
          data.setHidden(reader.readBoolean());

          break;
        case 2:
          // ownerIdx names a parent series by position. A series already parsed is linked at once:
          // with 3 series read, refId 2 links. A later one is recorded in deferred under its
          // refId: refId 5 waits there for the caller.
          int refId = reader.readIntValue();

          if (refId < series.getSeries().size())
          {
            data.setParent(series.getSeries().get(refId));
          }
          else
          {
            deferred.set(data, refId);
          }break;
        case 3:
          data.setName(reader.getPrefix());

          break;
        case 4:
          data.setFirstIndex(reader.readIntValue());

          break;
        default:
          EffectParser.skipAttribute(reader);
        }
      }
      reader.hasNextToken();
    }
    while (reader.containsChild(enlosingName))
    {
      int sub = ELEMENT_NAMES.indexOf(reader.getText());

      switch (sub)
      {
      case 5:
        // A missing val gives 0 for idx, order and explosion, true for the boolean children, and
        // -1 for dataId and axisId.
        data.setIndex(reader.getIntOr("val", 0)); break;
      case 6:
        data.setOffset(reader.getIntOr("val", 0)); break;
      case 7:
        // Axis property keys: 1 explosion, 2 invertIfNegative, 3 bubble3D, 4 marker, 5 spPr, 6
        // pictureOptions.
        data.getAxis().getProperties().setProperty(1, reader.getIntOr("val", 0)); break;
      case 8:
        data.getAxis().getProperties().setProperty(2, reader.readBooleanOr("val", true)); break;
      case 9:
        data.getAxis().getProperties().setProperty(3, reader.readBooleanOr("val", true)); break;
      case 10:
        data.setVisible(reader.readBooleanOr("val", true)); break;
      case 11:
        data.setCellWidth(ChartEnums.bar3dShapeCode(reader.findAttribute("val", ""))); break;
      // cat and xVal fill the same local data, val and yVal fill the source data, and bubbleSize
      // fills the style data. A later element of a pair overwrites or adds to what the earlier one
      // read.
      case 12:
      case 13:
        ChartElementParser.parseSeriesValues(flowReader, data.getLocalData()); break;
      case 14:
      case 15:
        ChartElementParser.parseSeriesValues(flowReader, data.getSourceData()); break;
      case 16:
        ChartElementParser.parseSeriesValues(flowReader, data.getStyleData()); break;
      case 17:
        data.addRenderer(ChartElementParser.parseErrBars(flowReader)); break;
      case 18:
        MarkerSettings marker = new MarkerSettings();
        ChartElementParser.parseMarker(flowReader, marker);
        data.getAxis().getProperties().setProperty(4, marker); break;
      case 19:
      case 20:
        data.setTrendline(ChartElementParser.parseSeries(flowReader, series)); break;
      case 21:
      case 22:
        data.getChildren().addItem(ChartElementParser.parseDataPointGroup(flowReader, series)); break;
      case 23:
        data.getAxis().getProperties().setProperty(6, ChartElementParser.parsePictureOptions(reader)); break;
      case 24:
        data.addElement(ChartElementParser.parseTrendline(flowReader)); break;
      case 25:
        data.setSeriesInfo(ChartElementParser.parseTextElement(flowReader)); break;
      case 26:
        ParaContext s = new ParaContext();
        ChartElementParser.parseShapeProperties(flowReader, s);
        data.getAxis().getProperties().setProperty(5, s); break;
      case 27:
        data.setFormatting(ChartElementParser.parseValueColors(flowReader)); break;
      case 28:
        data.setLastIndex(reader.getIntOr("val", -1)); break;
      case 29:
        data.setSelectedIndex(reader.getIntOr("val", -1)); break;
      case 30:
        ChartElementParser.parseLayoutProperties(flowReader, data.getDataLabels()); break;
      case 31:
        data.setExtensions(ExtListReader.readExtensions(flowReader)); break;
      default:
        EffectParser.skipElement(reader);
      }
    }
    // syncData runs only after every child is read, so it sees the complete series.
    data.syncData();
    return data;
  }
}

/*
 * Writes chart series as DrawingML chart XML. writeChartSeries reads the series list from property
 * 13 of the chart item and emits one series element per entry, choosing the child elements and
 * their order by chart type. Each branch opens the element with writeLabeled, calls
 * writeSeriesHeader, writes its type-specific children, and ends with writeExtensions, which
 * writes any extension list and closes the element. Chart type 16 uses the extended form, a
 * "series" element whose names come from prefixedName with true; all other types use "ser".
 */
package app.layout;

import app.core.StringKeyMap;
import app.core.TextWriter2;
import java.util.ArrayList;
import java.util.Iterator;

public final class DmlChartWriter {

    public static void writeChartSeries(Item2 input, AbstractDocxExporter output) throws Exception {
        // A null or empty list returns before anything is written, so the chart gets no series
        // elements.
        final ArrayList<ChartModel> entries = (ArrayList<ChartModel>) input.getProperties().getRaw(13);
        Iterator<ChartModel> it = null;
        if (entries == null || entries.size() == 0) return;
        // The chart type selects which children are written and in what order. Any value outside 0
        // to 16 throws IllegalArgumentException.
        switch (input.getChartType()) {
            case 0:
            case 1: {
                final DocumentPartWriter w = output.getWriter();
                it = entries.iterator();
                while (it.hasNext()) {
                    final ChartModel series = it.next();
                    w.writeLabeled(DmlXmlUtil.prefixedName("ser", false));
                    writeSeriesHeader(series, output, false);
                    // Picture options come from the axis data label and are written right after
                    // the header, here and in the 10–11 branch.
                    DmlXmlUtil.writePictureOptions(series.getAxis().getDataLabel(), w, false);
                    DmlXmlUtil.writeDataPoints(series, output, false);
                    DmlXmlUtil.writeDataLabels(series.getTrendline(), output, false);
                    DmlXmlUtil.writeTrendlines(series.getElements(), output);
                    DmlXmlUtil.writeErrorBars(series.getPrimaryRenderer(), output);
                    DmlXmlUtil.writeErrorBars(series.getSecondaryRenderer(), output);
                    // Local data is written as the cat element and display data as the val
                    // element.
                    DmlXmlUtil.writeErrBarValues(DmlXmlUtil.prefixedName("cat", false), series.getLocalData(), output);
                    DmlXmlUtil.writeErrBarValues(DmlXmlUtil.prefixedName("val", false), series.getDisplayData(), output);
                    writeExtensions(series, output,false);
                }
                break;
            }
            case 2:
            case 3:
            case 4: {
                final DocumentPartWriter w = output.getWriter();
                it = entries.iterator();
                while (it.hasNext()) {
                    final ChartModel series = it.next();
                    w.writeLabeled(DmlXmlUtil.prefixedName("ser", false));
                    writeSeriesHeader(series, output,false);
                    // These three types write a marker from the axis extension where types 0–1
                    // write picture options, and they add a smooth element after the data.
                    DmlXmlUtil.writeMarker(series.getAxis().getExtension(), output,false);
                    DmlXmlUtil.writeDataPoints(series, output,false);
                    DmlXmlUtil.writeDataLabels(series.getTrendline(), output,false);
                    DmlXmlUtil.writeTrendlines(series.getElements(), output);
                    DmlXmlUtil.writeErrorBars(series.getPrimaryRenderer(), output);
                    DmlXmlUtil.writeErrorBars(series.getSecondaryRenderer(), output);
                    DmlXmlUtil.writeErrBarValues(DmlXmlUtil.prefixedName("cat",false), series.getLocalData(), output);
                    DmlXmlUtil.writeErrBarValues(DmlXmlUtil.prefixedName("val",false), series.getDisplayData(), output);
                    // The smooth value is taken from isVisible.
                    w.writeElementIfAttributes(DmlXmlUtil.prefixedName("smooth",false), "val", series.isVisible());
                    writeExtensions(series, output,false);
                }
                break;
            }
            case 5: {
                final TextWriter2 w2 = output.getWriter();
                it = entries.iterator();
                while (it.hasNext()) {
                    final ChartModel series = it.next();
                    w2.writeLabeled(DmlXmlUtil.prefixedName("ser", false));
                    writeSeriesHeader(series, output,false);
                    DmlXmlUtil.writeMarker(series.getAxis().getExtension(), output,false);
                    DmlXmlUtil.writeDataPoints(series, output,false);
                    DmlXmlUtil.writeDataLabels(series.getTrendline(), output,false);
                    // Type 5 writes no trendlines, error bars or smooth element.
                    DmlXmlUtil.writeErrBarValues(DmlXmlUtil.prefixedName("cat",false), series.getLocalData(), output);
                    DmlXmlUtil.writeErrBarValues(DmlXmlUtil.prefixedName("val",false), series.getDisplayData(), output);
                    writeExtensions(series, output,false);
                }
                break;
            }
            case 6: {
                final DocumentPartWriter w = output.getWriter();
                it = entries.iterator();
                while (it.hasNext()) {
                    final ChartModel series = it.next();
                    w.writeLabeled(DmlXmlUtil.prefixedName("ser", false));
                    writeSeriesHeader(series, output,false);
                    DmlXmlUtil.writeMarker(series.getAxis().getExtension(), output,false);
                    DmlXmlUtil.writeDataPoints(series, output,false);
                    DmlXmlUtil.writeDataLabels(series.getTrendline(), output,false);
                    DmlXmlUtil.writeTrendlines(series.getElements(), output);
                    DmlXmlUtil.writeErrorBars(series.getPrimaryRenderer(), output);
                    DmlXmlUtil.writeErrorBars(series.getSecondaryRenderer(), output);
                    // Type 6 writes the same data under xVal and yVal instead of cat and val.
                    DmlXmlUtil.writeErrBarValues(DmlXmlUtil.prefixedName("xVal",false), series.getLocalData(), output);
                    DmlXmlUtil.writeErrBarValues(DmlXmlUtil.prefixedName("yVal",false), series.getDisplayData(), output);
                    w.writeElementIfAttributes(DmlXmlUtil.prefixedName("smooth",false), "val", series.isVisible());
                    writeExtensions(series, output, false);
                }
                break;
            }
            case 7:
            case 8:
            case 9:
            case 12: {
                final DocumentPartWriter w = output.getWriter();
                it = entries.iterator();
                while (it.hasNext()) {
                    final ChartModel series = it.next();
                    w.writeLabeled(DmlXmlUtil.prefixedName("ser", false));
                    writeSeriesHeader(series, output,false);
                    // -1 means no explosion is set, and the element is left out.
                    if (series.getAxis().getExplosion() != -1) {
                        w.writeElementIfAttributes(DmlXmlUtil.prefixedName("explosion", false), "val", series.getAxis().getExplosion());
                    }
                    DmlXmlUtil.writeDataPoints(series, output,false);
                    DmlXmlUtil.writeDataLabels(series.getTrendline(), output,false);
                    DmlXmlUtil.writeErrBarValues(DmlXmlUtil.prefixedName("cat",false), series.getLocalData(), output);
                    DmlXmlUtil.writeErrBarValues(DmlXmlUtil.prefixedName("val",false), series.getDisplayData(), output);
                    writeExtensions(series, output,false);
                }
                break;
            }
            case 10:
            case 11: {
                final DocumentPartWriter w = output.getWriter();
                it = entries.iterator();
                while (it.hasNext()) {
                    final ChartModel series = it.next();
                    w.writeLabeled(DmlXmlUtil.prefixedName("ser", false));
                    writeSeriesHeader(series, output,false);
                    // invertIfNegative takes its value from the axis isVaryColors flag.
                    w.writeElementIfAttributes(DmlXmlUtil.prefixedName("invertIfNegative", false), "val", series.getAxis().isVaryColors());
                    DmlXmlUtil.writePictureOptions(series.getAxis().getDataLabel(), w, false);
                    DmlXmlUtil.writeDataPoints(series, output,false);
                    DmlXmlUtil.writeDataLabels(series.getTrendline(), output,false);
                    DmlXmlUtil.writeTrendlines(series.getElements(), output);
                    DmlXmlUtil.writeErrorBars(series.getPrimaryRenderer(), output);
                    DmlXmlUtil.writeErrorBars(series.getSecondaryRenderer(), output);
                    DmlXmlUtil.writeErrBarValues(DmlXmlUtil.prefixedName("cat",false), series.getLocalData(), output);
                    DmlXmlUtil.writeErrBarValues(DmlXmlUtil.prefixedName("val",false), series.getDisplayData(), output);
                    // The shape element is written only when the cell width is not 6 and differs
                    // from the host chart's property 16. Example: width 6 is skipped; width 2 with
                    // host value 2 is skipped; width 2 with host value 0 writes the name returned
                    // for 2.
                    if (series.getCellWidth() != 6 && series.getCellWidth() != (int) series.getHost().getProperties().getRaw(16)) {
                        w.writeElementIfAttributes(DmlXmlUtil.prefixedName("shape", false), "val", ChartEnums.bar3dShapeName(series.getCellWidth()));
                    }
                    writeExtensions(series, output,false);
                }
                break;
            }
            case 13:
            case 14: {
                final TextWriter2 w2 = output.getWriter();
                it = entries.iterator();
                while (it.hasNext()) {
                    final ChartModel series = it.next();
                    w2.writeLabeled(DmlXmlUtil.prefixedName("ser", false));
                    writeSeriesHeader(series, output,false);
                    // Types 13 and 14 write only the header, the category and value data, and
                    // extensions.
                    DmlXmlUtil.writeErrBarValues(DmlXmlUtil.prefixedName("cat",false), series.getLocalData(), output);
                    DmlXmlUtil.writeErrBarValues(DmlXmlUtil.prefixedName("val",false), series.getDisplayData(), output);
                    writeExtensions(series, output,false);
                }
                break;
            }
            case 15: {
                final DocumentPartWriter w = output.getWriter();
                it = entries.iterator();
                while (it.hasNext()) {
                    final ChartModel series = it.next();
                    w.writeLabeled(DmlXmlUtil.prefixedName("ser",false));
                    writeSeriesHeader(series, output, false);
                    w.writeElementIfAttributes(DmlXmlUtil.prefixedName("invertIfNegative",false), "val", series.getAxis().isVaryColors());
                    DmlXmlUtil.writeDataPoints(series, output, false);
                    DmlXmlUtil.writeDataLabels(series.getTrendline(), output, false);
                    DmlXmlUtil.writeTrendlines(series.getElements(), output);
                    DmlXmlUtil.writeErrorBars(series.getPrimaryRenderer(), output);
                    DmlXmlUtil.writeErrorBars(series.getSecondaryRenderer(), output);
                    DmlXmlUtil.writeErrBarValues(DmlXmlUtil.prefixedName("xVal", false), series.getLocalData(), output);
                    DmlXmlUtil.writeErrBarValues(DmlXmlUtil.prefixedName("yVal", false), series.getDisplayData(), output);
                    // Type 15 adds a third data set, bubbleSize, taken from the style data, and a
                    // bubble3D flag taken from isAutoFormatted.
                    DmlXmlUtil.writeErrBarValues(DmlXmlUtil.prefixedName("bubbleSize", false), series.getStyleData(), output);
                    w.writeElementIfAttributes(DmlXmlUtil.prefixedName("bubble3D", false), "val", series.getAxis().isAutoFormatted());
                    writeExtensions(series, output, false);
                }
                break;
            }
            case 16: {
                final DocumentPartWriter dw = output.getWriter();
                it = entries.iterator();
                while (it.hasNext()) {
                    final ChartModel series = it.next();
                    // Attributes must follow the opening tag before any child element: layoutId,
                    // hidden only when true, ownerIdx, uniqueId, and formatIdx only when it is
                    // non-negative.
                    dw.writeLabeled(DmlXmlUtil.prefixedName("series", true));
                    dw.writeNonEmptyAttribute("layoutId", ChartEnums.chartExTypeName(series.getOrder()));
                    if (series.isHidden()) {
                        dw.writeOnOffAttribute("hidden", series.isHidden());
                    }
                    if (series.getParent() != null) {
                        // ownerIdx is the parent's position within this same series list; a parent
                        // not found there gives -1 and no attribute is written.
                        final int ownerIndex = entries.indexOf(series.getParent());
                        if (ownerIndex >= 0) {
                            dw.writeIntValue("ownerIdx", ownerIndex);
                        }
                    }
                    dw.writeNonEmptyAttribute("uniqueId", series.getName());
                    if (series.getFirstIndex() >= 0) {
                        dw.writeIntValue("formatIdx", series.getFirstIndex());
                    }
                    writeSeriesHeader(series, output, true);
                    final TriRef valueColors = series.getFormatting();
                    // valueColors is written only for non-empty formatting, and its min, mid and
                    // max colour blocks are closed by the endElement call below.
                    if (valueColors != null && !valueColors.isEmpty()) {
                        final TextWriter2 tw = output.getWriter();
                        tw.writeLabeled(DmlXmlUtil.prefixedName("valueColors", true));
                        DmlXmlUtil.writeTxPrBlock("minColor", valueColors.getPrimary(), output);
                        DmlXmlUtil.writeTxPrBlock("midColor", valueColors.getSecondary(), output);
                        DmlXmlUtil.writeTxPrBlock("maxColor", valueColors.getTertiary(), output);
                        DmlXmlUtil.prefixedName("valueColors", true);
                        tw.endElement();
                    }
                    DmlXmlUtil.writeDataPoints(series, output, true);
                    DmlXmlUtil.writeDataLabels(series.getTrendline(), output, true);
                    // dataId and axisId are each written only when their index is non-negative.
                    if (series.getLastIndex() >= 0) {
                        dw.writeElementIfAttributes(DmlXmlUtil.prefixedName("dataId", true), "val", series.getLastIndex());
                    }
                    DmlXmlUtil.writeLayoutProperties(series.getDataLabels(), output);
                    if (series.getSelectedIndex() >= 0) {
                        dw.writeElementIfAttributes(DmlXmlUtil.prefixedName("axisId", true), "val", series.getSelectedIndex());
                    }
                    writeExtensions(series, output, true);
                }
                break;
            }
            default: {
                throw new IllegalArgumentException("Unexpected Dml chart type");
            }
        }
    }
    
    /**
     * Writes the common head of a series element. idx and order are written only in the classic
     * form (forEx false), followed by the series text and shape properties taken from the axis
     * series.
     */
    public static void writeSeriesHeader(final ChartModel series, final AbstractDocxExporter output, final boolean forEx) throws Exception {
        final AttributeWriter w = output.getWriter();
        if (!forEx) {
            w.writeElementIfAttributes(DmlXmlUtil.prefixedName("idx", forEx), "val", series.getIndex());
            w.writeElementIfAttributes(DmlXmlUtil.prefixedName("order", forEx), "val", series.getOffset());
        }
        DmlXmlUtil.writeSeriesText(series.getSeriesInfo(), output, forEx);
        DmlXmlUtil.writeShapeProperties(series.getAxis().getSeries(), output, forEx, null);
    }

    /**
     * Writes extLst only when the series has an extension map, then ends the series element opened
     * in writeChartSeries, so it must be the last call for each series.
     */
    public static void writeExtensions(final ChartModel data, final AbstractDocxExporter output, final boolean forEx) throws Exception {
        final StringKeyMap<ObjectState> extList = data.getExtensions();
        if (extList != null) {
            ExtensionListWriter.writeExtLstPrefixed(DmlXmlUtil.chartPrefix(forEx), extList, output);
        }
        final TextWriter2 w = output.getWriter();
        DmlXmlUtil.prefixedName(forEx ? "series" : "ser", forEx);
        w.endElement();
    }
}

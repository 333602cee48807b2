/*
 * Serializes chart model objects into chart XML for a document package, in either the classic
 * chart vocabulary (prefix "c") or the extended chartex vocabulary ("cx"), chosen by the
 * isExtended flag that most methods take and pass down. Each writer gets the DocumentPartWriter
 * from the AbstractDocxExporter, opens an element with writeLabeled, writes its attributes right
 * after opening it, then its children, and closes it with endLine, so the calls must nest
 * strictly. Higher-level writers (legend, title, data labels, series references, trendlines, error
 * bars, layout properties) delegate to lower-level ones (shape properties, text properties, manual
 * layout, value caches) and usually end each element with its extension list. Many methods write
 * nothing for a null or empty model part.
 */
package app.layout;

import app.core.CharUtil;
import app.core.MathUtil;
import app.core.StringKeyMap;
import app.core.StringUtils;
import app.core.Text2;
import app.core.TextWriter2;
import java.util.ArrayList;

/**
 * Holds only static methods and keeps no state between calls, so every piece of context (the
 * exporter, the prefix choice, extension maps) travels through parameters.
 */
public final class DmlXmlUtil {
    /**
     * Writes <aName val="..."/> only when value is not close to aDefault by MathUtil.isClose. For
     * example, writeView3D passes 100.0 for hPercent, so a height of 100 writes nothing and a
     * height of 120 writes the element; a value left at its default stays out of the XML.
     */
    public static void writeDoubleIfDiffers(String aName,double value,double aDefault,DocumentPartWriter xmlWriter) {
        if (!MathUtil.isClose(value,aDefault)) {
            xmlWriter.writeElementIfAttributes(aName,"val",value);
        }

    }


    /**
     * The element name gets the chart prefix. Its single attribute holds the tick mark position
     * name of value and is called "type" in the extended vocabulary and "val" in the classic one.
     * Only the extended form gets an extension list child before the element closes; in the
     * classic form the extensions argument is not read.
     */
    public static void writeTypedValElement(String elementLocalName,int value,StringKeyMap<ObjectState> extensions,AbstractDocxExporter opcPartWriter,boolean isExtended) throws Exception {
        DocumentPartWriter xmlWriter = opcPartWriter.getWriter();
        xmlWriter.writeLabeled(prefixedName(elementLocalName,isExtended));
        xmlWriter.writeNonEmptyAttribute(isExtended ? "type" : "val",ChartEnums.tickMarkPositionName(value));
            if (isExtended) {
                ExtensionListWriter.writeExtLstPrefixed(chartPrefix(isExtended),extensions,opcPartWriter);
            }

        xmlWriter.endLine();
    }

    /**
     * elementLocalName becomes an attribute name on the element that is currently open, not a
     * child element. Its value is "auto" when the dimension is automatic, otherwise the numeric
     * value.
     */
    public static void writeAutoOrValue(String elementLocalName,AutoDimension value,DocumentPartWriter xmlWriter) {
        if (value.isAuto()) {
            xmlWriter.writeNonEmptyAttribute(elementLocalName,"auto");
        } else {
            xmlWriter.writeDoubleValue(elementLocalName,value.getValue());
        }
    }

    /**
     * Works like writeAutoOrValue but on a FlaggedValue: a null or fixed value writes nothing, a
     * dirty value writes "auto", and any other value writes its number. writeLayoutProperties uses
     * it for the underflow and overflow attributes of binning, so a dirty underflow limit yields
     * underflow="auto".
     */
    public static void writeOptionalValue(String elementLocalName,FlaggedValue value,DocumentPartWriter xmlWriter) {
        if (value != null &&!value.isFixed()) {
            if (value.isDirty()) {
                xmlWriter.writeNonEmptyAttribute(elementLocalName,"auto");
            } else {
                xmlWriter.writeDoubleValue(elementLocalName,value.getValue());
            }
        }
    }

    /**
     * Uses the extended "cx" prefix whatever the caller's context, because prefixedName is given
     * true. A null paint writes nothing. The element's only content is the root color that
     * ColorWriter writes.
     */
    public static void writeTxPrBlock(String elementLocalName,Paint2 value,AbstractDocxExporter opcPartWriter) {
        if (value != null) {
            opcPartWriter.getWriter().writeLabeled(prefixedName(elementLocalName,true));


                ColorWriter.writeRootColor(value,opcPartWriter);

            opcPartWriter.getWriter().endLine();
        }
    }

    /**
     * Writes a cache or literal element under a name the caller chooses (writeValueCache maps the
     * kind to names such as strCache or numLit). Nothing is written for a null layout, a point
     * count of zero or kind 0. The child order is formatCode, ptCount, the points, then the
     * extension list.
     */
    public static void writeDataCache(String elementLocalName,Layout layout,AbstractDocxExporter opcPartWriter,boolean isExtended) throws Exception {
        if (layout != null&& layout.getPointCount() != 0 && layout.getKind() != 0) {
            DocumentPartWriter xmlWriter = opcPartWriter.getWriter();
            xmlWriter.writeLabeled(elementLocalName);
            // formatCode is written only for numeric kind 2, and only when the format text is not
            // blank.
            if (layout.getKind() == 2 && StringUtils.hasText(layout.getFormatCode())) {
                xmlWriter.writeStatement(prefixedName("formatCode",isExtended),layout.getFormatCode());
            }

            // ptCount takes the declared point count, not the number of pt elements that follow.
            xmlWriter.writeElementIfAttributes(prefixedName("ptCount",isExtended),"val",layout.getPointCount());
            if (layout.getKind() == 3) {
                // Kind 3 passes false for isExtended whatever this call received, so multi-level
                // points take the classic branch of writeMultiLevelCache and use "c" names.
                writeMultiLevelCache(layout,xmlWriter,false);
            } else {
                // Values at level 0 are skipped without a pt, so ptCount can be larger than the
                // number of pt elements written; each written pt carries its own idx. Level 1
                // writes the plain text, and level 2 casts the value to FormattedNumber, which
                // fails with a ClassCastException for any other type.
                for (TextBlock udtItem : layout.getValues().values()) {
                    if (udtItem.getLevel() != 0)                    {
                        xmlWriter.writeLabeled(prefixedName("pt",isExtended));
                        xmlWriter.writeIntValue("idx",udtItem.getIndex());
                        if (udtItem.getLevel() == 1) {
                            xmlWriter.writeStatement(prefixedName("v",isExtended),udtItem.getText());
                        }

                        if (udtItem.getLevel() == 2) {
                            FormattedNumber numField = (FormattedNumber)udtItem;
                            // For a numeric point, its own format code goes on the pt as an
                            // attribute, before the v child.
                            if (StringUtils.hasText(numField.getRawFormat())) {
                                xmlWriter.writeNonEmptyAttribute("formatCode",numField.getRawFormat());
                            }

                            // A NaN weight is written as the text "#N/A" instead of a number; any
                            // other weight is formatted by CharUtil.formatDouble.
                            xmlWriter.writeStatement(prefixedName("v",isExtended),Double.isNaN(numField.getWeight()) ? "#N/A" : CharUtil.formatDouble(numField.getWeight()));
                        }

                        xmlWriter.endLine();
                    }

                }

            }

                // The extension list comes after every point, so it is the last child before the
                // element closes.
                ExtensionListWriter.writeExtLstPrefixed(chartPrefix(isExtended),layout.getExtensions(),opcPartWriter);


            xmlWriter.endLine();
        }

    }

    /**
     * elementLocalName is used as given, without a prefix. The classic form adds thickness (taken
     * from getIndex) before spPr and pictureOptions after it; the extended form writes only spPr
     * and the extension list. The shape properties come from the public field fill.
     */
    public static void writeSurfaceElement(String elementLocalName,CloneableStyle value,AbstractDocxExporter opcPartWriter,boolean isExtended) throws Exception {
        if (value != null) {
            DocumentPartWriter xmlWriter = opcPartWriter.getWriter();
            xmlWriter.writeLabeled(elementLocalName);
            if (!isExtended) {
                xmlWriter.writeElementIfAttributes(prefixedName("thickness",isExtended),"val",value.getIndex());
            }

            writeShapeProperties(value.fill,opcPartWriter,isExtended,null);
            if (!isExtended) {
                writePictureOptions(value.getFont(),xmlWriter,isExtended);
            }

                ExtensionListWriter.writeExtLstPrefixed(chartPrefix(isExtended),value.getExtensions(),opcPartWriter);


            xmlWriter.endLine();
        }
    }

    public static void writeOptionalSpPr(String elementLocalName,ParaContext value,AbstractDocxExporter opcPartWriter,boolean forceWrite,boolean isExtended) throws Exception {
        // forceWrite lets a non-null but empty value still produce the wrapper element.
        // writeShapeProperties skips empty values on its own, so in that case the output is a
        // wrapper with no spPr child. A null value writes nothing even when forced.
        if (value != null && (!value.isEmpty() || forceWrite)) {
            opcPartWriter.getWriter().writeLabeled(elementLocalName);
            writeShapeProperties(value,opcPartWriter,isExtended,null);
            opcPartWriter.getWriter().endLine();
        }
    }

    /**
     * elementLocalName here is a namespace prefix: "{0}:layout" with "c" gives "c:layout". A null
     * layout still writes a layout element with no children through writeSimple, so classic
     * legends, titles and display unit labels always carry one. A non-null layout opens both
     * layout and manualLayout, and the two endLine calls at the end close them.
     */
    public static void writeManualLayout(String elementLocalName,CmapByteReader layout,AbstractDocxExporter opcPartWriter,boolean isExtended) throws Exception {
        DocumentPartWriter xmlWriter = opcPartWriter.getWriter();
        if (layout == null) {
            xmlWriter.writeSimple(Text2.format("{0}:layout",elementLocalName));
        } else {
            xmlWriter.writeLabeled(Text2.format("{0}:layout",elementLocalName));
            xmlWriter.writeLabeled(prefixedName("manualLayout",isExtended));
            // The layoutTarget element is written only when the target code equals 0.
            if (layout.getLayoutTarget() == 0) {
                xmlWriter.writeElementIfAttributes(prefixedName("layoutTarget",isExtended),"val",ChartEnums.layoutTargetName(layout.getLayoutTarget()));
            }

            // Each mode is left out when it equals 1 (see writeLayoutMode). The calls keep the
            // order xMode, yMode, wMode, hMode.
            writeLayoutMode(layout.getXMode(),xmlWriter,prefixedName("xMode",isExtended));
            writeLayoutMode(layout.getYMode(),xmlWriter,prefixedName("yMode",isExtended));
            writeLayoutMode(layout.getWidthMode(),xmlWriter,prefixedName("wMode",isExtended));
            writeLayoutMode(layout.getHeightMode(),xmlWriter,prefixedName("hMode",isExtended));
            // x and y are written as a pair: if either one is set, both are written, so an unset
            // partner is formatted and written too.
            if (!MathUtil.isUnset(layout.getX()) || !MathUtil.isUnset(layout.getY())) {
                xmlWriter.writeElementIfAttributes(prefixedName("x",isExtended),"val",CharUtil.formatDouble(layout.getX()));
                xmlWriter.writeElementIfAttributes(prefixedName("y",isExtended),"val",CharUtil.formatDouble(layout.getY()));
            }

            // Width and height are checked on their own, unlike x and y, so either one can appear
            // without the other.
            if (!MathUtil.isUnset(layout.getWidth())) {
                xmlWriter.writeElementIfAttributes(prefixedName("w",isExtended),"val",CharUtil.formatDouble(layout.getWidth()));
            }

            if (!MathUtil.isUnset(layout.getHeight())) {
                xmlWriter.writeElementIfAttributes(prefixedName("h",isExtended),"val",CharUtil.formatDouble(layout.getHeight()));
            }

                ExtensionListWriter.writeExtLstPrefixed(chartPrefix(isExtended),layout.getExtensions(),opcPartWriter);


            // The first endLine closes manualLayout and the second closes layout, so the extension
            // list sits inside manualLayout.
            xmlWriter.endLine();
            xmlWriter.endLine();
        }

    }

    /**
     * Unlike writeSurfaceElement, this prefixes localName with the chart prefix. The children are
     * the spPr taken from the model's root, then the model's extension list.
     */
    public static void writeWallOrFloor(String localName,Document4 model,AbstractDocxExporter opcPartWriter,boolean isExtended) throws Exception {
        if (model != null) {
            opcPartWriter.getWriter().writeLabeled(prefixedName(localName,isExtended));
            writeShapeProperties(model.getRoot(),opcPartWriter,isExtended,null);
            ExtensionListWriter.writeExtLstPrefixed(chartPrefix(isExtended),model.getExtensions(),opcPartWriter);
            opcPartWriter.getWriter().endLine();
        }

    }

    /**
     * Writes elementLocalName with the formula label as its text content; a null reference or a
     * blank label writes nothing. A non-zero level adds a dir attribute mapped by groupByName. The
     * element is closed with endElement after the text, not with endLine.
     */
    public static void writeFormulaRef(String elementLocalName,NumberedItem formulaRef,DocumentPartWriter xmlWriter) {
        if (formulaRef != null && StringUtils.hasText(formulaRef.getLabel())) {
            xmlWriter.writeLabeled(elementLocalName);
            if (formulaRef.getLevel() != 0) {
                xmlWriter.writeNonEmptyAttribute("dir",ChartEnums.groupByName(formulaRef.getLevel()));
            }

            xmlWriter.writeText(formulaRef.getLabel());
            xmlWriter.endElement();
        }

    }

    public static void writeErrBarValues(String localName,PercentCalculator table,AbstractDocxExporter opcPartWriter) throws Exception {
        // The element is written when either side is present. table is dereferenced without a null
        // check, so a null table throws NullPointerException.
        if (table.getParent() != null || table.getSource() != null) {
            TextWriter2 xmlWriter = opcPartWriter.getWriter();
            xmlWriter.writeLabeled(localName);
            // The parent reference takes priority: when both parent and source are set, only the
            // reference is written and the source is ignored. Both branches use the classic
            // prefix, since error bars are written only in the classic vocabulary.
            if (table.getParent() != null) {
                writeValueReference(table.getParent(),opcPartWriter,false);
            } else if (table.getSource() != null) {
                writeValueCache(table.getSource(),opcPartWriter,false);
            }

            xmlWriter.endLine();
        }

    }

    /**
     * Writes the one data label setting chosen by fieldType, reading its value with
     * labelSchema.getProperty. A null value writes nothing, and so does a field type with no case.
     * Most cases copy the value into a val attribute as it is; the rest cast it to a model type,
     * so a stored value of the wrong type throws ClassCastException. Element names built here take
     * namespacePrefix, while cases 5, 16, 17 and 19 derive their prefix from isExtended.
     */
    public static void writeDataLabelField(String namespacePrefix,CharDecoder labelSchema,int fieldType,AbstractDocxExporter opcPartWriter,boolean isExtended) throws Exception {
        DocumentPartWriter xmlWriter = opcPartWriter.getWriter();
        Object fieldValue = labelSchema.getProperty(fieldType);
        if (fieldValue != null) {
            switch (fieldType) {
                case 1:
                    xmlWriter.writeElementIfAttributes(Text2.format("{0}:delete",namespacePrefix),"val",fieldValue);
                    break;
                case 2:
                    // The position is stored as an Integer code and ChartEnums maps it to its
                    // name.
                    String positionStr = ChartEnums.dataLabelPositionName((Integer)fieldValue);
                    xmlWriter.writeElementIfAttributes(Text2.format("{0}:dLblPos",namespacePrefix),"val",positionStr);
                    break;
                case 3:
                    xmlWriter.writeElementIfAttributes(Text2.format("{0}:idx",namespacePrefix),"val",fieldValue);
                    break;
                case 4:
                    // namespacePrefix goes in as writeManualLayout's element argument, so the
                    // result is "{prefix}:layout", or an empty layout element when the stored
                    // layout is null.
                    writeManualLayout(namespacePrefix,(CmapByteReader)fieldValue,opcPartWriter,isExtended);
                    break;
                case 5:
                    writeNumberFormat((NumberFormatSpec)fieldValue,xmlWriter,isExtended);
                    break;
                case 6:
                    String separator = (String)fieldValue;
                    xmlWriter.writeStatement(Text2.format("{0}:separator",namespacePrefix),separator);
                    break;
                case 7:
                    xmlWriter.writeElementIfAttributes(Text2.format("{0}:showBubbleSize",namespacePrefix),"val",fieldValue);
                    break;
                case 8:
                    xmlWriter.writeElementIfAttributes(Text2.format("{0}:showCatName",namespacePrefix),"val",fieldValue);
                    break;
                case 9:
                    xmlWriter.writeElementIfAttributes(Text2.format("{0}:showLegendKey",namespacePrefix),"val",fieldValue);
                    break;
                case 10:
                    xmlWriter.writeElementIfAttributes(Text2.format("{0}:showPercent",namespacePrefix),"val",fieldValue);
                    break;
                case 11:
                    xmlWriter.writeElementIfAttributes(Text2.format("{0}:showSerName",namespacePrefix),"val",fieldValue);
                    break;
                case 12:
                    xmlWriter.writeElementIfAttributes(Text2.format("{0}:showVal",namespacePrefix),"val",fieldValue);
                    break;
                case 13:
                    Object showLeaderLines = fieldValue;
                    xmlWriter.writeElementIfAttributes(Text2.format("{0}:showLeaderLines",namespacePrefix),"val",showLeaderLines);
                    break;
                case 14:
                    Object showRange = fieldValue;
                    xmlWriter.writeElementIfAttributes(Text2.format("{0}:showDataLabelsRange",namespacePrefix),"val",showRange);
                    break;
                case 15:
                    ParaContext clonedStyle = (ParaContext)fieldValue;
                    // namespacePrefix becomes the spPr prefix here, replacing the default that
                    // writeShapeProperties would take from isExtended.
                    writeShapeProperties(clonedStyle,opcPartWriter,isExtended,namespacePrefix);
                    break;
                case 16:
                    writeSeriesText((TextLabel)fieldValue,opcPartWriter,isExtended);
                    break;
                case 17:
                    CellStyle4 textFrame = (CellStyle4)fieldValue;
                    writeTextProperties(textFrame,opcPartWriter,isExtended);
                    break;
                case 18:
                    ParaContext leaderLines = (ParaContext)fieldValue;
                    // forceWrite is false, so an empty leader line style writes no leaderLines
                    // element.
                    writeOptionalSpPr(Text2.format("{0}:leaderLines",namespacePrefix),leaderLines,opcPartWriter,false,isExtended);
                    break;
                case 19:
                    ExtensionListWriter.writeExtLstPrefixed(chartPrefix(isExtended),(StringKeyMap)fieldValue,opcPartWriter);
            }

        }

    }

    /**
     * The order of the calls sets the order of the child elements in the output, so moving a call
     * reorders the XML. The classic form visits all 19 field types: idx, delete, layout, tx,
     * numFmt, spPr, txPr, dLblPos, showLegendKey, showVal, showCatName, showSerName, showPercent,
     * showBubbleSize, showDataLabelsRange, separator, showLeaderLines, leaderLines, extLst. The
     * extended form writes only numFmt, spPr, txPr, visibility, separator and extLst.
     */
    public static void writeDataLabelFields(String namespacePrefix,CharDecoder labelSchema,AbstractDocxExporter opcPartWriter,boolean isExtended) throws Exception {
        if (!isExtended) {
            writeDataLabelField(namespacePrefix,labelSchema,3,opcPartWriter,isExtended);
            writeDataLabelField(namespacePrefix,labelSchema,1,opcPartWriter,isExtended);
            writeDataLabelField(namespacePrefix,labelSchema,4,opcPartWriter,isExtended);
            writeDataLabelField(namespacePrefix,labelSchema,16,opcPartWriter,isExtended);
        }

        writeDataLabelField(namespacePrefix,labelSchema,5,opcPartWriter,isExtended);
        writeDataLabelField(namespacePrefix,labelSchema,15,opcPartWriter,isExtended);
        writeDataLabelField(namespacePrefix,labelSchema,17,opcPartWriter,isExtended);
        if (!isExtended) {
            writeDataLabelField(namespacePrefix,labelSchema,2,opcPartWriter,isExtended);
            writeDataLabelField(namespacePrefix,labelSchema,9,opcPartWriter,isExtended);
            writeDataLabelField(namespacePrefix,labelSchema,12,opcPartWriter,isExtended);
            writeDataLabelField(namespacePrefix,labelSchema,8,opcPartWriter,isExtended);
            writeDataLabelField(namespacePrefix,labelSchema,11,opcPartWriter,isExtended);
            writeDataLabelField(namespacePrefix,labelSchema,10,opcPartWriter,isExtended);
            writeDataLabelField(namespacePrefix,labelSchema,7,opcPartWriter,isExtended);
            writeDataLabelField(namespacePrefix,labelSchema,14,opcPartWriter,isExtended);
        } else {
            // The extended vocabulary folds three show flags (11 series name, 8 category name, 12
            // value) into attributes of a single visibility element. It is written when at least
            // one flag is set, and the flags that are not set are passed as null.
            Object seriesName = labelSchema.getProperty(11);
            Object catName = labelSchema.getProperty(8);
            Object value = labelSchema.getProperty(12);
            if (seriesName != null || catName != null || value != null) {
                opcPartWriter.getWriter().writeElementIfAttributes(Text2.format("{0}:visibility",namespacePrefix),"seriesName",seriesName,"categoryName",catName,"value",value);
            }
        }

        writeDataLabelField(namespacePrefix,labelSchema,6,opcPartWriter,isExtended);
        if (!isExtended) {
            writeDataLabelField(namespacePrefix,labelSchema,13,opcPartWriter,isExtended);
            writeDataLabelField(namespacePrefix,labelSchema,18,opcPartWriter,isExtended);
        }

        writeDataLabelField(namespacePrefix,labelSchema,19,opcPartWriter,isExtended);
    }

    /**
     * A false flag writes nothing, so false cannot be told apart from absent in the output. A
     * legend entry whose isEnabled is false therefore gets no delete element.
     */
    public static void writeTrueFlag(String elementName,boolean flag,DocumentPartWriter xmlWriter) {
        if (flag) {
            xmlWriter.writeElementIfAttributes(elementName,"val",flag);
        }

    }

    /**
     * Each trendline is written with the classic prefix, and its fields appear in this order:
     * name, spPr, trendlineType, order, period, forward, backward, intercept, dispRSqr, dispEq,
     * trendlineLbl, extLst. Fields with no stored value are skipped by writeTrendlineField.
     */
    public static void writeTrendlines(ArrayList<Trendline> trendlines,AbstractDocxExporter opcPartWriter) throws Exception {
        TextWriter2 xmlWriter = opcPartWriter.getWriter();
        for (Trendline trendline : trendlines) {
            xmlWriter.writeLabeled(prefixedName("trendline",false));
            PropertyCollection properties = trendline.getProperties();
            writeTrendlineField(properties,5,opcPartWriter);
            writeTrendlineField(properties,8,opcPartWriter);
            writeTrendlineField(properties,10,opcPartWriter);
            writeTrendlineField(properties,6,opcPartWriter);
            writeTrendlineField(properties,7,opcPartWriter);
            writeTrendlineField(properties,3,opcPartWriter);
            writeTrendlineField(properties,0,opcPartWriter);
            writeTrendlineField(properties,4,opcPartWriter);
            writeTrendlineField(properties,2,opcPartWriter);
            writeTrendlineField(properties,1,opcPartWriter);
            writeTrendlineField(properties,9,opcPartWriter);
            writeTrendlineField(properties,11,opcPartWriter);
            xmlWriter.endLine();
        }

    }

    /**
     * custSplit is written even for an empty array, in which case it has no children. Otherwise
     * there is one secondPiePt per value in array order; for example, {2, 3} gives two children
     * with val 2 and val 3.
     */
    public static void writeCustSplit(int[] values,DocumentPartWriter xmlWriter,boolean isExtended) {
        xmlWriter.writeLabeled(prefixedName("custSplit",isExtended));

        for (int value : values) {
            xmlWriter.writeElementIfAttributes(prefixedName("secondPiePt",isExtended),"val",value);
        }

        xmlWriter.endLine();
    }

    /**
     * Joins the two parts with a colon through Text2.format, so ("a", "ln") gives "a:ln". Neither
     * part is checked for being empty.
     */
    public static String qualifyName(String prefix,String localName) {
        return Text2.format("{0}:{1}",prefix,localName);
    }

    /**
     * Writes the data label field table of a chart extension: one entry per text field, holding the
     * field's id and its cell reference formula, in the table's order. A null or empty table writes
     * nothing. The elements take the given prefix whatever isExtended says.
     */
    public static void writeFieldTable(String namespacePrefix,app.core.IndexedMap<String> fieldTable,AbstractDocxExporter opcPartWriter,boolean isExtended) {
        if (fieldTable == null || fieldTable.getCount() == 0)
            return;
        DocumentPartWriter xmlWriter = opcPartWriter.getWriter();
        xmlWriter.writeLabeled(qualifyName(namespacePrefix,"dlblFieldTable"));
        for (int i = 0; i < fieldTable.getCount(); i++) {
            xmlWriter.writeLabeled(qualifyName(namespacePrefix,"dlblFTEntry"));
            xmlWriter.writeNonEmptyValue(qualifyName(namespacePrefix,"txfldGUID"),fieldTable.keyAt(i));
            xmlWriter.writeNonEmptyValue(qualifyName(namespacePrefix,"f"),fieldTable.valueAt(i));
            xmlWriter.endLine();
        }
        xmlWriter.endLine();
    }

    /**
     * For example, ("ptCount", true) gives "cx:ptCount" and ("ptCount", false) gives "c:ptCount".
     */
    public static String prefixedName(String localName,boolean isExtended) {
        return qualifyName(chartPrefix(isExtended),localName);
    }

    /**
     * Mode code 1 writes nothing, so it acts as the default; any other code writes the element
     * with the name from layoutModeName.
     */
    public static void writeLayoutMode(int mode,DocumentPartWriter xmlWriter,String elementName) {
        if (mode != 1) {
            xmlWriter.writeElementIfAttributes(elementName,"val",ChartEnums.layoutModeName(mode));
        }

    }

    public static void writeDispUnits(ChartAxis axis,AbstractDocxExporter opcPartWriter,boolean isExtended) throws Exception {
        // The whole element is written only when the axis is non-null and hasExtensions() returns
        // true, whatever the unit type or label. It is named units in cx and dispUnits in c.
        if (axis != null && axis.hasExtensions()) {
            DocumentPartWriter xmlWriter = opcPartWriter.getWriter();
            xmlWriter.writeLabeled(prefixedName(isExtended ? "units" : "dispUnits",isExtended));
            // Unit type 0 writes no unit. In the extended form, type 1 also writes no unit
            // attribute. In the classic form, type 1 writes custUnit from getCustomUnit and every
            // other non-zero type writes builtInUnit.
            if (axis.getUnitType() != 0) {
                if (isExtended) {
                    if (axis.getUnitType() != 1) {
                        xmlWriter.writeNonEmptyAttribute("unit",ChartEnums.numberDisplayUnitName(axis.getUnitType()));
                    }
                } else if (axis.getUnitType() != 1) {
                    xmlWriter.writeElementIfAttributes(prefixedName("builtInUnit",isExtended),"val",ChartEnums.numberDisplayUnitName(axis.getUnitType()));
                } else {
                    xmlWriter.writeElementIfAttributes(prefixedName("custUnit",isExtended),"val",CharUtil.formatDouble(axis.getCustomUnit()));
                }
            }

            // The display unit label is taken from getTitleObject. Its layout is written only in
            // the classic form, followed in both forms by spPr, txPr, tx and the label's extension
            // list.
            StyleProperties labelModel = axis.getTitleObject();
            if (labelModel != null) {
                TextWriter2 labelWriter = opcPartWriter.getWriter();
                labelWriter.writeLabeled(prefixedName(isExtended ? "unitsLabel" : "dispUnitsLbl",isExtended));
                if (!isExtended) {
                    writeManualLayout(chartPrefix(isExtended),labelModel.getShading(),opcPartWriter,isExtended);
                }

                writeShapeProperties(labelModel.getBorder(),opcPartWriter,isExtended,null);
                writeTextProperties(labelModel.getFill(),opcPartWriter,isExtended);
                writeSeriesText(labelModel.getFont(),opcPartWriter,isExtended);
                    ExtensionListWriter.writeExtLstPrefixed(chartPrefix(isExtended),labelModel.getExtensions(),opcPartWriter);
                labelWriter.endLine();
            }

                // The axis's own extension list follows the label, so it is the last child of the
                // units element.
                ExtensionListWriter.writeExtLstPrefixed(chartPrefix(isExtended),axis.getExtensions(),opcPartWriter);


            xmlWriter.endLine();
        }
    }

    /**
     * The element is dataLabel in cx and dLbl in c. The extended form puts idx and pos into
     * attributes, reading pos from property 2, because writeDataLabelFields writes dLblPos only in
     * the classic form.
     */
    public static void writeDataLabel(CellFormat4 dataLabel,AbstractDocxExporter opcPartWriter,boolean isExtended) throws Exception {
        if (dataLabel != null) {
            DocumentPartWriter xmlWriter = opcPartWriter.getWriter();
                xmlWriter.writeLabeled(prefixedName(isExtended ? "dataLabel" : "dLbl",isExtended));
                if (isExtended) {
                    xmlWriter.writeIntValue("idx",dataLabel.getIndex());
                    Object posValue = dataLabel.getAttributes().getProperty(2);
                    if (posValue != null) {
                        String positionStr = ChartEnums.dataLabelPositionName((Integer)posValue);
                        xmlWriter.writeNonEmptyAttribute("pos",positionStr);
                    }
                }
                writeDataLabelFields(chartPrefix(isExtended),dataLabel.getAttributes(),opcPartWriter,isExtended);
            xmlWriter.endLine();
        }

    }

    public static void writeDataLabels(ObjectCollection dataLabels,AbstractDocxExporter opcPartWriter,boolean isExtended) throws Exception {
        CharDecoder labelSchema = dataLabels.getAttributes();
        // Written when there is at least one per-point label or at least one shared setting. The
        // extended form adds a pos attribute taken from shared property 2.
        if (dataLabels.getCount() > 0 || labelSchema.getCount() > 0) {
            DocumentPartWriter xmlWriter = opcPartWriter.getWriter();
                xmlWriter.writeLabeled(prefixedName(isExtended ? "dataLabels" : "dLbls",isExtended));
                if (isExtended) {
                    Object posValue = labelSchema.getProperty(2);
                    if (posValue != null) {
                        String positionStr = ChartEnums.dataLabelPositionName((Integer)posValue);
                        xmlWriter.writeNonEmptyAttribute("pos",positionStr);
                    }
                }

                // Per-point labels come first, then the shared settings from the collection's own
                // attributes, then, in cx only, one dataLabelHidden element with an idx attribute
                // for each index in getIndices.
                for (CellFormat4 dataLabel : dataLabels.values()) {
                    writeDataLabel(dataLabel,opcPartWriter,isExtended);
                }
                writeDataLabelFields(chartPrefix(isExtended),dataLabels.getAttributes(),opcPartWriter,isExtended);
                if (isExtended) {
                    for (Integer hiddenIndex : dataLabels.getIndices()) {
                        int index = hiddenIndex;
                        xmlWriter.writeElementIfAttributes(prefixedName("dataLabelHidden",isExtended),"idx",index);
                    }
                }

            xmlWriter.endLine();
        }
    }

    public static void writeLegend(ChartSource legendModel,AbstractDocxExporter opcPartWriter,boolean isExtended) throws Exception {
        if (legendModel != null) {
            // A legend position of 0 writes nothing at all, not even an empty legend element.
            if (legendModel.getLegendPos() == 0) {
            } else {
                DocumentPartWriter xmlWriter = opcPartWriter.getWriter();
                xmlWriter.writeLabeled(prefixedName("legend",isExtended));
                // The extended form puts placement into attributes: pos and align are left out
                // when they equal 1, and overlay is written as an on/off attribute. The classic
                // form writes a legendPos element, the entries, a layout and an overlay element
                // instead.
                if (isExtended) {
                    if (legendModel.getPositionSide() != 1) {
                        xmlWriter.writeNonEmptyAttribute("pos",ChartEnums.legendPositionSideName(legendModel.getPositionSide()));
                    }

                    if (legendModel.getAlign() != 1) {
                        xmlWriter.writeNonEmptyAttribute("align",ChartEnums.lblAlignName(legendModel.getAlign()));
                    }

                    xmlWriter.writeOnOffAttribute("overlay",legendModel.isOverlay());
                } else {
                    xmlWriter.writeElementIfAttributes(prefixedName("legendPos",isExtended),"val",ChartEnums.legendPosName(legendModel.getLegendPos()));

                    // Each entry writes its idx, a delete element only when isEnabled returns true
                    // (through writeTrueFlag), its txPr and its extension list.
                    for (ListSettings entry : legendModel.getEntries()) {
                        DocumentPartWriter entryWriter = opcPartWriter.getWriter();
                        entryWriter.writeLabeled(prefixedName("legendEntry",isExtended));
                        entryWriter.writeElementIfAttributes(prefixedName("idx",isExtended),"val",entry.getIndex());
                        writeTrueFlag(prefixedName("delete",isExtended),entry.isEnabled(),entryWriter);
                        writeTextProperties(entry.getSettings(),opcPartWriter,isExtended);
                            ExtensionListWriter.writeExtLstPrefixed(chartPrefix(isExtended),entry.getExtensions(),opcPartWriter);
                        entryWriter.endLine();
                    }

                    // In the classic form a layout element is written even when the legend has no
                    // layout, since writeManualLayout writes an empty one for null.
                    writeManualLayout(chartPrefix(isExtended),legendModel.getLayout(),opcPartWriter,isExtended);
                    xmlWriter.writeElementIfAttributes(prefixedName("overlay",isExtended),"val",legendModel.isOverlay());
                }

                // Both forms end with spPr, txPr and the legend's extension list, in that order.
                writeShapeProperties(legendModel.getShapeProperties(),opcPartWriter,isExtended,null);
                writeTextProperties(legendModel.getTextProperties(),opcPartWriter,isExtended);
                    ExtensionListWriter.writeExtLstPrefixed(chartPrefix(isExtended),legendModel.getExtensions(),opcPartWriter);


                xmlWriter.endLine();
            }
        }
    }

    public static void writeMarker(MarkerSettings markerOptions,AbstractDocxExporter opcPartWriter,boolean isExtended) throws Exception {
        // markerOptions is not null-checked here; a store with no entries writes nothing.
        // Otherwise the fields are written in the order symbol, size, spPr, extension list.
        PropertyBag2 markerProperties = markerOptions.getStore();
        if (markerProperties.count() == 0) {
        } else {
            DocumentPartWriter xmlWriter = opcPartWriter.getWriter();
            xmlWriter.writeLabeled(prefixedName("marker",isExtended));
            writeMarkerField(markerProperties,0,opcPartWriter,isExtended);
            writeMarkerField(markerProperties,1,opcPartWriter,isExtended);
            writeMarkerField(markerProperties,2,opcPartWriter,isExtended);
            writeMarkerField(markerProperties,3,opcPartWriter,isExtended);
            xmlWriter.endLine();
        }
    }

    public static void writeDataPoints(ChartModel series,AbstractDocxExporter opcPartWriter,boolean isExtended) throws Exception {
        DocumentPartWriter xmlWriter = opcPartWriter.getWriter();

        // Writes one element per child point, named dataPt in cx and dPt in c. The extended form
        // writes only an idx attribute, while the classic form writes idx, invertIfNegative,
        // bubble3D, explosion, marker and pictureOptions as child elements. Both forms end with
        // spPr and the extension list.
        for (DataPoint2 dataPoint : series.getChildren().values()) {
            xmlWriter.writeLabeled(prefixedName(isExtended ? "dataPt" : "dPt",isExtended));
            PropertyBag properties = dataPoint.getProperties();
            if (isExtended) {
                xmlWriter.writeIntValue("idx",dataPoint.getIndex());
            } else {
                writeDataPointField(properties,0,opcPartWriter,isExtended);
                writeDataPointField(properties,2,opcPartWriter,isExtended);
                writeDataPointField(properties,3,opcPartWriter,isExtended);
                writeDataPointField(properties,1,opcPartWriter,isExtended);
                writeDataPointField(properties,4,opcPartWriter,isExtended);
                writeDataPointField(properties,6,opcPartWriter,isExtended);
            }

            writeDataPointField(properties,5,opcPartWriter,isExtended);
            writeDataPointField(properties,7,opcPartWriter,isExtended);
            xmlWriter.endLine();
        }

    }

    public static void writeTitle(StyleProperties title,AbstractDocxExporter opcPartWriter,boolean skipIfAutoHidden,boolean isExtended) throws Exception {
        if (title != null) {
            // When skipIfAutoHidden is true nothing is written, even though a title is present.
            if (skipIfAutoHidden) {
            } else {
                DocumentPartWriter xmlWriter = opcPartWriter.getWriter();
                xmlWriter.writeLabeled(prefixedName("title",isExtended));
                // Extended titles take pos from getRows() and align from getColumns(). Both
                // are omitted when equal to 1.
                if (isExtended) {
                    if (title.getRows() != 1) {
                        xmlWriter.writeNonEmptyAttribute("pos",ChartEnums.legendPositionSideName(title.getRows()));
                    }

                    if (title.getColumns() != 1) {
                        xmlWriter.writeNonEmptyAttribute("align",ChartEnums.lblAlignName(title.getColumns()));
                    }

                    xmlWriter.writeOnOffAttribute("overlay",title.isVisible());
                }

                // tx comes before the layout and the overlay element in the classic form; in the
                // extended form it follows the attributes.
                writeSeriesText(title.getFont(),opcPartWriter,isExtended);
                if (!isExtended) {
                    writeManualLayout(chartPrefix(isExtended),title.getShading(),opcPartWriter,isExtended);
                    xmlWriter.writeElementIfAttributes(prefixedName("overlay",isExtended),"val",title.isVisible());
                }

                // Both forms end with spPr, txPr and the title's extension list.
                writeShapeProperties(title.getBorder(),opcPartWriter,isExtended,null);
                writeTextProperties(title.getFill(),opcPartWriter,isExtended);
                    ExtensionListWriter.writeExtLstPrefixed(chartPrefix(isExtended),title.getExtensions(),opcPartWriter);


                    xmlWriter.endLine();
            }
        }
    }

    public static void writeValueReference(TextRunStyle addrModel,AbstractDocxExporter opcPartWriter,boolean isExtended) throws Exception {
        DocumentPartWriter xmlWriter = opcPartWriter.getWriter();
            String elementName = null;
            // getIndex picks the element: 1 strRef, 2 numRef, 3 strDim in cx or multiLvlStrRef in
            // c, and 4 numDim (cx only). Code 4 in the classic form, and any other code, throws
            // IllegalArgumentException before anything is written.
            switch (addrModel.getIndex()) {
                case 1:
                    elementName = prefixedName("strRef",isExtended);
                    break;
                case 2:
                    elementName = prefixedName("numRef",isExtended);
                    break;
                case 3:
                    elementName = prefixedName(isExtended ? "strDim" : "multiLvlStrRef",isExtended);
                    break;
                case 4:
                    if (!isExtended) {
                        throw new IllegalArgumentException("Unexpected Dml Chart Value Reference Type");
                    }

                    elementName = prefixedName("numDim",isExtended);
                    break;
                default:
                    throw new IllegalArgumentException("Unexpected Dml Chart Value Reference Type");
            }

            xmlWriter.writeLabeled(elementName);
            // The extended form writes a type attribute from getDepth, then f and nf through
            // writeFormulaRef, then the levels through writeMultiLevelCache, and writes no
            // extension list. The classic form writes the formula text, the value cache and the
            // extension list.
            if (isExtended) {
                xmlWriter.writeNonEmptyAttribute("type",ChartEnums.dataLabelFieldName(addrModel.getDepth()));
                writeFormulaRef(prefixedName("f",isExtended),addrModel.getAttrs(),xmlWriter);
                writeFormulaRef(prefixedName("nf",isExtended),addrModel.extraAttrs,xmlWriter);
                writeMultiLevelCache(addrModel.getOwner(),xmlWriter,isExtended);
            } else {
                // The classic f takes getAttrs().getLabel() directly, without the null or blank
                // check that writeFormulaRef applies.
                xmlWriter.writeStatement(prefixedName("f",isExtended),addrModel.getAttrs().getLabel());
                writeValueCache(addrModel.getOwner(),opcPartWriter,isExtended);
                    ExtensionListWriter.writeExtLstPrefixed(chartPrefix(isExtended),addrModel.getExtensions(),opcPartWriter);
               }

            xmlWriter.endLine();
    }

    public static void writeValueCache(Layout datalist,AbstractDocxExporter opcPartWriter,boolean isExtended) throws Exception {
        String localName = null;
        // Kind selects the name, and isCached chooses between a cache and a literal; for example,
        // kind 2 that is not cached gives numLit. Any other kind, including 0, throws
        // IllegalArgumentException here, although writeDataCache would simply skip kind 0.
        switch (datalist.getKind()) {
            case 1:
                localName = prefixedName(datalist.isCached() ? "strCache" : "strLit",isExtended);
                break;
            case 2:
                localName = prefixedName(datalist.isCached() ? "numCache" : "numLit",isExtended);
                break;
            case 3:
                localName = prefixedName("multiLvlStrCache",isExtended);
                break;
            default:
                throw new IllegalArgumentException("Unexpected Dml Chart Value Type");
        }

        writeDataCache(localName,datalist,opcPartWriter,isExtended);
    }

    public static void writeMultiLevelCache(Layout source,DocumentPartWriter xmlWriter,boolean isExtended) {
        // The number of lvl elements is the size of getLevels in cx, and in c the length of the
        // longest item list among the values. For example, values holding 2 and 3 items give 3 lvl
        // elements, and the third holds a pt only for the value with 3 items.
        int levelCount = 0;
        if (isExtended) {
            levelCount = source.getLevels().size();
        } else {
            for (TextBlock udtItem : source.getValues().values())                {
               levelCount = Math.max(((TextFieldItem)udtItem).getItems().size(),levelCount);
            }
        }

        for (int j = 0;j < levelCount;++j) {
            xmlWriter.writeLabeled(prefixedName("lvl",isExtended));
            String levelName;
            if (isExtended) {
                // For extended level j, the ptCount, formatCode and name attributes come from
                // getLevels().get(j); levelName is reused for both strings.
                ValueFormat level = source.getLevels().get(j);
                xmlWriter.writeIntValue("ptCount",level.getPointCount());
                levelName = level.getFormatCode();
                xmlWriter.writeNonEmptyAttribute("formatCode",levelName);
                levelName = level.getName();
                xmlWriter.writeNonEmptyAttribute("name",levelName);
            }

            for (TextBlock udtItem : source.getValues().values()) {
                ListValue linkedValue = (ListValue)udtItem;
                // A value whose item list is shorter than j+1, or whose item at j is null, gets no
                // pt in this level; the pt that is written keeps the value's own idx.
                if (linkedValue.getItems().size() > j && linkedValue.getItems().get(j) != null) {
                    xmlWriter.writeLabeled(prefixedName("pt",isExtended));
                    xmlWriter.writeIntValue("idx",linkedValue.getIndex());
                    if (isExtended) {
                        // Extended text is a String when getKind() is 3, otherwise a Double
                        // formatted as a number. Classic values are always cast to String.
                        xmlWriter.writeText(source.getKind() == 3 ? (String)linkedValue.getItems().get(j) : CharUtil.formatDoubleValue(((Double)linkedValue.getItems().get(j)).doubleValue()));
                    } else {
                        xmlWriter.writeStatement(prefixedName("v",isExtended),(String)linkedValue.getItems().get(j));
                    }

                    xmlWriter.endLine();
                }
            }

            xmlWriter.endLine();
        }

    }

    public static void writeTextProperties(CellStyle4 style,AbstractDocxExporter opcPartWriter,boolean isExtended) throws Exception {
        // A null or empty style writes nothing. Otherwise txPr holds the body properties from
        // getPrimaryOrDefault, an empty a:lstStyle, and only the first paragraph from
        // getFirstEntry.
        if (style == null || style.isEmpty()) {
        } else {
            TextWriter2 xmlWriter = opcPartWriter.getWriter();
            xmlWriter.writeLabeled(prefixedName("txPr",isExtended));


                DrawingMlWriter.writeBodyPr("a:bodyPr",style.getPrimaryOrDefault(),opcPartWriter);
            xmlWriter.writeSimple("a:lstStyle");


                DrawingMlWriter.writeParagraph(style.getFirstEntry(),opcPartWriter);


            xmlWriter.endLine();
        }
    }

    public static void writeSeriesText(TextLabel labelModel,AbstractDocxExporter opcPartWriter,boolean isExtended) throws Exception {
        if (labelModel != null) {
            // Rich text with no paragraphs returns before tx is opened, so no empty tx element is
            // written.
            if (labelModel.getKind() == 1) {
                TextBodyProps2 richText = labelModel.getFieldRef();
                if (richText.getItems().size() == 0) {
                    return;
                }
            }

            TextWriter2 xmlWriter = opcPartWriter.getWriter();
            xmlWriter.writeLabeled(prefixedName("tx",isExtended));
            // When getFontSet returns a reference, that reference is written with the classic
            // prefix even in an extended context. Otherwise kind 1 writes rich text, the extended
            // form writes txData, and the classic form writes v from getSource.
            if (labelModel.getFontSet() == null) {
                if (labelModel.getKind() == 1) {
                    TextWriter2 richWriter = opcPartWriter.getWriter();
                    richWriter.writeLabeled(prefixedName("rich",isExtended));


                        DrawingMlWriter.writeBodyPr("a:bodyPr",labelModel.getFieldRef().getOptions(),opcPartWriter);
                    richWriter.writeSimple("a:lstStyle");

                    // Every paragraph of the rich text is written, unlike writeTextProperties,
                    // which writes only the first.
                    for (Paragraph paragraph : labelModel.getFieldRef().getItems()) {

                       DrawingMlWriter.writeParagraph(paragraph,opcPartWriter);
                    }

                    richWriter.endLine();
                } else if (isExtended) {
                    DocumentPartWriter xmlWriter1 = opcPartWriter.getWriter();
                    xmlWriter1.writeLabeled(prefixedName("txData",true));
                    // txData gets f only when getStyle returns a reference, and v only when
                    // computeText returns text, so it can be empty.
                    if (labelModel.getStyle() != null) {
                        writeFormulaRef(prefixedName("f",true),labelModel.getStyle(),xmlWriter1);
                    }

                    String text = labelModel.computeText();
                    if (text != null) {
                        xmlWriter1.writeLabeled(prefixedName("v",true));
                        xmlWriter1.writeText(text);
                        xmlWriter1.endLine();
                    }

                    xmlWriter1.endLine();
                } else {
                    xmlWriter.writeStatement(prefixedName("v",isExtended),labelModel.getSource());
                }
            } else {
                writeValueReference(labelModel.getFontSet(),opcPartWriter,false);
            }

                // The extension list always uses chartPrefix(isExtended), even after a reference
                // that was written with the classic prefix.
                ExtensionListWriter.writeExtLstPrefixed(chartPrefix(isExtended),labelModel.getExtensions(),opcPartWriter);


                        xmlWriter.endLine();
        }
    }

    /**
     * Writes the one trendline setting chosen by keyIdentifier, always with the classic prefix. A
     * null value writes nothing, and a cast to the wrong type throws ClassCastException.
     */
    public static void writeTrendlineField(PropertyCollection sourceDict,int keyIdentifier,AbstractDocxExporter opcPartWriter) throws Exception {
        Object fieldValue = sourceDict.getPropertyObject(keyIdentifier);
        if (fieldValue != null) {
            DocumentPartWriter xmlWriter = opcPartWriter.getWriter();
            switch (keyIdentifier) {
                case 0:
                    xmlWriter.writeElementIfAttributes(prefixedName("backward",false),"val",fieldValue);
                    break;
                case 1:
                    xmlWriter.writeElementIfAttributes(prefixedName("dispEq",false),"val",fieldValue);
                    break;
                case 2:
                    xmlWriter.writeElementIfAttributes(prefixedName("dispRSqr",false),"val",fieldValue);
                    break;
                case 3:
                    xmlWriter.writeElementIfAttributes(prefixedName("forward",false),"val",fieldValue);
                    break;
                case 4:
                    xmlWriter.writeElementIfAttributes(prefixedName("intercept",false),"val",fieldValue);
                    break;
                case 5:
                    xmlWriter.writeStatement(prefixedName("name",false),(String)fieldValue);
                    break;
                case 6:
                    xmlWriter.writeElementIfAttributes(prefixedName("order",false),"val",fieldValue);
                    break;
                case 7:
                    xmlWriter.writeElementIfAttributes(prefixedName("period",false),"val",fieldValue);
                    break;
                case 8:
                    ParaContext clonedStyle = (ParaContext)fieldValue;
                    writeShapeProperties(clonedStyle,opcPartWriter,false,null);
                    break;
                case 9:
                    // The trendline label holds, in order, its layout (an empty one when none is
                    // stored), numFmt, spPr, tx, txPr and its extension list.
                    CellStyle5 style = (CellStyle5)fieldValue;
                    DocumentPartWriter labelWriter = opcPartWriter.getWriter();
                    labelWriter.writeLabeled(prefixedName("trendlineLbl",false));
                    writeManualLayout(chartPrefix(false),style.getFont(),opcPartWriter,false);
                    writeNumberFormat(style.getFormat(),labelWriter,false);
                    writeShapeProperties(style.getBorders(),opcPartWriter,false,null);
                    writeSeriesText(style.getPattern(),opcPartWriter,false);
                    writeTextProperties(style.getProtection(),opcPartWriter,false);
                        ExtensionListWriter.writeExtLstPrefixed(chartPrefix(false),style.getExtensions(),opcPartWriter);
                     labelWriter.endLine();
                    break;
                case 10:
                    // The trendline type is stored as an Integer code and mapped to its name by
                    // ChartEnums.
                    xmlWriter.writeElementIfAttributes(prefixedName("trendlineType",false),"val",ChartEnums.trendlineTypeName((Integer)fieldValue));
                    break;
                case 11:
                    StringKeyMap extensions = (StringKeyMap)fieldValue;
                    ExtensionListWriter.writeExtLstPrefixed(chartPrefix(false),extensions,opcPartWriter);
            }

        }
    }

    public static void writeShapeProperties(ParaContext target,AbstractDocxExporter opcPartWriter,boolean isExtended,String namespaceName) throws Exception {
        // A null or empty target writes nothing. A blank namespaceName falls back to
        // chartPrefix(isExtended), while a data label field can pass its own prefix (for example
        // "c" gives "c:spPr"). The extension list keeps chartPrefix(isExtended) whatever
        // namespaceName is.
        if (target != null && !target.isEmpty()) {
            if (!StringUtils.hasText(namespaceName)) {
                namespaceName = chartPrefix(isExtended);
            }

            TextWriter2 xmlWriter = opcPartWriter.getWriter();
                String elementName = qualifyName(namespaceName,"spPr");
                xmlWriter.writeLabeled(elementName);
            // Fill type code 0 is cast to PictureElement and written as a blip fill under the "a"
            // prefix. Every other fill, including null, goes through DmlFillWriter.writeFill.
            if (target.getLayoutRoot() != null && target.getLayoutRoot().getTypeCode() == 0) {
                DmlFillWriter.writeBlipFill("a",(PictureElement)target.getLayoutRoot(),opcPartWriter);
            } else {
                DmlFillWriter.writeFill(target.getLayoutRoot(),opcPartWriter,false);
            }


            // After the fill come the outline, the effect list, the 3D scene and the 3D shape, in
            // that order, and then the extension list.
            LineStyleWriter.writeOutline("a:ln",target.getTags(),opcPartWriter);
            DmlEffectWriter.writeEffectList(target.getMargins(),opcPartWriter,false);
            ChartWriter2.writeScene3d(target.getFonts(),opcPartWriter,false);
            ChartWriter2.writeChart3d(target.getColors(),opcPartWriter,false);

                ExtensionListWriter.writeExtLstPrefixed(chartPrefix(isExtended),target.getExtensions(),opcPartWriter);


            xmlWriter.endLine();
        }

    }

    public static void writeLayoutProperties(Attributes layoutProperties,AbstractDocxExporter opcPartWriter) throws Exception {
        // A collection with no entries writes nothing; otherwise layoutPr is written with the cx
        // prefix. Keys 0 to 8 and 10 to 12 are read, and key 9 is not. The children follow in the
        // order parentLabelLayout, regionLabelLayout, visibility, aggregation, binning,
        // statistics, subtotals, extension list.
        if (layoutProperties.getCount() == 0) {
        } else {
            DocumentPartWriter writer = opcPartWriter.getWriter();
            writer.writeLabeled(prefixedName("layoutPr",true));
            Object attributeValue = layoutProperties.get(0);
            if (attributeValue != null) {
                int parentLayout = (Integer)attributeValue;
                writer.writeElementIfAttributes(prefixedName("parentLabelLayout",true),"val",ChartEnums.overlayModeName(parentLayout));
            }

            attributeValue = layoutProperties.get(1);
            if (attributeValue != null) {
                int regionLayout = (Integer)attributeValue;
                writer.writeElementIfAttributes(prefixedName("regionLabelLayout",true),"val",ChartEnums.labelDisplayModeName(regionLayout));
            }

            // visibility is passed five attributes taken from keys 2 to 6 whether or not they are
            // set, with null for any that are missing.
            writer.writeElementIfAttributes(prefixedName("visibility",true),"connectorLines",layoutProperties.get(2),"meanLine",layoutProperties.get(3),"meanMarker",layoutProperties.get(4),"nonoutliers",layoutProperties.get(5),"outliers",layoutProperties.get(6));
            // aggregation depends only on key 7 being present; the stored value is not read.
            if (layoutProperties.get(7) != null) {
                writer.writeSimple(prefixedName("aggregation",true));
            }

            attributeValue = layoutProperties.get(8);
            if (attributeValue != null) {
                ValueTable binningInfo = (ValueTable)attributeValue;
                // binning is written only when its table has entries. intervalClosed comes from
                // entry 2, underflow from 3 and overflow from 4. binSize (entry 0) takes priority
                // over binCount (entry 1): when both are set, only binSize is written.
                if (binningInfo.size() != 0) {
                    DocumentPartWriter binWriter = opcPartWriter.getWriter();
                    binWriter.writeLabeled(prefixedName("binning",true));
                    attributeValue = binningInfo.getEntry(2);
                    if (attributeValue != null) {
                        int side = (Integer)attributeValue;
                        binWriter.writeNonEmptyAttribute("intervalClosed",ChartEnums.sideLRName(side));
                    }

                    FlaggedValue limit = (FlaggedValue)binningInfo.getEntry(3);
                    writeOptionalValue("underflow",limit,binWriter);
                    limit = (FlaggedValue)binningInfo.getEntry(4);
                    writeOptionalValue("overflow",limit,binWriter);
                    attributeValue = binningInfo.getEntry(0);
                    if (attributeValue != null) {
                        Object binSize = attributeValue;
                        binWriter.writeElementIfAttributes(prefixedName("binSize",true),"val",binSize);
                    } else {
                        attributeValue = binningInfo.getEntry(1);
                        if (attributeValue != null) {
                            Object binCount = attributeValue;
                            binWriter.writeElementIfAttributes(prefixedName("binCount",true),"val",binCount);
                        }
                    }

                    binWriter.endLine();
                }
            }

            attributeValue = layoutProperties.get(10);
            if (attributeValue != null) {
                int method = (Integer)attributeValue;
                writer.writeElementIfAttributes(prefixedName("statistics",true),"quartileMethod",ChartEnums.boundaryModeName(method));
            }

            attributeValue = layoutProperties.get(11);
            if (attributeValue != null) {
                // The list is cast to ArrayList<Integer> without a check. An empty list writes no
                // subtotals element, and each index becomes an idx element.
                ArrayList subtotalIndices = (ArrayList)attributeValue;
                if (subtotalIndices.size() != 0) {
                    writer.writeLabeled(prefixedName("subtotals",true));

                    for (Integer index : (ArrayList<Integer>)subtotalIndices) {
                        writer.writeElementIfAttributes(prefixedName("idx",true),"val",index.intValue());
                    }

                    writer.endLine();
                }
            }

            // Key 12 is cast to StringKeyMap and passed on even when it is null.
            ExtensionListWriter.writeExtLstPrefixed(chartPrefix(true),(StringKeyMap)layoutProperties.get(12),opcPartWriter);

            writer.endLine();
        }
    }

    public static void writePivotFormats(ItemList6 pivotList,AbstractDocxExporter opcPartWriter,boolean isExtended) throws Exception {
        // A null list writes nothing, but a non-null list writes pivotFmts even when it has no
        // items. Each pivotFmt holds idx, spPr, txPr, marker, dLbl and an extension list, and the
        // shape and text writers skip parts that are empty.
        if (pivotList == null) {
        } else {
            DocumentPartWriter xmlWriter = opcPartWriter.getWriter();
            xmlWriter.writeLabeled(prefixedName("pivotFmts",isExtended));

            for (StyleSet item : pivotList.getItems().getValues()) {
                xmlWriter.writeLabeled(prefixedName("pivotFmt",isExtended));
                xmlWriter.writeElementIfAttributes(prefixedName("idx",isExtended),"val",item.getIndex());
                ParaContext defaultShape = item.getOrCreateRunProps();
                writeShapeProperties(defaultShape,opcPartWriter,isExtended,null);
                CellStyle4 defaultTextStyle = item.getOrCreateTextFrame();
                writeTextProperties(defaultTextStyle,opcPartWriter,isExtended);
                MarkerSettings marker = item.border;
                writeMarker(marker,opcPartWriter,isExtended);
                CellFormat4 defaultLabel = item.getParagraph();
                writeDataLabel(defaultLabel,opcPartWriter,isExtended);
                    ExtensionListWriter.writeExtLstPrefixed(chartPrefix(isExtended),item.getExtensions(),opcPartWriter);


                xmlWriter.endLine();
            }

            xmlWriter.endLine();
        }
    }

    public static void writePictureOptions(Options pictureOptions,DocumentPartWriter xmlWriter,boolean isExtended) {
        // A null value writes nothing. The three face flags (B, C and D as applyToFront,
        // applyToSides, applyToEnd) are written only when true, pictureFormat is written from
        // getCount through fillModeName, and pictureStackUnit only when the scale is set.
        if (pictureOptions == null) {
        } else {
            xmlWriter.writeLabeled(prefixedName("pictureOptions",isExtended));
            writeTrueFlag(prefixedName("applyToFront",isExtended),pictureOptions.isFlagB(),xmlWriter);
            writeTrueFlag(prefixedName("applyToSides",isExtended),pictureOptions.isFlagC(),xmlWriter);
            writeTrueFlag(prefixedName("applyToEnd",isExtended),pictureOptions.isFlagD(),xmlWriter);
            xmlWriter.writeElementIfAttributes(prefixedName("pictureFormat",isExtended),"val",ChartEnums.fillModeName(pictureOptions.getCount()));
            if (!MathUtil.isUnset(pictureOptions.getScale())) {
                xmlWriter.writeElementIfAttributes(prefixedName("pictureStackUnit",isExtended),"val",pictureOptions.getScale());
            }

            xmlWriter.endLine();
        }
    }

    /**
     * A null format writes nothing. sourceLinked comes from isVisible().
     */
    public static void writeNumberFormat(NumberFormatSpec numberFormat,DocumentPartWriter xmlWriter,boolean isExtended) {
        if (numberFormat == null) {
        } else {
            xmlWriter.writeLabeled(prefixedName("numFmt",isExtended));
            xmlWriter.writeNonEmptyAttribute("formatCode",numberFormat.getRawCode());
            // The formatCode attribute comes from getRawCode.
            xmlWriter.writeOnOffAttribute("sourceLinked",numberFormat.isVisible());
            xmlWriter.endLine();
        }
    }

    public static void writeMarkerField(PropertyBag2 props,int optionId,AbstractDocxExporter opcPartWriter,boolean isExtended) throws Exception {
        // Writes the one marker setting chosen by optionId. The symbol is stored as an Integer
        // code mapped by markerSymbolName, size is copied as it is, and the other two cases cast
        // to a style or an extension map.
        Object fieldValue = props.get(optionId);
        if (fieldValue != null) {
            AttributeWriter xmlWriter = opcPartWriter.getWriter();
            switch (optionId) {
                case 0:
                    xmlWriter.writeElementIfAttributes(prefixedName("symbol",isExtended),"val",ChartEnums.markerSymbolName((Integer)fieldValue));
                    break;
                case 1:
                    xmlWriter.writeElementIfAttributes(prefixedName("size",isExtended),"val",fieldValue);
                    break;
                case 2:
                    ParaContext clonedStyle = (ParaContext)fieldValue;
                    writeShapeProperties(clonedStyle,opcPartWriter,isExtended,null);
                    break;
                case 3:
                    ExtensionListWriter.writeExtLstPrefixed(chartPrefix(isExtended),(StringKeyMap)fieldValue,opcPartWriter);
            }

        }
    }

    public static void writeView3D(ChartDocument chartModel,AbstractDocxExporter opcPartWriter,boolean isExtended) throws Exception {
        // A chart with no effect writes nothing. rotX, rotY and rAngAx are written in every case;
        // hPercent and depthPercent are left out when close to 100, and perspective when close to
        // 30.
        StyleOptions2 viewOptions = chartModel.getEffect();
        if (viewOptions == null) {
        } else {
            DocumentPartWriter xmlWriter = opcPartWriter.getWriter();
            xmlWriter.writeLabeled(prefixedName("view3D",isExtended));
            xmlWriter.writeElementIfAttributes(prefixedName("rotX",isExtended),"val",viewOptions.getTilt());
            writeDoubleIfDiffers(prefixedName("hPercent",isExtended),viewOptions.getHeight(),100.0D,xmlWriter);
            int rotationY = viewOptions.getAngle();
            // rotY is forced to 0 when the first child chart has type code 8 and the angle was not
            // set explicitly. For example, a stored angle of 20 with isAngleSet false writes rotY
            // 0, while the same angle set explicitly writes 20.
            if (chartModel.getLayoutContext().firstChild() != null && chartModel.getLayoutContext().firstChild().getChartType() == 8 && !viewOptions.isAngleSet()) {
                rotationY = 0;
            }

            xmlWriter.writeElementIfAttributes(prefixedName("rotY",isExtended),"val",rotationY);
            writeDoubleIfDiffers(prefixedName("depthPercent",isExtended),viewOptions.getWidth(),100.0D,xmlWriter);
            xmlWriter.writeElementIfAttributes(prefixedName("rAngAx",isExtended),"val",viewOptions.isShadowEnabled());
            writeDoubleIfDiffers(prefixedName("perspective",isExtended),viewOptions.getMargin(),30.0D,xmlWriter);
                ExtensionListWriter.writeExtLstPrefixed(chartPrefix(isExtended),viewOptions.getExtensions(),opcPartWriter);


            xmlWriter.endLine();
        }
    }

    public static void writeErrorBars(StatisticalSeries errorBars,AbstractDocxExporter opcPartWriter) throws Exception {
        // Written only in the classic vocabulary. errDir is left out when the mode equals 1;
        // errBarType, errValType and noEndCap are written in every case, then plus, minus, val,
        // spPr and the extension list.
        if (errorBars == null) {
        } else {
            DocumentPartWriter xmlWriter = opcPartWriter.getWriter();
            xmlWriter.writeLabeled(prefixedName("errBars",false));
            if (errorBars.getMode() != 1) {
                xmlWriter.writeElementIfAttributes(prefixedName("errDir",false),"val",ChartEnums.axisOrientationName(errorBars.getMode()));
            }

            xmlWriter.writeElementIfAttributes(prefixedName("errBarType",false),"val",ChartEnums.errorBarTypeName(errorBars.getDirection()));
            xmlWriter.writeElementIfAttributes(prefixedName("errValType",false),"val",ChartEnums.errorValueTypeName(errorBars.getErrorType()));
            xmlWriter.writeElementIfAttributes(prefixedName("noEndCap",false),"val",errorBars.isCustomized());
            // parseErrBars keeps plus values in getMinusSeries and minus values in getPlusSeries,
            // the sides buildSeries adds them to.
            writeErrBarValues(prefixedName("plus",false),errorBars.getMinusSeries(),opcPartWriter);
            writeErrBarValues(prefixedName("minus",false),errorBars.getPlusSeries(),opcPartWriter);
            // val is written only when the error value is set according to MathUtil.isUnset.
            if (!MathUtil.isUnset(errorBars.getValue())) {
                xmlWriter.writeElementIfAttributes(prefixedName("val",false),"val",errorBars.getValue());
            }

            ParaContext clonedStyle = errorBars.getFormatter();
            writeShapeProperties(clonedStyle,opcPartWriter,false,null);
                ExtensionListWriter.writeExtLstPrefixed(chartPrefix(false),errorBars.getExtensions(),opcPartWriter);


            xmlWriter.endLine();
        }
    }

    public static void writeDataPointField(PropertyBag dataPointProperties,int optionId,AbstractDocxExporter opcPartWriter,boolean isExtended) throws Exception {
        // Writes the one data point setting chosen by optionId. A null value writes nothing, and
        // the cases that cast throw ClassCastException when the stored type does not match.
        Object fieldValue = dataPointProperties.getProperty(optionId);
        if (fieldValue != null) {
            DocumentPartWriter xmlWriter = opcPartWriter.getWriter();
            switch (optionId) {
                case 0:
                    xmlWriter.writeElementIfAttributes(prefixedName("idx",isExtended),"val",fieldValue);
                    break;
                case 1:
                    xmlWriter.writeElementIfAttributes(prefixedName("explosion",isExtended),"val",fieldValue);
                    break;
                case 2:
                    xmlWriter.writeElementIfAttributes(prefixedName("invertIfNegative",isExtended),"val",fieldValue);
                    break;
                case 3:
                    xmlWriter.writeElementIfAttributes(prefixedName("bubble3D",isExtended),"val",fieldValue);
                    break;
                case 4:
                    writeMarker((MarkerSettings)fieldValue,opcPartWriter,isExtended);
                    break;
                case 5:
                    ParaContext clonedStyle = (ParaContext)fieldValue;
                    writeShapeProperties(clonedStyle,opcPartWriter,isExtended,null);
                    break;
                case 6:
                    Options pictureOptions = (Options)fieldValue;
                    writePictureOptions(pictureOptions,xmlWriter,isExtended);
                    break;
                case 7:
                    StringKeyMap extensions = (StringKeyMap)fieldValue;
                    ExtensionListWriter.writeExtLstPrefixed(chartPrefix(isExtended),extensions,opcPartWriter);
            }

        }
    }

    public static void writeData(ItemCollection2 seriesValueCollection,AbstractDocxExporter opcPartWriter,boolean isExtended) throws Exception {
        // The id attribute comes from getVersion. Every reference is written with isExtended true
        // whatever this call received, while data and its extension list use the caller's prefix.
        // A null collection is not checked.
        DocumentPartWriter xmlWriter = opcPartWriter.getWriter();
        xmlWriter.writeLabeled(prefixedName("data",isExtended));
        xmlWriter.writeIntValue("id",seriesValueCollection.getVersion());

        for (TextRunStyle valueReference : seriesValueCollection.getItems()) {
            writeValueReference(valueReference,opcPartWriter,true);
        }

            ExtensionListWriter.writeExtLstPrefixed(chartPrefix(isExtended),seriesValueCollection.getExtensions(),opcPartWriter);

        xmlWriter.endLine();
    }

    public static void writeBandFormats(MarkerStore bandFormatDefinitions,AbstractDocxExporter opcPartWriter,boolean isExtended) throws Exception {
        // A null or empty store writes nothing. Each bandFmt holds its idx element and an spPr,
        // which is left out when the style is empty.
        if (bandFormatDefinitions != null && bandFormatDefinitions.size() != 0) {
            DocumentPartWriter xmlWriter = opcPartWriter.getWriter();
            xmlWriter.writeLabeled(prefixedName("bandFmts",isExtended));

            for (IndexedStyleRef bandFormatDefinition : bandFormatDefinitions.entries()) {
                xmlWriter.writeLabeled(prefixedName("bandFmt",isExtended));
                xmlWriter.writeElementIfAttributes(prefixedName("idx",isExtended),"val",bandFormatDefinition.getIndex());
                ParaContext clonedStyle = bandFormatDefinition.getStyle();
                writeShapeProperties(clonedStyle,opcPartWriter,isExtended,null);
                xmlWriter.endLine();
            }

            xmlWriter.endLine();
        }
    }

    // "cx" is the chartex namespace prefix, "c" the classic chart one
    public static String chartPrefix(boolean isExtended) {
        return isExtended ? "cx" : "c";
    }
}

/*
 * Writes a chart axis as XML through the exporter's DocumentPartWriter, in one of two element
 * dialects picked by the boolean passed to DmlXmlUtil.prefixedName and chartPrefix. writeAxis
 * always uses the true dialect and emits one generic axis element with either category or value
 * scaling. writeAxisByType uses the false dialect and picks dateAx, catAx, serAx or valAx from the
 * options' type code. Both call writeAxisCommon after opening their start element and before their
 * own trailing children, so the shared block sits in the middle of each axis. Every writeLabeled
 * start is paired with a later endElement, so nesting follows call order.
 */
package app.layout;

import app.core.CharUtil;

public final class AxisWriter {
    /**
     * Writes the generic axis in fixed order: id, optional hidden, one scaling block, display
     * units, the shared block with standard set to true, the axis extension list, then the closing
     * tag.
     */
    public static void writeAxis(AxisOptions options, AbstractDocxExporter exporter) throws Exception {
        DocumentPartWriter documentPartWriter = exporter.getWriter();
        String name = DmlXmlUtil.prefixedName("axis", true);
        documentPartWriter.writeLabeled(name);
        documentPartWriter.writeIntValue("id", options.getSeriesIndex());
        // hidden is written only when the flag is true, so when present it always carries true; a
        // false flag writes nothing at all.
        if (options.isShowShadow()) {
            documentPartWriter.writeOnOffAttribute("hidden", options.isShowShadow());
        }
        // The standard case gets category scaling with only a gapWidth taken from the fill
        // properties' spacing; otherwise value scaling gets max, min and the two units.
        if (options.isStandard()) {
            String startElement = DmlXmlUtil.prefixedName("catScaling", true);
            documentPartWriter.writeLabeled(startElement);
            DmlXmlUtil.writeOptionalValue("gapWidth", options.getFillProperties().getSpacing(), documentPartWriter);
            String elementName = DmlXmlUtil.prefixedName("catScaling", true);
            // Pairs with the catScaling start written above; the value-scaling branch closes its
            // own start the same way.
            documentPartWriter.endElement();
        } else {
            String str = DmlXmlUtil.prefixedName("valScaling", true);
            documentPartWriter.writeLabeled(str);
            // max comes from the fill properties' foreground and min from their background, each
            // written only when the fill properties report that part.
            if (options.getFillProperties().hasForeground()) {
                DmlXmlUtil.writeAutoOrValue("max", options.getFillProperties().getForeground(), documentPartWriter);
            }
            if (options.getFillProperties().hasBackground()) {
                DmlXmlUtil.writeAutoOrValue("min", options.getFillProperties().getBackground(), documentPartWriter);
            }
            // majorUnit is read from the maximum holder and minorUnit from the minimum holder.
            DmlXmlUtil.writeOptionalValue("majorUnit", options.getMaximumHolder(), documentPartWriter);
            DmlXmlUtil.writeOptionalValue("minorUnit", options.getMinimumHolder(), documentPartWriter);
            String elementName = DmlXmlUtil.prefixedName("valScaling", true);
            documentPartWriter.endElement();
        }
        // Display units come before the shared block here, whereas valAx in writeAxisByType writes
        // them after its units, near the end.
        DmlXmlUtil.writeDispUnits(options.getDetails(), exporter, true);
        // With standard set to true, writeAxisCommon skips axId, scaling, delete, axPos and the
        // crossing elements, and adds tickLabels.
        writeAxisCommon(options, exporter, true);
        ExtensionListWriter.writeExtLstPrefixed(DmlXmlUtil.chartPrefix(true), options.getExtensions(), exporter);
        String elementName = DmlXmlUtil.prefixedName("axis", true);
        documentPartWriter.endElement();
    }

    public static void writeAxisByType(AxisOptions options, AbstractDocxExporter exporter) throws Exception {
        // Type 0 gives a date or category axis, 1 a series axis and 2 a value axis; any other code
        // throws IllegalArgumentException before anything is written.
        switch (options.getType()) {
            case 0:
                // Type 0 becomes a dateAx only when the options are displayed as a number;
                // otherwise control falls through to the catAx code below, which this branch skips
                // by returning.
                if (options.isDisplayedAsNumber()) {
                    DocumentPartWriter documentPartWriter = exporter.getWriter();
                    String name = DmlXmlUtil.prefixedName("dateAx", false);
                    documentPartWriter.writeLabeled(name);
                    writeAxisCommon(options, exporter, false);
                    // The auto flag is derived from the series mode: mode 0 passes true, any other
                    // mode passes false.
                    DmlXmlUtil.writeTrueFlag(DmlXmlUtil.prefixedName("auto", false), options.getSeriesMode() == 0, documentPartWriter);
                    documentPartWriter.writeElementIfAttributes(DmlXmlUtil.prefixedName("lblOffset", false), "val", options.getMajorUnitMode());
                    // baseTimeUnit is converted from getGapWidth, majorTimeUnit from
                    // getMinorTickMark and minorTimeUnit from getLabelOffset, each through
                    // ChartEnums.timeUnitName.
                    documentPartWriter.writeElementIfAttributes(DmlXmlUtil.prefixedName("baseTimeUnit", false), "val", ChartEnums.timeUnitName(options.getGapWidth()));
                    // majorUnit appears only when the maximum is not auto, formatted by
                    // CharUtil.formatValue; minorUnit below follows the same rule with the
                    // minimum.
                    if (!options.isMaximumAuto()) {
                        String elementName = DmlXmlUtil.prefixedName("majorUnit", false);
                        documentPartWriter.writeElementIfAttributes(elementName, "val", CharUtil.formatValue(options.getMaximumValue()));
                    }
                    documentPartWriter.writeElementIfAttributes(DmlXmlUtil.prefixedName("majorTimeUnit", false), "val", ChartEnums.timeUnitName(options.getMinorTickMark()));
                    if (!options.isMinimumAuto()) {
                        String elementName2 = DmlXmlUtil.prefixedName("minorUnit", false);
                        documentPartWriter.writeElementIfAttributes(elementName2, "val", CharUtil.formatValue(options.getMinimumValue()));
                    }
                    documentPartWriter.writeElementIfAttributes(DmlXmlUtil.prefixedName("minorTimeUnit", false), "val", ChartEnums.timeUnitName(options.getLabelOffset()));
                    ExtensionListWriter.writeExtLstPrefixed(DmlXmlUtil.chartPrefix(false), options.getExtensions(), exporter);
                    String elementName3 = DmlXmlUtil.prefixedName("dateAx", false);
                    documentPartWriter.endElement();
                    return;
                }
                DocumentPartWriter documentPartWriter2 = exporter.getWriter();
                String startElement2 = DmlXmlUtil.prefixedName("catAx", false);
                documentPartWriter2.writeLabeled(startElement2);
                writeAxisCommon(options, exporter, false);
                DmlXmlUtil.writeTrueFlag(DmlXmlUtil.prefixedName("auto", false), options.getSeriesMode() == 0, documentPartWriter2);
                // lblAlgn is left out when crossesPos is 0; any other value is mapped by
                // textAlignmentName.
                if (options.getCrossesPos() != 0) {
                    String elementName4 = DmlXmlUtil.prefixedName("lblAlgn", false);
                    String textAlignmentName = ChartEnums.textAlignmentName(options.getCrossesPos());
                    documentPartWriter2.writeElementIfAttributes(elementName4, "val", textAlignmentName);
                }
                documentPartWriter2.writeElementIfAttributes(DmlXmlUtil.prefixedName("lblOffset", false), "val", options.getMajorUnitMode());
                // tickLblSkip is written only when isEnabled is false, using getTickMarkSize;
                // tickMarkSkip below is written only when isUnset is false, using
                // getLabelPosition.
                if (!options.isEnabled()) {
                    String elementName5 = DmlXmlUtil.prefixedName("tickLblSkip", false);
                    documentPartWriter2.writeElementIfAttributes(elementName5, "val", options.getTickMarkSize());
                }
                if (!options.isUnset()) {
                    String elementName6 = DmlXmlUtil.prefixedName("tickMarkSkip", false);
                    documentPartWriter2.writeElementIfAttributes(elementName6, "val", options.getLabelPosition());
                }
                String elementName7 = DmlXmlUtil.prefixedName("noMultiLvlLbl", false);
                // noMultiLvlLbl is handed isAutoScaled with no condition of its own.
                documentPartWriter2.writeElementIfAttributes(elementName7, "val", options.isAutoScaled());
                ExtensionListWriter.writeExtLstPrefixed(DmlXmlUtil.chartPrefix(false), options.getExtensions(), exporter);
                String elementName8 = DmlXmlUtil.prefixedName("catAx", false);
                documentPartWriter2.endElement();
                return;
            // A series axis has the shared block and the two skip elements only, without auto,
            // lblAlgn or lblOffset.
            case 1:
                DocumentPartWriter documentPartWriter3 = exporter.getWriter();
                String str2 = DmlXmlUtil.prefixedName("serAx", false);
                documentPartWriter3.writeLabeled(str2);
                writeAxisCommon(options, exporter, false);
                if (!options.isEnabled()) {
                    String elementName9 = DmlXmlUtil.prefixedName("tickLblSkip", false);
                    documentPartWriter3.writeElementIfAttributes(elementName9, "val", options.getTickMarkSize());
                }
                if (!options.isUnset()) {
                    String elementName10 = DmlXmlUtil.prefixedName("tickMarkSkip", false);
                    documentPartWriter3.writeElementIfAttributes(elementName10, "val", options.getLabelPosition());
                }
                ExtensionListWriter.writeExtLstPrefixed(DmlXmlUtil.chartPrefix(false), options.getExtensions(), exporter);
                String str3 = DmlXmlUtil.prefixedName("serAx", false);
                documentPartWriter3.endElement();
                return;
            // A value axis writes crossBetween from getMajorTickMark, then the optional units,
            // then display units and extensions.
            case 2:
                DocumentPartWriter documentPartWriter4 = exporter.getWriter();
                String valAxElement = DmlXmlUtil.prefixedName("valAx", false);
                documentPartWriter4.writeLabeled(valAxElement);
                writeAxisCommon(options, exporter, false);
                String elementName11 = DmlXmlUtil.prefixedName("crossBetween", false);
                String crossBetweenName = ChartEnums.crossBetweenName(options.getMajorTickMark());
                documentPartWriter4.writeElementIfAttributes(elementName11, "val", crossBetweenName);
                if (!options.isMaximumAuto()) {
                    String elementName12 = DmlXmlUtil.prefixedName("majorUnit", false);
                    documentPartWriter4.writeElementIfAttributes(elementName12, "val", CharUtil.formatValue(options.getMaximumValue()));
                }
                if (!options.isMinimumAuto()) {
                    String elementName13 = DmlXmlUtil.prefixedName("minorUnit", false);
                    documentPartWriter4.writeElementIfAttributes(elementName13, "val", CharUtil.formatValue(options.getMinimumValue()));
                }
                DmlXmlUtil.writeDispUnits(options.getDetails(), exporter, false);
                ExtensionListWriter.writeExtLstPrefixed(DmlXmlUtil.chartPrefix(false), options.getExtensions(), exporter);
                String valAxElement2 = DmlXmlUtil.prefixedName("valAx", false);
                documentPartWriter4.endElement();
                return;
            default:
                throw new IllegalArgumentException("Unexpected axis type.");
        }
    }

    /**
     * Emits the part that all axis kinds share, in a fixed order. When standard is false it first
     * writes axId, a scaling block, delete and axPos. Both dialects then get gridlines, title,
     * number format, the two tick marks and a label element, followed by shape and text
     * properties. Only the false dialect then ends with crossAx and either crossesAt or crosses,
     * so callers must add their own children after this returns.
     */
    public static void writeAxisCommon(AxisOptions options, AbstractDocxExporter exporter, boolean standard) throws Exception {
        DocumentPartWriter documentPartWriter = exporter.getWriter();
        if (!standard) {
            // axId uses getSeriesIndex, the same value writeAxis writes as id.
            documentPartWriter.writeElementIfAttributes(DmlXmlUtil.prefixedName("axId", standard), "val", options.getSeriesIndex());
            FillProperties dataSeries = options.getFillProperties();
            DocumentPartWriter documentPartWriter2 = exporter.getWriter();
            String startElement = DmlXmlUtil.prefixedName("scaling", standard);
            documentPartWriter2.writeLabeled(startElement);
            // logBase is written only when the fill properties' type is 1, and its value comes
            // from getMiterLimit.
            if (dataSeries.getType() == 1) {
                String elementName = DmlXmlUtil.prefixedName("logBase", standard);
                String formatValue = CharUtil.formatValue(dataSeries.getMiterLimit());
                documentPartWriter2.writeElementIfAttributes(elementName, "val", formatValue);
            }
            String elementName2 = DmlXmlUtil.prefixedName("orientation", standard);
            // orientation is mapped from the fill properties' flag by ChartEnums.orientationName.
            String orientationName = ChartEnums.orientationName(dataSeries.getFlag());
            documentPartWriter2.writeElementIfAttributes(elementName2, "val", orientationName);
            // max and min inside scaling are skipped when the value is auto.
            if (!dataSeries.getForeground().isAuto()) {
                String elementName3 = DmlXmlUtil.prefixedName("max", standard);
                String formatValue2 = CharUtil.formatValue(dataSeries.getForeground().getValue());
                documentPartWriter2.writeElementIfAttributes(elementName3, "val", formatValue2);
            }
            if (!dataSeries.getBackground().isAuto()) {
                String elementName4 = DmlXmlUtil.prefixedName("min", standard);
                String formatValue3 = CharUtil.formatValue(dataSeries.getBackground().getValue());
                documentPartWriter2.writeElementIfAttributes(elementName4, "val", formatValue3);
            }
            // This extension list belongs to the scaling element and comes from the fill
            // properties, separate from the axis extensions written by the callers.
            ExtensionListWriter.writeExtLstPrefixed(DmlXmlUtil.chartPrefix(standard), dataSeries.getExtensions(), exporter);
            String endElement = DmlXmlUtil.prefixedName("scaling", standard);
            documentPartWriter2.endElement();
            String elementName5 = DmlXmlUtil.prefixedName("delete", standard);
            // delete carries isShowShadow, the same flag that decides hidden in writeAxis.
            documentPartWriter.writeElementIfAttributes(elementName5, "val", options.isShowShadow());
            String elementName6 = DmlXmlUtil.prefixedName("axPos", standard);
            String edgeSideName = ChartEnums.edgeSideName(options.getLabelSide());
            documentPartWriter.writeElementIfAttributes(elementName6, "val", edgeSideName);
        }
        // majorGridlines is fed from getLinkedFormat and minorGridlines from
        // getNumberFormatOverride.
        DmlXmlUtil.writeWallOrFloor("majorGridlines", options.getLinkedFormat(), exporter, standard);
        DmlXmlUtil.writeWallOrFloor("minorGridlines", options.getNumberFormatOverride(), exporter, standard);
        DmlXmlUtil.writeTitle(options.getTitle(), exporter, options.isLocked(), standard);
        DmlXmlUtil.writeNumberFormat(options.getTextOptions(), documentPartWriter, standard);
        // The element name is plural in the standard dialect and singular otherwise; major tick
        // marks pair getSpacing with the secondary extensions, minor ones pair getLineWidthValue
        // with the primary extensions.
        DmlXmlUtil.writeTypedValElement(standard ? "majorTickMarks" : "majorTickMark", options.getSpacing(), options.getSecondaryExtensions(), exporter, standard);
        DmlXmlUtil.writeTypedValElement(standard ? "minorTickMarks" : "minorTickMark", options.getLineWidthValue(), options.getPrimaryExtensions(), exporter, standard);
        if (standard) {
            // tickLabels is written for any axis kind other than 3; kind 3 still gets it when the
            // tertiary extension list is non-null and non-empty. The null check keeps size() from
            // being called on null.
            boolean writeElement = options.getAxisKind() != 3;
            if (writeElement || (options.getTertiaryExtensions() != null && options.getTertiaryExtensions().size() > 0)) {
                String startElement2 = DmlXmlUtil.prefixedName("tickLabels", standard);
                documentPartWriter.writeLabeled(startElement2);
                ExtensionListWriter.writeExtLstPrefixed(DmlXmlUtil.chartPrefix(standard), options.getTertiaryExtensions(), exporter);
                String elementName7 = DmlXmlUtil.prefixedName("tickLabels", standard);
                documentPartWriter.endElement();
            }
        } else {
            // Property 24 is optional; when present it must be an Integer or the cast throws
            // ClassCastException.
            Object obj = options.getProperties().get(24);
            if (obj != null) {
                String elementName8 = DmlXmlUtil.prefixedName("tickLblPos", standard);
                String tickLabelPositionName = ChartEnums.tickLabelPositionName(((Integer) obj).intValue());
                documentPartWriter.writeElementIfAttributes(elementName8, "val", tickLabelPositionName);
            }
        }
        DmlXmlUtil.writeShapeProperties(options.getNumberFormat(), exporter, standard, null);
        DmlXmlUtil.writeTextProperties(options.getRenderer(), exporter, standard);
        // The standard dialect ends here; crossing information exists only in the other dialect.
        if (standard) {
            return;
        }
        String elementName9 = DmlXmlUtil.prefixedName("crossAx", standard);
        documentPartWriter.writeElementIfAttributes(elementName9, "val", options.getAxisIndex());
        // Group index 3 writes a numeric crossesAt from getRadius and returns; any other index is
        // mapped to a crosses name instead, so exactly one of the two is written.
        if (options.getGroupIndex() == 3) {
            String elementName10 = DmlXmlUtil.prefixedName("crossesAt", standard);
            documentPartWriter.writeElementIfAttributes(elementName10, "val", options.getRadius());
            return;
        }
        String elementName11 = DmlXmlUtil.prefixedName("crosses", standard);
        String crossesTypeName = ChartEnums.crossesTypeName(options.getGroupIndex());
        documentPartWriter.writeElementIfAttributes(elementName11, "val", crossesTypeName);
    }
}

/*
 * Reads one chart axis element (catAx, dateAx, serAx, valAx or axis) from the XML token stream
 * into an AxisOptions bound to the chart. parse picks the axis kind from the current tag and reads
 * the id and hidden attributes when the element is in the expected namespace. It then walks every
 * child element, routing each by its position in axisKeywords to a setter or a ChartElementParser
 * helper. Gridline and tick-label children are read by the nested helpers, which consume the same
 * reader until their own element closes. Title rotation and host-dependent tick-mark defaults are
 * applied last.
 */
package app.layout;

import app.core.MathUtil;
import app.core.StringIndexMap;
import app.core.Text2;

public final class AxisParser extends BaseEffectReader {
    /**
     * Case labels in every switch below are positions in this list, so inserting or reordering
     * names shifts their meaning; for example index 37 is extLst and 38 to 42 are the axis tags.
     */
    public static final StringIndexMap axisKeywords = new StringIndexMap("id", "hidden", "axId", "catScaling", "valScaling", "scaling", "delete", "axPos", "majorGridlines", "minorGridlines", "title", "numFmt", "majorTickMark", "minorTickMark", "majorTickMarks", "minorTickMarks", "tickLabels", "tickLblPos", "spPr", "txPr", "crossAx", "crosses", "crossesAt", "crossBetween", "majorUnit", "minorUnit", "dispUnits", "units", "auto", "lblAlgn", "lblOffset", "tickLblSkip", "tickMarkSkip", "noMultiLvlLbl", "baseTimeUnit", "majorTimeUnit", "minorTimeUnit", "extLst", "catAx", "dateAx", "serAx", "valAx", "axis");
    /**
     * Source that parseGridlines reads from; parse sets it by building an instance around its own
     * reader.
     */
    public DocumentParser reader;

    public AxisParser(DocumentParser reader) {
        this.reader = reader;
    }

    /**
     * Merges a TextBodyProps into the primary fill of the title and of the display-units title
     * object, whichever are present; only in second mode does it carry a text shape of minus 90
     * minutes, otherwise empty props are merged.
     */
    public static void applyTitleRotation(AxisOptions axis) {
        TextBodyProps props = new TextBodyProps();
        if (axis.isSecondMode()) {
            props.setTextShape(TimeSpan.fromMinutes(-90.0d));
        }
        if (axis.getTitle() != null) {
            axis.getTitle().getFill().getPrimaryOrDefault().mergeFrom(props);
        }
        if (axis.getDetails().getTitleObject() != null) {
            axis.getDetails().getTitleObject().getFill().getPrimaryOrDefault().mergeFrom(props);
        }
    }

    /**
     * Expects the reader on the axis start tag and returns once the loop has consumed every child
     * up to the closing tag.
     */
    public static AxisOptions parse(DocumentParser reader, Item2 chart) throws Exception {
        AxisParser parser = new AxisParser(reader);
        XmlTokenReader xml = reader.getNumbering();
        String currentTag = xml.getText();
        int axType = 0;
        // catAx and dateAx give kind 0, serAx kind 1, valAx and axis kind 2; any other tag throws
        // before anything is created.
        switch (axisKeywords.indexOf(currentTag)) {
            case 38:
            case 39:
                axType = 0;
                break;
            case 40:
                axType = 1;
                break;
            case 41:
            case 42:
                axType = 2;
                break;
            default:
                throw new IllegalArgumentException("Unexpected axis type.");
        }
        AxisOptions axis = new AxisOptions(axType, null);
        axis.setHost(chart);
        if (axis.isStandard()) {
            // Property 2 records whether the tag was dateAx, so catAx and dateAx share kind 0 but
            // stay distinguishable.
            axis.getProperties().set(2, "dateAx".equals(currentTag));
        }
        // Attributes are read only when the namespace matches NamespaceUris2 entry 28; label mode
        // then starts false, and a later tickLabels child sets it true.
        if (Text2.equalsNullSafe(xml.getValue(), NamespaceUris2.getUri(28, false))) {
            while (xml.hasDeclaredAttributes()) {
                switch (axisKeywords.indexOf(xml.getText())) {
                    case 0:
                        // The id attribute also registers the axis index with the chart; unknown
                        // attributes are skipped one at a time.
                        axis.setSeriesIndex(xml.readIntValue());
                        chart.addAxis(axis.getSeriesIndex());
                        continue;
                    case 1:
                        axis.setHasShadow(xml.readBoolean());
                        continue;
                    default:
                        BaseEffectReader.skipAttribute(xml);
                        continue;
                }
            }
            axis.setLabelMode(false);
        }
        xml.hasNextToken();
        // One child per pass; whether a case ends in break or continue, control returns here, and
        // unrecognised children are skipped whole so the loop stays on the next sibling.
        while (xml.containsChild(currentTag)) {
            switch (axisKeywords.indexOf(xml.getText())) {
                case 2:
                    axis.setSeriesIndex(xml.getIntOr("val", 0));
                    break;
                case 3:
                    // catScaling and valScaling set the axis type (0 or 2) before reading;
                    // catScaling fills the fill properties while valScaling reads bounds into the
                    // axis itself.
                    axis.setType(0);
                    ChartElementParser.parseAxisScaling(xml, axis.getFillProperties());
                    continue;
                case 4:
                    axis.setType(2);
                    ChartElementParser.parseAxisBounds(xml, axis);
                    continue;
                case 5:
                    ChartElementParser.parseScaling(reader, axis.getFillProperties());
                    continue;
                case 6:
                    axis.setHasShadow(xml.readBooleanOr("val", true));
                    continue;
                case 7:
                    axis.setLabelSide(ChartEnums.edgeSideCode(xml.findAttribute("val", "")));
                    continue;
                case 8:
                    axis.setLinkedFormatValue(parser.parseGridlines("majorGridlines"));
                    break;
                case 9:
                    axis.setNumberFormatOverride(parser.parseGridlines("minorGridlines"));
                    continue;
                case 10:
                    axis.setTitle(ChartElementParser.parseChartTitle(axis, reader));
                    continue;
                case 11:
                    axis.setTextOptions(ChartElementParser.parseTextFormat(xml));
                    break;
                case 12:
                    axis.setSpacing(ChartEnums.tickMarkPositionCode(xml.findAttribute("val", "")));
                    continue;
                case 13:
                    axis.setLineWidth(ChartEnums.tickMarkPositionCode(xml.findAttribute("val", "")));
                    continue;
                case 14:
                    // The two tick-mark-style children pass slots 16 and 29 or 17 and 30; after
                    // the loop, slots 16 and 17 still null trigger the spacing and line-width
                    // defaults.
                    ChartElementParser.parseSeriesStyle(reader, axis.getProperties(), 16, 29);
                    break;
                case 15:
                    ChartElementParser.parseSeriesStyle(reader, axis.getProperties(), 17, 30);
                    continue;
                case 16:
                    axis.setLabelMode(true);
                    parseTickLabels(reader, axis);
                    continue;
                case 17:
                    axis.setTickLabelPosition(ChartEnums.tickLabelPositionCode(xml.findAttribute("val", "")));
                    continue;
                case 18:
                    ChartElementParser.parseShapeProperties(reader, axis.getNumberFormat());
                    break;
                case 19:
                    ChartElementParser.parseTextStyle(reader, axis.getRenderer());
                    continue;
                case 20:
                    axis.setAxisIndex(xml.getIntOr("val", 0));
                    break;
                case 21:
                    // crosses and crossesAt both set the group index; crossesAt keeps its value in
                    // radius and forces index 3, so whichever comes later in the XML wins.
                    axis.setGroupIndex(ChartEnums.crossesTypeCode(xml.findAttribute("val", "")));
                    break;
                case 22:
                    axis.setRadius(xml.readDoubleOr("val", 0.0d));
                    axis.setGroupIndex(3);
                    continue;
                case 23:
                    axis.setMajorTickMarkValue(ChartEnums.crossBetweenCode(xml.findAttribute("val", "")));
                    continue;
                case 24:
                    // Missing val defaults: majorUnit 1.0, minorUnit 0.5.
                    axis.getMaximumHolder().setValue(xml.readDoubleOr("val", 1.0d));
                    continue;
                case 25:
                    axis.getMinimumHolder().setValue(xml.readDoubleOr("val", 0.5d));
                    continue;
                case 26:
                case 27:
                    axis.setDetails(ChartElementParser.parseDisplayUnits(axis, reader));
                    continue;
                case 28:
                    // auto without val counts as true and sets series mode 0; auto false leaves
                    // the mode unchanged.
                    if (xml.readBooleanOr("val", true)) {
                        axis.setSeriesMode(0);
                        break;
                    } else {
                        continue;
                    }
                case 29:
                    axis.setCrossesPos(ChartEnums.textAlignmentCode(xml.findAttribute("val", "")));
                    break;
                case 30:
                    // Missing val defaults: lblOffset 100, tickLblSkip and tickMarkSkip 1;
                    // tickLblSkip also calls setEnabled(false).
                    axis.getProperties().set(11, xml.getIntOr("val", 100));
                    break;
                case 31:
                    axis.getProperties().set(25, xml.getIntOr("val", 1));
                    axis.setEnabled(false);
                    break;
                case 32:
                    axis.getProperties().set(28, xml.getIntOr("val", 1));
                    break;
                case 33:
                    axis.setAutoScaled(xml.readBooleanOr("val", true));
                    break;
                case 34:
                    axis.setOrientation(ChartEnums.timeUnitCode(xml.findAttribute("val", "")));
                    break;
                case 35:
                    axis.setMinorTickMark(ChartEnums.timeUnitCode(xml.findAttribute("val", "")));
                    break;
                case 36:
                    axis.setLabelOffset(ChartEnums.timeUnitCode(xml.findAttribute("val", "")));
                    break;
                case 37:
                    axis.setExtensions(ExtListReader.readExtensions(reader));
                    break;
                default:
                    BaseEffectReader.skipElement(xml);
                    break;
            }
        }
        applyTitleRotation(axis);
        // A renderer text shape of exactly minus 1000 minutes is cleared along with vertical text,
        // so that value never survives parsing.
        if (MathUtil.areEqual(axis.getRenderer().getPrimaryOrDefault().getTextShape().getMinutes(), -1000.0d)) {
            axis.getRenderer().getPrimaryOrDefault().clearTextShape();
            axis.getRenderer().getPrimaryOrDefault().clearVerticalText();
        }
        // True only for a Document2 style source whose layout options report modern layout.
        boolean isWord = (reader.getStyles() instanceof Document2) && ((Document2) reader.getStyles()).getLayoutOptions().isModernLayout();
        if (axis.getProperties().get(16) == null) {
            // Defaults when unset: spacing 2 when isWord, else 0; line width 3 when isWord, else
            // 0.
            axis.setSpacing(!isWord ? 0 : 2);
        }
        if (axis.getProperties().get(17) == null) {
            axis.setLineWidth(!isWord ? 0 : 3);
        }
        return axis;
    }

    /**
     * Only extLst is kept, as the axis extension list; every other child of tickLabels is skipped.
     */
    public static void parseTickLabels(DocumentParser reader, AxisOptions axis) throws Exception {
        XmlTokenReader xml = reader.getNumbering();
        while (xml.containsChild("tickLabels")) {
            switch (axisKeywords.indexOf(xml.getText())) {
                case 37:
                    axis.setExtensionList(ExtListReader.readExtensions(reader));
                    break;
                default:
                    BaseEffectReader.skipElement(xml);
                    continue;
            }
        }
    }

    /**
     * Collects spPr into the result's root and extLst into its extensions until elementTag closes,
     * returning an empty result when there are no such children.
     */
    public final Document4 parseGridlines(String elementTag) throws Exception {
        Document4 result = new Document4();
        while (true) {
            XmlTokenReader xml = this.reader.getNumbering();
            if (xml.containsChild(elementTag)) {
                switch (axisKeywords.indexOf(this.reader.getNumbering().getLocalName())) {
                    case 18:
                        ChartElementParser.parseShapeProperties(this.reader, result.getRoot());
                        break;
                    case 37:
                        result.setExtensions(ExtListReader.readExtensions(this.reader));
                        break;
                    default:
                        BaseEffectReader.skipElement(this.reader.getNumbering());
                        continue;
                }
            } else {
                return result;
            }
        }
    }
}

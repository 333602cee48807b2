package app.layout;

import app.core.ComponentLocator;
import app.core.DateTimeValue;
import app.core.DoubleHash;
import app.core.Formatter;
import app.core.StringIndexMap;
import java.util.Iterator;

/**
 * Represents label settings of a cell range.
 */
public class CellFormat4 implements Cloneable {

    /**
     * Field types that can appear in a label text.
     */
    public static final StringIndexMap CELL_RANGE_WORDS = new StringIndexMap("CELLRANGE", "VALUE", "CATEGORYNAME", "SERIESNAME", "PERCENTAGE");

    /**
     * The integral index of the cell range.
     */
    public int cellIndex;

    /**
     * The INodeProperties associated with the reference range.
     */
    public CharDecoder attributes;

    /**
     * The style applied to this cell range.
     */
    public CmapByteReader styleCache;

    /**
     * The parent item of the reference range.
     */
    public Item2 chart;

    /**
     * The label text of the cell range.
     */
    public TextLabel label;

    /**
     * Data-points for the cell range.
     */
    public ParaContext list;

    /**
     * The border applied to the data-points of this cell range.
     */
    public CellStyle4 chartAxis;

    /**
     * The leader line's vertical offset from the label top; null (or NaN) makes the connector use
     * the label style's font size.
     */
    public Float customOffset;

    public final Float getCustomOffset() {
        return this.customOffset;
    }

    /**
     * Constructs a new CellFormat4 instance.
     *
     * @param attributes  the INodeProperties defining the cell range
     * @param parent      the parent item adapted for the cell range
     */
    public CellFormat4(CharDecoder attributes, Item2 parent) {
        super();

        // The attributes are wrapped in a new PropertySet3 rather than kept as the caller's
        // instance.
        this.attributes = new CharDecoder(attributes);
        this.chart = parent;
    }

    /**
     * Determines if the value the series is automatically selected.
     *
     * @return a bool result
     */
    public final boolean isAutoSet() {
        Object t = this.attributes.getProperty(1);
        // A missing attribute 1 counts as false.
        return (t != null) && (Boolean) t;
    }

    /**
     * Determines if the label is a custom list.
     *
     * @return a bool result
     */
    public final boolean hasCustomList() {
        // Returns false only when attribute 15 is present, the list is non-empty and attribute 16
        // is present. Short-circuiting means the list is built only when attribute 15 is present.
        if (this.attributes.hasProperty(15) && !getOrCreateList().isEmpty() && this.attributes.hasProperty(16)) {
            return false;
        }

        return true;
    }

    /**
     * Returns a copy of the cell range.
     *
     * @return a clone of the cell range
     */
    public final CellFormat4 copy() {
        // The shallow clone shares list, chartAxis, styleCache and chart with this instance. Only
        // attributes and label are replaced.
        CellFormat4 copy = (CellFormat4) cloneObject();

        if (this.attributes != null) {
            copy.attributes = this.attributes.cloneDeep();
        }

        if (this.label != null) {
            copy.label = this.label.copy();
        }

        return copy;
    }

    /**
     * Returns a value that controls the border drawn around the data point.
     *
     * @return a value that controls the border drawn around the data point.
     */
    public final CellStyle4 getOrCreateBorder() {
        if (chartAxis == null) {
            // Attribute 17 is used only when hasCustomList() is true, otherwise a new border is
            // made. Either result is cached.
            this.chartAxis = (attributes.getValue(17) != null) && hasCustomList() ? (CellStyle4) attributes.getValue(17) : new CellStyle4();
        }

        return this.chartAxis;
    }

    /**
     * Returns number format attributes for the cell range values.
     *
     * @return the number format attributes for the cell range values
     */
    public final NumberFormatSpec getFormat() {
        // May be null. The format methods then use their own default codes.
        return (NumberFormatSpec) attributes.getValue(5);
    }

    /**
     * Returns the DataPoints of the series.
     *
     * @return the DataPoints of the series
     */
    public final ParaContext getOrCreateList() {
        if (list == null) {
            // A list created here is cached only in the field and is not written back to attribute
            // 15.
            this.list = (attributes.getValue(15) == null) ? new ParaContext() : (ParaContext) attributes.getValue(15);
        }

        return this.list;
    }

    /**
     * Returns a text value that identifies the cell range.
     *
     * @return a text value that identifies the cell range
     */
    public String getLabel() {
        // CRLF is used only for chart types 7 and 8 with numbered and underlined set, wrapped,
        // selected cell and nested clear, no attribute 6 and no protection.
        if (((chart.getChartType() == 8) || (chart.getChartType() == 7)) && isNumbered() && isUnderlined() && !isWrapped() && !isSelectedCell() && !isNested() && !attributes.hasProperty(6) && !attributes.isProtected()) {
            return ControlChars.CHAR_CRLF;
        }

        return (String) attributes.getValue(6);
    }

    /**
     * Identifies the wrapped attribute of the cell range.
     *
     * @return <b>true</b> or <b>false</b> to identify the wrapped attribute
     *         of the cell range
     */
    public boolean isWrapped() {
        // Unboxing means a missing attribute 7 throws NullPointerException. The other flag getters
        // and the index getter behave the same way.
        return (Boolean) attributes.getValue(7);
    }

    /**
     * Identifies the numbered attribute of the cell range.
     *
     * @return <b>true</b> or <b>false</b> to identify the numbered attribute
     *         of the cell range
     */
    public boolean isNumbered() {
        return (Boolean) attributes.getValue(8);
    }

    /**
     * Identifies the hidden attribute of the cell range.
     *
     * @return <b>true</b> or <b>false</b> to identify the hidden attribute
     *         of the cell range
     */
    public boolean isHidden() {
        return (Boolean) attributes.getValue(14);
    }

    /**
     * Identifies the blank attribute of the cell range.
     *
     * @return <b>true</b> or <b>false</b> to identify the blank attribute
     *         of the cell range
     */
    public boolean isBlank() {
        return (Boolean) attributes.getValue(13);
    }

    /**
     * Identifies the reversed attribute of the cell range.
     *
     * @return <b>true</b> or <b>false</b> to identify the reversed attribute
     *         of the cell range
     */
    public boolean isReversed() {
        return (Boolean) attributes.getValue(9);
    }

    /**
     * Returns <b>true</b> or <b>false</b> to identify the underlined
     * attribute of the cell range.
     *
     * @return <b>true</b> or <b>false</b> to identify the underlined
     *         attribute of the cell range
     */
    public boolean isUnderlined() {
        return (Boolean) attributes.getValue(10);
    }

    /**
     * Identifies the reference index of the cell range.
     *
     * @return the reference index of the cell range
     */
    public int getIndex() {
        return (Integer) attributes.getValue(3);
    }

    /**
     * Identifies the selected cell attribute of the cell range.
     *
     * @return <b>true</b> or <b>false</b> to identify the selected cell
     *         attribute of the cell range
     */
    public boolean isSelectedCell() {
        return (Boolean) attributes.getValue(11);
    }

    /**
     * Identifies the nested cell attribute of the cell range.
     *
     * @return <b>true</b> or <b>false</b> to identify the nested attribute
     *         of the cell range
     */
    public boolean isNested() {
        return (Boolean) attributes.getValue(12);
    }

    /**
     * Identifies if the cell range has any of the following attributes:
     *
     * <pre>{@code [wrapped, numbered, blank, reversed, underlined, selected cell, nested, hidden]}</pre>
     *
     * @return <b>true</b> or <b>false</b> to identify if the cell range has
     *         a valid attribute
     */
    public boolean hasAnyFlag() {
        // Short-circuits, so flags after the first true one are never read.
        return isWrapped() || isNumbered() || isBlank() || isReversed() || isUnderlined() || isSelectedCell() || isNested() || isHidden();
    }

    /**
     * Returns a shallow copy of this cell range.
     *
     * @return a shallow copy of this cell range
     */
    public Object cloneObject() {
        try {
            // The class implements Cloneable, so the checked exception is only wrapped as
            // IllegalStateException.
            return clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Sets a INodeProperties value for the cell range.
     *
     * @param index identifies the value being set
     */
    public final void setIndex(int index) {
        this.attributes.setProperty(3, index);
    }

    /**
     * Sets the index of the cell in the range.
     *
     * @param cellIndex the index of the cell in the range
     */
    public final void setCellIndex(int cellIndex) {
        this.cellIndex = cellIndex;
    }

    /**
     * Appends a label part, preceded by the separator and a space when the
     * builder already holds text.
     *
     * @param builder the builder receiving the text
     * @param label   the part to append
     */
    public final void appendPart(StringBuilder builder, String label) {
        // The separator from getLabel() and a space go between parts, never before the first. For
        // example, parts "Sales" and "12" with label ";" give "Sales; 12".
        if (builder.length() != 0) {
            Formatter.appendNonNull(builder, getLabel());
            Formatter.appendNonNull(builder, " ");
        }

        Formatter.appendNonNull(builder, label);
    }

    /**
     * Returns a formatted percentage value from the specified series.
     *
     * @param series the series from which the percentage value is obtained
     * @return a formatted percentage value
     */
    public final String formatPercentage(ChartModel series) {
        // Without a number format, percentages use "0%".
        String format = (getFormat() != null) ? getFormat().getCode() : "0%";
        return DoubleHash.formatPercent(series.getDisplayData().getPercent(cellIndex, format), format);
    }

    /**
     * Returns a formatted number value from the specified text block value.
     *
     * @param number the text block value from which the number value is obtained
     * @return a formatted number value
     */
    public final String formatNumber(TextBlock number) {
        String format = (getFormat() != null) ? getFormat().getCode() : "";

        // When the percentage part is shown and the format is a percent format, the format becomes
        // null before the general-format test.
        if (isUnderlined() && PointFactory.isPercentFormat(format)) {
            format = null;
        }

        if (!NumberFormatSpec.isGeneral(format)) {
            // A missing point is formatted as 0.
            return DoubleHash.formatNumber((number != null) ? number.getHeight() : 0, format);
        }

        // A general format uses the point's own text, and a missing point gives "".
        return (number != null) ? number.getText() : "";
    }

    /**
     * Renders the cell range with the specified series.
     *
     * @param series the series to render
     */
    public final void render(ChartModel series) {
        // After the first render, label holds the built text, so later calls take the renderFields
        // branch on it.
        if (getCachedDefinition() == null) {
            String value;
            StringBuilder txt = new StringBuilder();

            // Parts are appended in a fixed order: series name, category, value, style value,
            // percentage, total.
            if (isSelectedCell()) {
                appendPart(txt, series.getDisplayName());
            }

            if (isNumbered()) {
                TextBlock point = series.getLocalData().getValue(this.cellIndex);

                if (point.isEmpty()) {
                    DateTimeValue date = DateTimeValue.fromValue(point.getHeight());
                    Endpoints2 range = ComponentLocator.tryCast(chart, Endpoints2.class);

                    if (range != null) {
                        // Dates are shifted by the axis start only when the chart is an
                        // Endpoints2.
                        date = PointFactory.adjustAxis(date, range.getStart().getGapWidth());
                    }

                    value = date.format(PointFactory.normalizeDateFormat(series.getLocalData().getSource().getFormatCode()));
                } else {
                    value = point.getText();
                }

                appendPart(txt, value);
            }

            if (isNested()) {
                appendPart(txt, formatNumber(series.getDisplayData().getValue(this.cellIndex)));
            }

            if (isWrapped()) {
                appendPart(txt, formatNumber(series.getStyleData().getValue(this.cellIndex)));
            }

            if (isUnderlined()) {
                appendPart(txt, formatPercentage(series));
            }

            if (isHidden()) {
                appendPart(txt, series.getTotalData().getValue(this.cellIndex).getText());
            }

            // Setting label also makes getCachedDefinition() non-null for later calls.
            this.label = PointFactory.fromString(txt.toString());
        } else {
            renderFields(getCachedDefinition(), series);
        }
    }

    /**
     * Renders the fields defined in the specified text, using the specified series.
     *
     * @param label  text containing fields used to render the series label
     * @param series the series used for label rendering
     */
    public final void renderFields(TextLabel label, ChartModel series) {
        // A null label or body leaves every run unchanged.
        if ((label != null) && (label.getFieldRef() != null)) {
            // search all children of the label ...
            for (Iterator<Paragraph> iterParagraphs = label.getFieldRef().getItems().iterator(); iterParagraphs.hasNext();) {
                for (final CopyableNode2 document : iterParagraphs.next().getChildren()) {
                    TypedStyle run = ComponentLocator.tryCast(document, TypedStyle.class);

                    // ... to find all field nodes.
                    if (run != null) {
                        // Field types are matched by their position in CELL_RANGE_WORDS. An
                        // unknown type leaves the run untouched.
                        switch (CELL_RANGE_WORDS.indexOf(run.getType())) {
                            case 0:
                                run.setName(series.getTotalData().getValue(this.cellIndex).getText());
                                break;

                            case 1:
                                run.setName(formatNumber(series.getDisplayData().getValue(this.cellIndex)));
                                break;

                            case 2:
                                run.setName(series.getLocalData().getValue(this.cellIndex).getText());
                                break;

                            case 3:
                                run.setName(series.getDisplayName());
                                break;

                            case 4:
                                run.setName(formatPercentage(series));
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the parent item of the cell range.
     *
     * @param parent the parent item of the cell range
     */
    public final void setParent(Item2 parent) {
        this.chart = parent;
    }

    /**
     * Returns the index of the cell in the range.
     *
     * @return the index of the cell in the range
     */
    public final int getCellIndex() {
        return this.cellIndex;
    }

    /**
     * Returns the INodeProperties attributes of the cell range.
     *
     * @return the INodeProperties attributes of the cell range
     */
    public final CharDecoder getAttributes() {
        return this.attributes;
    }

    /**
     * Returns the list stored as attribute 18, creating it when missing.
     *
     * @return the list stored as attribute 18
     */
    public final ParaContext getOrCreateAttribute() {
        if (attributes.getValue(18) == null) {
            // The new list is stored back so later calls return the same instance.
            attributes.setProperty(18, new ParaContext());
        }

        return (ParaContext) attributes.getValue(18);
    }

    /**
     * Returns the label text defined for the cell range.
     *
     * @return the label text defined for the cell range, or null
     */
    public final TextLabel getCachedDefinition() {
        if (label == null) {
            // Loaded lazily from attribute 16. While that is null, the lookup repeats on every
            // call.
            label = (TextLabel) attributes.getValue(16);
        }

        return this.label;
    }

    /**
     * Returns the style of the cell range, merging the owner's style with
     * the local one when both exist.
     *
     * @return a CmapByteReader instance or null
     */
    public final CmapByteReader getStyle() {
        if ((styleCache == null)) {
            CmapByteReader globalStyle = (CmapByteReader) attributes.getOwnerProperty();
            CmapByteReader localStyle = (CmapByteReader) attributes.getProperty(4);

            if ((globalStyle != null) && (localStyle != null)) {
                // The owner's layout is copied, and the local x and y positions are applied
                // to the copy.
                CmapByteReader mergedStyle = globalStyle.copy();

                mergedStyle.setX(localStyle.getX());
                mergedStyle.setY(localStyle.getY());

                styleCache = mergedStyle;
            } else {
                // Without both styles, attribute 4 is used as is. A null result is not cached and
                // is looked up again on the next call.
                styleCache = (CmapByteReader) attributes.getValue(4);
            }
        }

        return styleCache;
    }

    /**
     * Returns the count of repeated labels in the cell range.
     *
     * @return count of repetitions
     */
    public final int getRepeatCount() {
        // Unboxing means a missing attribute 2 throws NullPointerException.
        return (Integer) attributes.getValue(2);
    }

}

/*
 * Writes the ODF style:table-cell-properties element for one cell. writeCell replaces the shared
 * props, has collectProperties fill it from the cell's property set and, when a border style turns
 * up, again from that style's revision properties. It then writes background, vertical alignment,
 * padding and border for top, bottom, left and right, writing mode and wrap option. writePadding
 * and writeBorder read props, so they work only after collectProperties has filled it.
 */
package app.layout;

import app.core.Text2;

/**
 * Writes table cell properties.
 */
public final class TableCellWriter2 {

    /**
     * Collected cell properties.
     */
    public DefaultGroupShape props;

    /**
     * Owning document writer.
     */
    public OdfDocumentWriter context;


    public TableCellWriter2(OdfDocumentWriter context) {
        this.context = context;
    }

    /**
     * Only a positive offset is written, converted by formatTwips; zero or negative offsets write
     * no padding attribute.
     */
    public final void writePadding(String sideName) {
        int value = props.getOffset(sideName);

        if (value > 0) {
            context.getXmlWriter().writeAttribute(Text2.format("fo:padding-{0}", sideName), context.formatTwips(value));
        }
    }

    /**
     * Writes the border of the given side when it is visible.
     */
    public final void writeBorder(String sideName) {
        // An invisible side writes nothing; a visible side writes both its border and its line
        // width.
        if (!BorderSet2.isVisible(props.getStyleMap().getSide(sideName))) {
            return;
        }

        final BorderSet2 set = props.getStyleMap();
        context.writeBorder(set, sideName);
        context.writeBorderLineWidth(set, sideName);
    }

    /**
     * Writes table cell.
     */
    public final void writeCell(ContentNode4 container) {
        final OdfXmlWriter writer = context.getXmlWriter();
        // A new props object per call keeps one cell's values out of the next cell.
        props = new DefaultGroupShape();

        collectProperties(container, container.getProperties());
        // The second pass runs only when the first found property 10010; entries that matchesEntry
        // accepts are skipped, and the row fallbacks at the end of collectProperties run again.
        if (props.getBorderStyle() != null) {
            collectProperties(container, (CellPropertySet) props.getBorderStyle().getRevisionProperties());
        }

        writer.writeLabeled("style:table-cell-properties");

        writer.writeAttribute("fo:background-color", props.getBackgroundColor());
        writer.writeAttribute("style:vertical-align", props.getVerticalAlign());

        // Top edge.
        writePadding("top");
        writeBorder("top");

        // Bottom edge.
        writePadding("bottom");
        writeBorder("bottom");

        // Left edge.
        writePadding("left");
        writeBorder("left");

        writePadding("right");
        writeBorder("right");

        // When isEnabled6 is true, neither the glyph orientation nor the writing mode is written.
        if (!context.getSaveOptions().isEnabled6()) {
            if ("tb-lr-v".equals(props.getWritingMode())) {
                // tb-lr-v is written as upright glyph orientation instead of a writing mode.
                writer.writeAttribute("style:glyph-orientation-vertical", "0");
            } else {
                writer.writeAttribute("style:writing-mode", props.getWritingMode());
            }
        }

        // Property 3180 is cast to Boolean: true writes wrap, false writes no-wrap.
        writer.writeAttribute("fo:wrap-option", (Boolean) container.getProperties().getItem(3180) ?
                "wrap" : "no-wrap");

        writer.endElement();
    }

    /**
     * Collects properties.
     */
    public final void collectProperties(ContentNode4 container, CellPropertySet set) {
        // Both start at 0 on each call, so the vertical alignment below uses only values from this
        // set; for example, a set without 3060 uses alignment 0.
        int writingMode = 0;
        int alignment = 0;

        for (int i = 0; i < set.getCount(); i++) {
            final int propertyId = set.keyAt(i);
            final Object value = set.getValue(i);
            // Entries that props reports as already matching are skipped before the switch.
            if (props.matchesEntry(propertyId, value)) {
                continue;
            }

            switch (propertyId) {
                case 3050:
                    // The raw writing mode number is kept for the vertical alignment as well as
                    // turned into a name.
                    props.setWritingMode(ShapeNames.writingModeName(writingMode = (Integer) value));
                    break;
                case 3060:
                    alignment = (Integer) value;
                    break;
                case 3070:
                    // The four offset cases read their value from a set getter, not from the
                    // entry's value.
                    props.setTopOffset(set.getFirstIndent());
                    break;
                case 3080:
                    props.setBottomOffset(set.getSpacingBefore());
                    break;
                case 3090:
                    props.setLeftOffset(set.getSpacingAfter());
                    break;
                case 3100:
                    props.setRightOffset(set.getKeepLines());
                    break;

                case 3020:
                case 3150:
                case 3160:
                case 3190:
                case 3200:
                case 3210:
                case 3220:
                case 3900:
                    // These ids are reported to warnUnsupportedModifier and otherwise ignored.
                    context.warnUnsupportedModifier(propertyId, "cell", true, false);
                    break;

                case 3170:
                    props.setBackgroundColor(BorderMerger.toBlendedHexColor((InheritableAttributes) value));
                    break;

                case 10010:
                    // Storing a border style here is what triggers the second pass in writeCell.
                    props.setBorderStyle((RevisionAuthor) value);
                    break;

                default:
                    break;
            }
        }

        // Vertical alignment combines the alignment, the writing mode and property 1320 of the
        // start marker, which defaults to 0.
        props.setVerticalAlign(ShapeNames.cellVerticalAlign(alignment, writingMode,
                (int) container.getStartMarker().getPropertyValue(1320, 0)));

        final ShapeNode6 row = container.getParentSection();
        final CellProperties rowProps = row.getProperties();
        final CellPropertySet containerProps = container.getProperties();
        final BorderSet2 borderSet = props.getStyleMap();

        // Each empty cell border side falls back to a row border chosen by position: a cell in the
        // first row with empty 3110 gets getOutline, otherwise getGradientMid. The last row gives
        // getGlow for 3130, the first cell gives getShadow for 3120, and the last cell gives
        // getGradientEnd for 3140.
        if (BorderSet2.isEmpty(containerProps.getLeftIndent())) {
            borderSet.setSide(3110, row.isFirstInParent() ?
                    rowProps.getOutline() : rowProps.getGradientMid());
        }

        if (BorderSet2.isEmpty(containerProps.getFirstLineIndent())) {
            borderSet.setSide(3130, row.isLastInParent() ?
                    rowProps.getGlow() : rowProps.getGradientMid());
        }

        if (BorderSet2.isEmpty(containerProps.getRightIndent())) {
            borderSet.setSide(3120, container.isFirstInParent() ?
                    rowProps.getShadow() : rowProps.getGradientStart());
        }

        if (BorderSet2.isEmpty(containerProps.getHangingIndent())) {
            borderSet.setSide(3140, container.isLastInParent() ?
                    rowProps.getGradientEnd() : rowProps.getGradientStart());
        }

        CellProperties properties = container.getParentSection().getProperties();
        // Integer.MIN_VALUE counts as unset: top and bottom come from row properties 4300 and
        // 4310, left from getPriority and right from getLength.
        if (props.getTopOffset() == Integer.MIN_VALUE) {
            props.setTopOffset(((Integer) properties.getOrDefault(4300)));
        }
        if (props.getBottomOffset() == Integer.MIN_VALUE) {
            props.setBottomOffset(((Integer) properties.getOrDefault(4310)));
        }
        if (props.getLeftOffset() == Integer.MIN_VALUE) {
            props.setLeftOffset(properties.getPriority());
        }
        if (props.getRightOffset() == Integer.MIN_VALUE) {
            props.setRightOffset(properties.getLength());
        }
    }
}

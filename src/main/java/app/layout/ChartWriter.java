/*
 * Writes diagram layout options, language entries and category lists as elements through the
 * DocumentPartWriter taken from the exporter. writeChart opens the named element and derives a
 * namespace prefix from the text before ':'. It then writes option slots 0–8 in a fixed order
 * through writeChartOption, which skips any slot whose stored value is null, and closes the
 * element. writeLanguages and writeCategories write nothing when their array is null or empty.
 */
package app.layout;

import app.core.Text2;

public final class ChartWriter {
    /**
     * Maps slot i to one child element, and an index outside 0–8 writes nothing. Slots 1 and 2
     * unwrap an IndexValue, and slots 4–8 cast to Integer and pass it through an AttrValues
     * formatter, so a value of another type makes the cast throw ClassCastException.
     */
    public static void writeChartOption(int i, PropertyStore props, DocumentPartWriter writer, String prefix) {
        Object value = props.get(i);
        if (value == null) {
            return;
        }

        switch (i) {
            case 0:
                writer.writeElementIfAttributes(Text2.format("{0}:orgChart", prefix), "val", value);
                break;
            case 1:
                writer.writeElementIfAttributes(Text2.format("{0}:chMax", prefix), "val", ((IndexValue) value).getValue());
                break;
            case 2:
                writer.writeElementIfAttributes(Text2.format("{0}:chPref", prefix), "val", ((IndexValue) value).getValue());
                break;
            case 3:
                writer.writeElementIfAttributes(Text2.format("{0}:bulletEnabled", prefix), "val", value);
                break;
            case 4:
                writer.writeElementIfAttributes(Text2.format("{0}:dir", prefix), "val", AttrValues.formatDirection((Integer) value));
                break;

            case 5:
                writer.writeElementIfAttributes(Text2.format("{0}:hierBranch", prefix), "val", AttrValues.formatHierBranch((Integer) value));
                break;

            case 6:
                writer.writeElementIfAttributes(Text2.format("{0}:animOne", prefix), "val", AttrValues.formatBranchMode((Integer) value));
                break;

            case 7:
                writer.writeElementIfAttributes(Text2.format("{0}:animLvl", prefix), "val", AttrValues.formatLevelMode((Integer) value));
                break;

            case 8:
                writer.writeElementIfAttributes(Text2.format("{0}:resizeHandles", prefix), "val", AttrValues.formatMatchMode((Integer) value));
                break;
        }
    }

    public static void writeChart(String elementName, PropertyStore info, AbstractDocxExporter task) {
        if (info == null) {
            return;
        }

        DocumentPartWriter writer = task.getWriter();
        // For "dgm:layoutNode" the prefix is "dgm", so slot 0 becomes "dgm:orgChart".
        String prefix = Text2.splitOnChar(elementName, ':')[0];
        // Every option element must be written between this open and the endElement below to nest
        // inside it.
        writer.writeLabeled(elementName);

        // The call order fixes the order of the child elements in the output; slots with no stored
        // value are simply absent.
        writeChartOption(0, info, writer, prefix);
        writeChartOption(1, info, writer, prefix);
        writeChartOption(2, info, writer, prefix);
        writeChartOption(3, info, writer, prefix);
        writeChartOption(4, info, writer, prefix);
        writeChartOption(5, info, writer, prefix);
        writeChartOption(6, info, writer, prefix);
        writeChartOption(7, info, writer, prefix);
        writeChartOption(8, info, writer, prefix);

        writer.endElement();
    }

    public static void writeLanguages(String s, StringPair3[] langs, AbstractDocxExporter task) {
        if (langs == null || langs.length == 0) {
            return;
        }

        DocumentPartWriter writer = task.getWriter();
        for (StringPair3 lang : langs) {
            // Each language gets its own element named s. The lang attribute goes through
            // writeNonEmptyAttribute, while val is always written.
            writer.writeLabeled(s);
            writer.writeNonEmptyAttribute("lang", lang.getName());
            writer.writeAttribute("val",lang.getValue());
            writer.endElement();
        }
    }

    public static void writeCategories(IndexedText[] categories, AbstractDocxExporter task) {
        if (categories == null || categories.length == 0) {
            return;
        }

        DocumentPartWriter writer = task.getWriter();
        // All categories share one dgm:catLst wrapper, and each dgm:cat carries the text as type
        // and the index as pri.
        writer.writeLabeled("dgm:catLst");

        for (IndexedText cat : categories) {
            writer.writeElementIfAttributes("dgm:cat", "type", cat.getText(), "pri", cat.getIndex());
        }

        writer.endElement();
    }
}

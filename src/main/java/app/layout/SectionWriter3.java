/*
 * Writes the style:section-properties element of an ODF section from a keyed property store.
 * readProperties walks the store into a fresh CellRef2 state, counts recognised non-null values in
 * rowIndex and warns about unsupported keys. It also fills a default gap and a column-balance
 * flag. writeSection calls it for the node's properties and, when a revision author was found,
 * again for the revision properties. It then writes the columns from the state left by the last
 * call. writeColumns turns the stored widths into relative-width column elements, splitting each
 * gap between neighbouring columns as indents.
 */
package app.layout;

import app.core.Text2;

public final class SectionWriter3 {

    public CellRef2 state;
    public OdfDocumentWriter writer;

    public SectionWriter3(OdfDocumentWriter writer) {
        this.writer = writer;
    }

    /**
     * Returns null for zero, so a column side with no neighbouring gap gets a null indent rather
     * than a formatted zero.
     */
    public final String resolveString(int k) {
        if (k != 0) {
            return writer.formatTwips(k);
        }
        return null;
    }

    public final void writeSection(DocumentNode node) {
        OdfXmlWriter xc = writer.getXmlWriter();
        readProperties(node.getPropertyStore());
        if (this.state.text != null) {
            // This call builds a new state, so values read from the node's own store are replaced
            // rather than merged.
            readProperties(this.state.text.getRevisionProperties());
        }
        if (this.state.rowIndex <= 0) {
            return;
        }
        xc.writeLabeled("style:section-properties");
        // The column-balance flag always comes from the state filled during reading.
        xc.writeAttribute("text:dont-balance-text-columns", this.state.formula);
        writeColumns();
        xc.endElement();
    }

    public final CellRef2 readProperties(ElementNode4 props) {
        // Each call discards the previous state; covered starts false and is set only by key 2360.
        this.state = new CellRef2();

        this.state.covered = false;
        for (int index = 0; index < props.getCount(); ++index) {
            int key = props.keyAt(index);
            Object value = props.getValue(index);
            // Null values are skipped and never counted.
            if (value != null) {
                // The count is raised first and undone in the default branch, so only listed keys,
                // including the ones that only warn, add to rowIndex.
                ++this.state.rowIndex;
                switch (key) {
                    case 10010: {
                        state.text = (RevisionAuthor) value;
                        break;
                    }
                    case 2060: {
                        state.hidden = (Boolean) value;
                        break;
                    }
                    case 2380: {
                        state.cellStyle = (ItemList16) value;
                        break;
                    }
                    case 2360: {
                        state.covered = (Boolean) value;
                        break;
                    }
                    case 2350: {
                        state.columnIndex = (Integer) value;
                        break;
                    }
                    case 2370: {
                        state.styleName = writer.formatTwips((Integer) value);
                        break;
                    }

                    // These keys are reported as unsupported for sections with one flag pair; key
                    // 2250 uses the opposite pair.
                    case 2220:
                    case 2080:
                    case 2090:
                    case 2100:
                    case 2070:
                    case 2600:
                    case 2610:
                    case 2620:
                    case 2630:
                    case 2020:
                    case 2170:
                    case 2190:
                    case 2230:
                    case 2312:
                    case 2340:
                    case 2410:
                    case 2420:
                    case 2430:
                    {
                        writer.warnUnsupportedModifier(key, "section", true, false);
                        break;
                    }
                    case 2250: {
                        writer.warnUnsupportedModifier(key, "section", false, true);
                        break;
                    }
                    default: {
                        --this.state.rowIndex;
                        break;
                    }
                }
            }
        }
        // Without key 2370 the gap falls back to the page-setup default for that key, formatted
        // the same way.
        if (this.state.styleName == null) {
            this.state.styleName = writer.formatTwips((Integer) PageSetup.getOption(2370));
            ++this.state.rowIndex;
        }
        // The balance attribute comes from a document layout option, not from the store.
        this.state.formula = (writer.getDocument().getLayoutOptions().isOption5() ? "true" : "false");
        ++this.state.rowIndex;
        return this.state;
    }

    public final void writeColumns() {
        OdfXmlWriter xc = writer.getXmlWriter();
        ItemList16 widths = this.state.cellStyle;
        xc.writeLabeled("style:columns");
        // The column count is taken from key 2350 and not from the number of width entries.
        xc.writeAttribute("fo:column-count", Integer.toString(this.state.columnIndex));
        // The gap attribute is written when there are no explicit widths or when covered is set.
        if (widths == null || widths.size() == 0 || this.state.covered) {
            xc.writeAttribute("fo:column-gap", this.state.styleName);
        }
        if (this.state.hidden) {
            xc.writeSimple("style:column-sep");
        }
        if (widths != null) {
            // Each gap is split in half between neighbouring columns: widths 100 and 200 with a 40
            // gap after the first give rel-widths 120 and 220, with end-indent 20 on the first and
            // start-indent 20 on the second.
            for (int i = 0; i < this.state.cellStyle.size(); ++i) {
                TwipPair values = this.state.cellStyle.get(i);
                int before = 0;
                int after = 0;
                if (i > 0) {
                    before = this.state.cellStyle.get(i - 1).getSecondTwips() / 2;
                }
                // The last column's own gap value is never used.
                if (i < this.state.cellStyle.size() - 1) {
                    after = values.getSecondTwips() / 2;
                }
                writer.getXmlWriter().writeElementIfAttributes("style:column",
                        "style:rel-width", Text2.format("{0}*", values.getFirstTwips() + before + after),
                        "fo:start-indent", this.resolveString(before),
                        "fo:end-indent", this.resolveString(after));
            }
        }
        xc.endElement();
    }
}

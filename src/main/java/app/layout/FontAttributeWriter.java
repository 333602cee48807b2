/*
 * Writes RTF character-formatting control words for one RunProperties3 through the document's
 * writer. writeRun reads the run's bidi and ltr levels to choose the pair of control words that
 * open two passes over the run's items. In each pass writeAttributes maps item keys to words,
 * using the "a"-prefixed forms when alternate is set. runProps is shared state set by writeRun, so
 * writeAttributes and writeToggle require writeRun to have run first.
 */
package app.layout;

import app.core.Text2;

public final class FontAttributeWriter {
    public RunProperties3 runProps;
    public ReaderContext document;
    public RtfWriter2 writer;

    public FontAttributeWriter(ReaderContext document) {
        this.document = document;
        this.writer = document.getCharMap();
    }

    public final void writeAttributes(boolean alternate, boolean override) throws Exception {
        // override selects the spacing list instead of the font list; each branch accepts one key
        // from each list (60 and 250, 190 and 350, 340 and 380, and so on), so both lists share
        // the same mapping.
        for (IndexedValue k : override ? this.runProps.getSpacingItems() : this.runProps.getFontItems()) {
            Object obj = k.getValue();
            int index = k.getIndex();
            if (index == 60 || index == 250) {
                this.writer.writeOptionalGroup(alternate ? "\\ab" : "\\b", ((BoolEx) obj).booleanValue());
            } else if (index == 70 || index == 260) {
                this.writer.writeOptionalGroup(alternate ? "\\ai" : "\\i", ((BoolEx) obj).booleanValue());
            } else if (index == 190 || index == 350) {
                this.writer.writeControlText(alternate ? "\\afs" : "\\fs", (Integer) obj);
            } else if (index == 230 || index == 270) {
                // Font index words are written only in the alternate pass; the plain pass skips
                // these keys.
                if (alternate) {
                    this.writer.writeControlText("\\af", this.document.getFontIndex(StringEncoder.resolveName(obj, this.document.getDocumentModel().getContentNode())));
                }
            } else if (index == 340 || index == 380) {
                if (alternate) {
                    this.writer.writeControlText("\\alang", (Integer) obj);
                } else {
                    // When the run has the extra flag, \lang gets 1024 while \langnp still carries
                    // the run's own value.
                    this.writer.writeControlText("\\lang", this.runProps.hasExtra() ? 1024 : (Integer) obj);
                    this.writer.writeControlText("\\langnp", (Integer) obj);
                }
            } else if (index == 390) {
                // Key 390 produces output only in the plain pass.
                if (!alternate) {
                    this.writer.writeControlText("\\langfe", this.runProps.hasExtra() ? 1024 : (Integer) obj);
                    this.writer.writeControlText("\\langfenp", (Integer) obj);
                }
            } else {
                Text2.format("Unhandled font attribute: {0}", k.getIndex());
            }
        }
    }

    public final void writeRun(RunProperties3 runProps, boolean applyText) throws Exception {
        this.runProps = runProps;
        // With applyText, only a plain pass over the font items is written, with no direction
        // words.
        if (applyText) {
            this.writeAttributes(false, false);
            return;
        }
        // No output at all when both lists are empty.
        if (runProps.getFontItems().size() == 0 && this.runProps.getSpacingItems().size() == 0) {
            return;
        }
        // Each level pair picks the words and lists for the two passes: bidi 2 with ltr 0 writes
        // \ltrch and the font items in alternate form, then \rtlch and the spacing items in plain
        // form.
        if (this.runProps.getBidiLevel() == 2 && this.runProps.getLtrLevel() == 0) {
            this.writeToggle("\\ltrch", false, "\\rtlch", true);
        } else if ((this.runProps.getBidiLevel() == 0 && this.runProps.getLtrLevel() == 0) || (this.runProps.getBidiLevel() == 1 && this.runProps.getLtrLevel() == 0)) {
            this.writeToggle("\\rtlch", true, "\\ltrch", false);
        } else if (this.runProps.getBidiLevel() == 0 && this.runProps.getLtrLevel() == 2) {
            this.writeToggle("\\fcs0", false, "\\fcs1", true);
        } else if (this.runProps.getBidiLevel() == 0 && this.runProps.getLtrLevel() == 1) {
            this.writeToggle("\\fcs1", true, "\\fcs0", false);
        } else if (this.runProps.getBidiLevel() == 1 && this.runProps.getLtrLevel() == 1) {
            this.writeToggle("\\rtlch\\fcs1", true, "\\ltrch\\fcs0", false);
        } else if (this.runProps.getBidiLevel() == 1 && this.runProps.getLtrLevel() == 2) {
            this.writeToggle("\\rtlch\\fcs0", false, "\\ltrch\\fcs1", true);
        } else if (this.runProps.getBidiLevel() == 2 && this.runProps.getLtrLevel() == 1) {
            this.writeToggle("\\ltrch\\fcs1", false, "\\rtlch\\fcs0", true);
        } else if (this.runProps.getBidiLevel() == 2 && this.runProps.getLtrLevel() == 2) {
            this.writeToggle("\\ltrch\\fcs0", false, "\\rtlch\\fcs1", true);
        } else {
            this.writeAttributes(false, false);
        }
    }

    /**
     * The first word and the alternate pass are written before the second word and the plain pass;
     * override and requireTruth choose each pass's list.
     */
    public final void writeToggle(String controlWord, boolean override, String prefix, boolean requireTruth) throws Exception {
        this.writer.writeIfValid(controlWord);
        this.writeAttributes(true, override);
        this.writer.writeIfValid(prefix);
        this.writeAttributes(false, requireTruth);
    }

}

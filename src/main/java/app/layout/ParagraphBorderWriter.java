/*
 * Writes the document's paragraph group table as an RTF group, with one nested group per entry
 * holding its numbers, indents, spacing and any styled borders. An empty collection writes
 * nothing, and an open group is ended before the table starts.
 */
package app.layout;

public final class ParagraphBorderWriter {
    public static void writeParagraphTable(ReaderContext context) throws Exception {
        ShapeCollection entries = context.getDocumentModel().getRanges();
        if (entries.size() == 0) {
            return;
        }
        RtfWriter2 rtfWriter2 = context.getCharMap();
        rtfWriter2.endGroupIfOpen();
        rtfWriter2.openNamedGroup("\\*\\pgptbl");
        for (int i = 0; i < entries.size(); i++) {
            StyleEntry3 borderStack = entries.getItem(i);
            rtfWriter2.openNamedGroup("\\pgp");
            // Entries are numbered from one by the position of their style id in the same
            // collection, so a style id at position 0 writes 1.
            rtfWriter2.writeControlText("\\ipgp", entries.indexOf(borderStack.getStyleId()) + 1);
            rtfWriter2.writeControlText("\\itap", borderStack.getDepth());
            // Attributes 1592 to 1595 are written as left indent, right indent, space before and
            // space after.
            rtfWriter2.writeControlText("\\li", (Integer) borderStack.getAttributes().getOrDefault(1592));
            rtfWriter2.writeControlText("\\ri", (Integer) borderStack.getAttributes().getOrDefault(1593));
            rtfWriter2.writeControlText("\\sb", (Integer) borderStack.getAttributes().getOrDefault(1594));
            rtfWriter2.writeControlText("\\sa", (Integer) borderStack.getAttributes().getOrDefault(1595));
            writeBorder(context, "\\brdrt", borderStack.getAttributes().getTop());
            writeBorder(context, "\\brdrl", borderStack.getAttributes().getLeft());
            writeBorder(context, "\\brdrb", borderStack.getAttributes().getBottom());
            writeBorder(context, "\\brdrr", borderStack.getAttributes().getRight());
            rtfWriter2.closeGroup();
            rtfWriter2.newline();
        }
        rtfWriter2.closeGroup();
        rtfWriter2.newline();
    }

    public static void writeBorder(ReaderContext context, String borderToken, BorderSpec2 border) throws Exception {
        // A border with no style writes neither its keyword nor its details.
        if (border.hasStyle()) {
            context.getCharMap().writeIfValid(borderToken);
            BorderWriter.writeBorderIfPresent(context, border);
        }
    }
}

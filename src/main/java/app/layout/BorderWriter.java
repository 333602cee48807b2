/*
 * Emits the RTF control words for one border through the context's RtfWriter2. It first chooses
 * between an art-border encoding and a plain style word, then appends width, colour, spacing and
 * two flags in a fixed order. writeBorderIfPresent is the guarded entry that skips borders whose
 * hasStyle() is false.
 */
package app.layout;

import app.core.UnitConverter2;

public final class BorderWriter {
    public static void writeBorder(ReaderContext context, BorderSpec2 border) throws Exception {
        RtfWriter2 writer = context.getCharMap();
        int widthUnits;
        // Wide borders write \brdrart with a value that RtfWordTables maps from the style, and
        // convert the width with RtfWordTables.toRtfUnits. Other borders write the style word from
        // BorderAndHeaderTables and convert the width with UnitConverter2.toTwentieths.
        if (border.isWide()) {
            writer.writeControlText("\\brdrart", RtfWordTables.fromRtfOffset(border.getStyle()));
            widthUnits = RtfWordTables.toRtfUnits(border.getWidthValue());
        } else {
            writer.writeIfValid(BorderAndHeaderTables.borderStyleName(border.getStyle()));
            widthUnits = UnitConverter2.toTwentieths(border.getWidthValue());
        }
        // widthUnits comes from whichever branch ran, so both paths share this \brdrw word. The
        // colour index is looked up by the border's kind through the context. The \brsp spacing
        // always goes through toTwentieths, whichever branch ran.
        writer.writeControlText("\\brdrw", widthUnits);
        writer.writeControlText("\\brdrcf", context.getColorIndex(border.getKind()));
        writer.writeControlText("\\brsp", UnitConverter2.toTwentieths(border.getDistanceValue()));
        writer.writeBoolField("\\brdrframe", border.isVisible());
        writer.writeBoolField("\\brdrsh", border.isDotted());
    }

    public static void writeBorderIfPresent(ReaderContext context, BorderSpec2 border) throws Exception {
        if (border.hasStyle()) {
            writeBorder(context, border);
        }
    }
}

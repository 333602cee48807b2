/*
 * Writes a border's control words through the context's RtfWriter2, choosing by the attribute
 * level which of the names s, s1, s2 and s3 appear and with what values. When written, s1 carries
 * the paragraph-spec color index and s2 the font-spec color index. Level 0 writes s2 before s1,
 * while level 1 and the general case write s1 first.
 */
package app.layout;

public final class CellBorders2 {
    public static void writeBorders(ReaderContext ctx, InheritableAttributes in, String s, String s1, String s2, String s3) throws Exception {
        RtfWriter2 rtf = ctx.getCharMap();
        switch (in.getLevel()) {
            case 0:
                rtf.writeIfChanged(s2, ctx.getColorIndex(in.getFontSpec()), 0);
                rtf.writeControlText(s1, ctx.getColorIndex(in.getParaSpec()));
                return;

            case 1:
                rtf.writeControlText(s, 10000);
                rtf.writeIfChanged(s1, ctx.getColorIndex(in.getParaSpec()), 0);
                rtf.writeControlText(s2, ctx.getColorIndex(in.getFontSpec()));
                return;

            default:
                // Level 65535 writes nothing at all.
                if (in.getLevel() != 65535){
                // Any other level becomes a fraction through ShapeNames.percentFraction. When s3
                // is given, it replaces the s width word entirely.
                double borderWidth = ShapeNames.percentFraction(in.getLevel());
                if (s3 == null) {
                    rtf.writeControlText(s, RtfWordTables.toFixedPoint(borderWidth));
                }
                else { 
                    rtf.writeIfValid(s3);
                }
                rtf.writeControlText(s1, ctx.getColorIndex(in.getParaSpec()));
                rtf.writeControlText(s2, ctx.getColorIndex(in.getFontSpec()));
            }
                return;
        }
    }
}

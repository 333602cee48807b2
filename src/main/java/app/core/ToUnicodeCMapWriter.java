/*
 * Writes the body of a CMap for one font's used characters: a count line, one line per code
 * mapping, then an end keyword. Codes up to 255 print as a hex byte, and larger ones go through
 * formatCharCode.
 */
package app.core;

public final class ToUnicodeCMapWriter extends CMapWriter
{
    public GlyphMapper font;

    public ToUnicodeCMapWriter(GlyphMapper f)
    {
        super(false);
        font = f;
    }

    public static String hexCode(int code)
    {
        return code <= 255 ? StringUtil2.toHexByte(code) : formatCharCode(code);
    }

    @Override
    public final void writeBody(PdfWriter writer) throws Exception
    {
        IntPair[] mappings = FontDictionaryBuilder.getMappings(font.getCache());
        int i;
        IntPair mapping;
        // Embeddable fonts with a CID map get a CID section that maps each code to a CID. All
        // other fonts get a bf section that maps each code to a code or a glyph name.
        if (font.getFont().isEmbeddable() && font.getFont().hasCidMap()) {
            writer.writeFormattedLine("{0} begincidchar", CharUtil.formatInt(mappings.length));
            for (i = 0; i < mappings.length; ++i) {
                mapping = mappings[i];
                int gi = mapping.getSecond();
                IntMap<Integer> cidMap = font.getFont().getIndexMap();
                // A glyph index missing from the index map is written as CID 0.
                int cid = !cidMap.containsKey(gi) ? 0 : cidMap.get(gi);
                writer.writeFormattedLine3("<{0}>{1}", hexCode(mapping.getFirst()), Integer.toString(cid));
            }

            writer.writeLine("endcidchar");
        } else {
            writer.writeFormattedLine("{0} beginbfchar", CharUtil.formatInt(mappings.length));
            for (i = 0; i < mappings.length; ++i) {
                mapping = mappings[i];
                String target;
                // A code of 255 or less maps to its own hex value, while a larger code maps to the
                // /name from getGlyphName.
                if (mapping.getFirst() <= 255) {
                    target = Text2.format("<{0}>", hexCode(mapping.getFirst()));
                } else {
                    target = Text2.format("/{0}", FontDictionaryBuilder.getGlyphName(mapping.getFirst()));
                }
                writer.writeFormattedLine3("<{0}>{1}", hexCode(mapping.getFirst()), target);
            }

            writer.writeLine("endbfchar");
        }
    }
}

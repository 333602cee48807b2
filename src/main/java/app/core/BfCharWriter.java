/*
 * Writes one bfchar block of a CMap. The font key's code points first pass through
 * GlyphUtil.removeDuplicates. It then writes a count line, one hex code and code point pair per
 * entry, and endbfchar.
 */
package app.core;

public final class BfCharWriter extends CMapWriter {

	public FontKey mapping;

	@Override
	public final void writeBody(PdfWriter writer) throws Exception {
		IntMap<Integer> codePoints = GlyphUtil.removeDuplicates(mapping.getCodePoints());

		writer.writeFormattedLine("{0} beginbfchar", Numbers.formatCount(codePoints.size()));
		for (int i = 0; i < codePoints.size(); i++) {
			int code = codePoints.keyAt(i);
			int codePoint = codePoints.valueAt(i);
			writer.writeFormattedLine3("<{0}><{1}>", Numbers.formatHex(code), CMapWriter.formatCharCode(codePoint));
		}
		writer.writeLine("endbfchar");
	}

	public BfCharWriter(FontKey mapping) { super(true); this.mapping = mapping; }
}

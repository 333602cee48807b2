/*
 * Writes a TrueType font as a PostScript Type 42 font dictionary. addTable and setSfntVersion
 * collect tables and the version before writeTo runs. writeTo emits the font header, FontInfo and
 * CharStrings, then the sfnts array. That array holds the header and directory from buildSfntData,
 * followed by each table's bytes as a zero-padded hex string in the map's iteration order. The
 * directory offsets assume that same order and padding.
 */
package app.core;

import java.util.Iterator;
import java.util.Map;

public final class Type42FontWriter implements FontTableSink {
	public FontInfo2 font;
	public PostTable metrics;
	public IntPair[] glyphs;
	public IndexedMap<byte[]> tables;
	/**
	 * Used as the sfnt header version unless setSfntVersion replaces it before writeTo.
	 */
	public int version = 0x10000;

	public Type42FontWriter(FontInfo2 font, PostTable metrics, IntPair[] glyphs) {
		this.font = font;
		this.metrics = metrics;
		this.glyphs = glyphs;
		tables = new IndexedMap<byte[]>(true);
	}

	// Writes the data as a hex string, padded with zeros to a multiple of 4 bytes
	public static void writeHexBytes(Output output, byte[] data) throws Exception {
		output.writeRaw("<");

		StringBuilder sb = new StringBuilder();
		// Pads to a 4-byte boundary; e.g. 5 bytes are written as 8, with the last three as 00.
		int paddedLength = MathUtil.roundUp(data.length, 4);
		for (int i = 0; i < paddedLength; ++i) {
			// Breaks the line after every 36 bytes, which is 72 hex digits.
			if (i > 0 && i % 36 == 0) {
				sb.append("\r\n");
			}

			// Masking stops sign extension, so the byte -1 prints as ff.
			Formatter.appendFormat(sb, "{0:x2}", (i < data.length ? data[i] : 0) & 0xff);
		}

		output.writeText(sb.toString());
		output.writeRaw(">");
	}

	@Override
	public final void addTable(String tag, byte[] tableData) {
		tables.put(tag, tableData);
	}

	@Override
	public final void setSfntVersion(int version) {
		this.version = version;
	}

	@Override
	public final void writeTo(OutputPosition stream) throws Exception {
		Output output = new Output(stream);

		output.writeRaw("%!PS-TrueType font");
		output.writeRaw("<<");
		output.writeRaw("/FontType 42");
		output.writeRaw("/FontMatrix [ 1 0 0 1 0 0 ]");
		output.writeFormatted("/FontName ({0}) cvn", font.getFullName());
		// Each bound is scaled by units per em; e.g. 1024 with 2048 units per em gives 0.5.
		output.writeFormattedArgs("/FontBBox [{0} {1} {2} {3}]",
			CharUtil.formatDecimal(font.getLeftBearing() / (float) font.getUnitsPerEm()),
			CharUtil.formatDecimal(font.getRightBearing() / (float) font.getUnitsPerEm()),
			CharUtil.formatDecimal(font.getAdvanceWidth() / (float) font.getUnitsPerEm()),
			CharUtil.formatDecimal(font.getCapHeight() / (float) font.getUnitsPerEm())
		);
		output.writeRaw("/PaintType 0");
		output.writeRaw("/FontInfo");
		output.writeRaw("<<");
		output.writeFormatted("/FamilyName ({0})", font.getFamilyName());
		output.writeFormatted("/FullName ({0})", font.getFullName());
		output.writeFormatted("/UnderlinePosition {0}", CharUtil.formatDecimal(metrics.underlinePosition / (float) font.getUnitsPerEm()));
		output.writeFormatted("/UnderlineThickness {0}", CharUtil.formatDecimal(metrics.underlineThickness / (float) font.getUnitsPerEm()));
		output.writeFormatted("/ItalicAngle {0}", CharUtil.formatDecimal(metrics.italicAngle));
		output.writeFormatted("/isFixedPitch {0}", metrics.fixedPitch > 0 ? "true" : "false");
		output.writeRaw(">>");
		output.writeRaw("/Encoding ISOLatin1Encoding");
		output.writeRaw("/CharStrings <<");
		// A glyph whose second value is 0 is named after glyph 0, whatever its first value.
		for (int i = 0; i < glyphs.length; i++) {
			IntPair glyph = glyphs[i];
			output.writeFormattedArgs("/{0} {1}",
				FontDictionaryBuilder.glyphName(glyph.getSecond() == 0 ? 0 : glyph.getFirst()),
				glyph.getSecond());
		}

		output.writeRaw(">>");
		output.writeRaw("/sfnts [");
		// The header and directory come first, and each table is written after them in the same
		// order buildSfntData used to compute its offsets.
		byte[] sfntData = buildSfntData();
		writeHexBytes(output, sfntData);

		Iterator<Map.Entry<String, byte[]>> iterator = tables.iterator();
		while (iterator.hasNext()) {
			writeHexBytes(output, iterator.next().getValue());
		}

		output.writeRaw("]");
		output.writeRaw(">>");
		output.writeRaw("begin FontName currentdict end definefont pop");

		output.finish();
	}

	// Builds the sfnt header followed by one directory entry per table
	public final byte[] buildSfntData() throws Exception {
		ByteBuffer2 stream = new ByteBuffer2();
		try {
			OutputWriter2 writer = new OutputWriter2(stream);

			CmapSubtableHeader header = new CmapSubtableHeader();
			header.version = version;
			// The table count is stored in this field as it stands.
			header.segmentCountX2 = (short) tables.getCount();
			header.write(writer);

			// The first table starts after the header and 16 bytes per directory entry; e.g. a
			// 12-byte header and 3 tables give 60.
			int offset = (int) (stream.getPosition() + tables.getCount() * 16);
			for (Iterator<Map.Entry<String, byte[]>> iter = tables.iterator(); iter.hasNext(); ) {
				Map.Entry<String, byte[]> entry = iter.next();
				byte[] data = entry.getValue();

				Checksum tableHeader = new Checksum();
				tableHeader.tag = entry.getKey();
				tableHeader.length = data.length;
				tableHeader.offset = offset;
				tableHeader.checksum = Checksum.computeChecksum(data);

				tableHeader.write(writer);

				// Advances by the padded length, matching the padding in writeHexBytes; e.g. a
				// 5-byte table moves the offset by 8.
				offset += MathUtil.roundUp(data.length, 4);
			}

			// Holds only the header and directory; the table bytes themselves are written by
			// writeTo.
			return stream.toByteArray();
		} finally {
			stream.close();
		}
	}
}

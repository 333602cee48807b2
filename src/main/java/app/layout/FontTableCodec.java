/*
 * Serializes a font table as two consecutive sections, the font entries and an index of embedded
 * font data, and reads them back, recording each section's start and length in the document
 * record's tables97 pairs. Embedded font bytes go to a second writer or come from a second reader,
 * and the index stores offsets into that stream. Each entry begins with a length byte patched
 * after the entry is written, and reading walks entries until the recorded table length is used
 * up. Legacy versions have a shorter entry layout and no embedded section.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;
import app.core.StringUtils;

/**
 * Reads and writes the font table together with the embedded font data that
 * belongs to it.
 */
public final class FontTableCodec {

	/**
	 * Written when a font has no panose or signature bytes of its own, matching the 10 and 24
	 * bytes the reader expects.
	 */
	public static byte[] defaultPanose = new byte[10];
	public static byte[] defaultFontSignature = new byte[24];

	/** Writes the font table at the current position and adjusts metadata. */
	public static void writeFontTable(FontTable3 table, DocumentRecord version,
			BinaryWriter sink, BinaryWriter dataEmbed) throws Exception {
		version.tables97.property16.first = (int) sink.getSink().getPosition();
		IntPair5 range = version.tables97.property16;
		int despFonts = (int) sink.getSink().getPosition();
		sink.writeIntLE(table.getCount());
		for (RunProperties4 fp : table) {
			int entryStart = (int) sink.getSink().getPosition();
			// entry length, patched once the entry is written
			sink.writeByte((byte) 0);
			// Packs the level into the low bits, visibility into bit 2 and spacing from bit 4, the
			// layout readFontTable unpacks with masks 3, 4 and 0x70.
			sink.writeByte((byte) (fp.getLevel() | (fp.isVisible() ? 4 : 0) | fp.getSpacing() << 4));
			sink.writeShortLE((short) fp.getIndent());
			sink.writeByte((byte) fp.getCharset());
			// Nonzero only when an alternate name is written after the name, holding the name
			// length plus one.
			sink.writeByte((byte) (StringUtils.hasText(fp.getValue()) ? fp.getName().length() + 1 : 0));
			sink.writeBytes(fp.getPanose() != null ? fp.getPanose() : defaultPanose);
			sink.writeBytes(fp.getExtraData() != null ? fp.getExtraData() : defaultFontSignature);
			BinaryStringIo.writeBytes(fp.getName(), sink);
			if (StringUtils.hasText(fp.getValue())) {
				BinaryStringIo.writeBytes(fp.getValue(), sink);
			}
			int ends = (int) sink.getSink().getPosition();
			sink.getSink().align(entryStart, 0);
			// The stored length excludes the length byte itself, so an entry spanning 50 bytes
			// records 49; the reader adds one back when sizing the name.
			sink.writeByte((byte) (ends - entryStart - 1));
			sink.getSink().align(ends, 0);
		}
		int table_length = (int) sink.getSink().getPosition() - despFonts;
		range.second = table_length;

		version.tables97.property62.first = (int) sink.getSink().getPosition();
		IntPair5 embedRange = version.tables97.property62;
		int sizeStart = (int) sink.getSink().getPosition();
		sink.writeShortLE((short) 0);

		// placeholder for count adjusted after writing
		int count = 0;
		long start = sink.getSink().getPosition();
		sink.writeShortLE((short) 0);

		sink.writeIntLE(64);
		sink.writeShortLE((short) 26);

		for (int i = 0; i < table.getCount(); i++) {
			RunProperties4 fp = table.getFont(i);
			FontData[] arr = fp.getExtensionsArray();
			if (arr != null) {
				for (FontData fd : arr) {
					boolean written = false;
					if (fd != null) {
						FontData encoded = fd.applyEncoding(fp.getName());
						byte[] data = encoded != null ? encoded.getFontData() : null;
						if (data != null) {
							int slot = (int) dataEmbed.getSink().getPosition();
							sink.writeIntLE(slot);
							sink.writeShortLE((short) i);
							sink.writeShortLE((short) fd.getFaceIndex());

							// Compressed entries carry the running record count and others carry
							// 0xFFFFFFFF; the reader only tests for 0xFFFFFFFF to set its
							// compressed flag.
							long flag = fd.isCompressed() ? (count & 0xFFFFFFFFL) : 0xFFFFFFFFL;
							sink.writeInt((int) flag);
							dataEmbed.writeBytes(data);
							written = true;
						}
					}
					if (written)
						count++;
				}
			}
		}

		long end = sink.getSink().getPosition();
		// Goes back to the saved count position, writes the final count, then returns to the end
		// before the section length is measured.
		sink.getSink().writeLong(start);
		sink.writeShortLE((short) count);
		sink.getSink().writeLong(end);
		embedRange.second = (int) sink.getSink().getPosition() - sizeStart;
	}

	/** Reads the font table and any embedded font fragments. */
	public static void readFontTable(FontTable3 table, DocumentRecord version,
			BinaryReader src, BinaryReader extra, ItemVisitor logger) throws Exception {
		// A negative start means no usable table, so after the warning neither section is read.
		if (version.tables97.property16.first < 0) {
			Warnings.reportCategory(logger, 0x0A, "Invalid font table reference, ignored.");
			return;
		}

		src.getStream().writeLong(version.tables97.property16.first);
		int tableLength = version.tables97.property16.second;
		if (tableLength != 0) {
			int start = (int) src.getStream().getPosition();
			// Skips the stored font count, two bytes in legacy files and four otherwise; entries
			// are counted by position instead.
			if (DocumentRecord.isLegacyVersion(version.version)) {
				src.readShort();
			} else {
				src.readInt();
			}
			for (int read = 0; read < tableLength; read = (int) src.getStream().getPosition() - start) {
				RunProperties4 fp = new RunProperties4();
				int starts = (int) src.getStream().getPosition();
				int size = src.readByte() & 0xFF;
				// A zero length byte marks an empty slot that is skipped without being added to
				// the table.
				if (size == 0) {
					fp = null;
				} else {
					int flags = src.readByte() & 0xFF;
					fp.setLevel(flags & 3);
					fp.setVisible((flags & 4) != 0);
					fp.setSpacing((flags & 0x70) >> 4);
					fp.setIndent(src.readShort());
					fp.setCharset(src.readByte() & 0xFF);
					src.readByte();

					if (!DocumentRecord.isLegacyVersion(version.version)) {
						fp.setPanose(new byte[10]);
						src.readBytes(fp.getPanose(), 0, fp.getPanose().length);

						fp.setExtraData(new byte[24]);
						src.readBytes(fp.getExtraData(), 0, fp.getExtraData().length);
					}

					int numRead = (int) src.getStream().getPosition() - starts;
					String name = "";
					int maxLen = DocumentRecord.isLegacyVersion(version.version) ? 7 : 41;
					// The name is read only when the entry is longer than its fixed part; a
					// non-legacy fixed part takes 40 bytes, so a length byte of 61 leaves 61 - 40
					// + 1 = 22 bytes of name.
					if (size > maxLen) {
						int reamin = size - numRead + 1;
						if (DocumentRecord.isLegacyVersion(version.version)) {
							name = StringDataReader.readAsciiString(src, reamin);
						} else {
							name = StringDataReader.readUtf16String(src, reamin);
						}
					}

					// A NUL splits primary and alternate names; a blank primary name falls back to
					// the alternate, then to Times New Roman, with a warning.
					int zeroPos = name.indexOf(0);
					if (zeroPos < 0) {
						if (!StringUtils.hasText(name)) {
							Warnings.reportCategory(logger, 0x0A, "Invalid font name, replaced with '{0}'.", "Times New Roman");
							name = "Times New Roman";
						}
						fp.setName(name);
					} else {
						String nameOnly = name.substring(0, zeroPos);
						String altName = name.substring(zeroPos + 1);
						if (!StringUtils.hasText(nameOnly)) {
							name = StringUtils.hasText(altName) ? altName : "Times New Roman";
							Warnings.reportCategory(logger, 0x0A, "Invalid font name, replaced with '{0}'.", name);
							nameOnly = name;
						}
						fp.setName(nameOnly);
						fp.setValue(altName);
					}
				}
				if (fp != null) {
					table.addFont(fp);
				}
			}
		}

		if (DocumentRecord.isLegacyVersion(version.version)) {
			return;
		}

		// The index header is the same short, count, int and short that the writer emits.
		src.getStream().writeLong(version.tables97.property62.first);
		if (version.tables97.property62.second != 0) {
			src.readShort();

			short count = src.readShort();
			src.readInt();

			src.readShort();
			int dataAt = 0;
			for (int i = 0; i < count; i++) {
				int absoluteOffset = src.readInt();
				dataAt = absoluteOffset;
				int defId = src.readShort();
				int faceIndex = src.readShort() & 3;
				long left = src.readUnsignedInt();
				boolean mtx = (left & 0xFFFFFFFFL) != 0xFFFFFFFFL;

				if (dataAt < 0) {
					Warnings.reportCategory(logger, 0x0A, "Invalid embedded font offset {0}, ignored.", dataAt);
					continue;
				}

				// Reads the data length at the offset and rewinds, so the bytes handed to
				// addExtension start at the offset.
				extra.getStream().writeLong(dataAt);
				int dataLength = extra.readInt();
				extra.getStream().writeLong(dataAt);

				if (dataLength < 0) {
					Warnings.reportCategory(logger, 0x0A, "Invalid embedded font length {0}, ignored.", dataLength);
					continue;
				}
				if (defId < 0 || table.getCount() == 0) {
					Warnings.reportCategory(logger, 0x0A, "Invalid embedded font index {0}.", defId);
					continue;
				}
				// An index past the end is clamped to the last font after the warning; with three
				// fonts, index 5 becomes 2.
				if (defId > table.getCount() - 1) {
					Warnings.reportCategory(logger, 0x0A, "Invalid embedded font index {0}.", defId);
					defId = table.getCount() - 1;
				}
				RunProperties4 fp = table.getFont(defId);
				fp.addExtension(extra.readBytes(dataLength), 0, faceIndex, mtx);
			}
		}
	}
}

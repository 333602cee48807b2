/*
 * Rebuilds an sfnt font from one in which the hdmx, VDMX and cvt tables hold delta-encoded values.
 * transformFont first parses head, maxp, hhea and hmtx, because hdmx reconstruction needs the
 * glyph count, units per em and horizontal metrics. It then walks every table: hdmx, VDMX and cvt
 * are decoded by their own methods, glyf goes to GlyphTableWriter, loca adds nothing, and the rest
 * is copied. The vdmx and hdmx decoders read headers through a BinaryReader2 and signed deltas
 * through a DeltaReader built on the same stream.
 */
package app.core;

public final class FontTransformer
{
	/**
	 * The switch in transformFont uses positions in this set: 0 hdmx, 1 VDMX, 2 cvt (the tag ends
	 * in a space), 3 loca, 4 glyf, 5 head. Reordering the set changes which branch each table
	 * takes.
	 */
	public static final TableNameSet tableTags = new TableNameSet("hdmx", "VDMX", "cvt ", "loca", "glyf", "head");

	public static byte[] vdmx(byte[] data) throws Exception
	{
		ByteBuffer2 stream = new ByteBuffer2(data);
		try
		{
			BinaryReader2 reader = new BinaryReader2(stream);
			ByteBuffer2 memory = new ByteBuffer2();
			try
			{
				int version = reader.readShort() & 65535;
				// For these two versions the rest of the table is returned as it was, with the
				// leading short set to 65535 minus the version, so 65535 becomes 0 and 65534
				// becomes 1.
				if (version == 65535 || version == 65534)
					return PacketUtil.replaceLeadingShort(data, (short) (65535 - version));
				OutputWriter2 writer = new OutputWriter2(memory);
				short numRecs = reader.readShort();
				short numRatios = reader.readShort();
				writer.writeShort(version);
				int recordCount = numRecs & 65535;
				writer.writeShort(recordCount);
				int ratioCount = numRatios & 65535;
				writer.writeShort(ratioCount);
				// Ratio records, 6 bytes each, are copied unchanged.
				byte[] buffer = reader.readBytes(ratioCount * 6);
				writer.writeBytes(buffer);
				for (int index1 = 0; index1 < recordCount; ++index1)
				{
					// The expected key of the first entry in each group. It resets to 8 per group
					// and grows by one per entry, so entry i gets the key 8 + i + its delta;
					// deltas 0, 0, 2 give keys 8, 9, 12.
					short pelHeight = 8;
					short numEntries = reader.readShort();
					short scale = reader.readUnsignedShort();
					short minScale = reader.readUnsignedShort();
					FontMetrics fontMetrics = new FontMetrics();
					int entryCount = numEntries & 65535;
					fontMetrics.entries = new Color16[entryCount];
					// Wraps the same stream as reader.
					DeltaReader deltaReader = new DeltaReader(stream);
					for (int index2 = 0; index2 < entryCount; ++index2)
					{
						fontMetrics.entries[index2] = new Color16();
						short heightDelta = deltaReader.readSignedValue();
						short maxDelta = deltaReader.readSignedValue();
						short minDelta = deltaReader.readSignedValue();
						Color16[] entries = fontMetrics.entries;
						entries[index2].red = (short) ((pelHeight & 65535) + heightDelta);
						// The stored values are deltas against a prediction scaled from the entry key
						int predictedMax = ((fontMetrics.entries[index2].red & 65535) * scale + 1024) / 2048;
						// Both predictions round key*scale/2048 to the nearest integer: key 12
						// with scale 1500 gives (18000 + 1024) / 2048 = 9. The minimum is the
						// negated rounding with minScale.
						int predictedMin = -(((fontMetrics.entries[index2].red & 65535) * minScale + 1024) / 2048);
						fontMetrics.entries[index2].green = (short) (predictedMax + maxDelta);
						fontMetrics.entries[index2].blue = (short) (predictedMin + minDelta);
						pelHeight = (short) (pelHeight + 1);
					}
					// The output group header holds the entry count and the low bytes of the first
					// and last keys, so each group needs at least one entry.
					writer.writeShort(fontMetrics.entries.length);
					writer.writeByte((byte) (fontMetrics.entries[0].red & 65535));
					writer.writeByte((byte) (fontMetrics.entries[fontMetrics.entries.length - 1].red & 65535));
					for (Color16 color16 : fontMetrics.entries)
					{
						// Each entry is written as its key followed by the two reconstructed
						// values.
						writer.writeShort(color16.red & 65535);
						writer.writeShortRaw(color16.green);
						writer.writeShortRaw(color16.blue);
					}
				}
				return memory.toByteArray();
			}
			finally
			{
				memory.close();
			}
		}
		finally
		{
			stream.close();
		}
	}

	public static byte[] cvt(byte[] data) throws Exception
	{
		ByteBuffer2 stream = new ByteBuffer2(data);
		try
		{
			BinaryReader2 reader = new BinaryReader2(stream);
			short numEntries = reader.readShort();
			// Output capacity is two bytes per entry.
			ByteBuffer2 memory = new ByteBuffer2((numEntries & 65535) * 2);
			try
			{
				OutputWriter2 writer = new OutputWriter2(memory);
				int entryCount = numEntries & 65535;
				// Each output value is the running sum of the decoded deltas, starting from 0.
				int previous = 0;
				for (int index = 0; index < entryCount; ++index)
				{
					// A lead byte of exactly 238 takes its delta from the next 16-bit word.
					int delta = (short) (reader.readByte() & 255);
					// Bytes below 238 are direct deltas; 238 and above select an extended encoding
					if (delta >= 238)
					{
						// Bytes 248 to 255 give positive deltas from 238 upwards: 248 with extra
						// byte 10 gives 1*238 + 10 = 248.
						if (delta >= 248 && delta <= 255)
						{
							short extraByte = (short) (255 & reader.readByte());
							delta = (delta - 248 + 1) * 238 + extraByte;
						}
						else if (delta >= 239 && delta <= 247)
						{
							short extraByte = (short) (255 & reader.readByte());
							delta = -((delta - 239) * 238 + extraByte);
						}
						else
							delta = reader.readUnsignedShort();
					}
					int value = previous + delta;
					// Wraps the sum into the signed 16-bit range, so 32700 + 100 = 32800 becomes
					// -32736.
					if (value < -32768) value += 65536; else if (value > 32767) value -= 65536;
					writer.writeShortRaw(value);
					previous = (short)value;
				}
				return memory.toByteArray();
			}
			finally
			{
				memory.close();
			}
		}
		finally
		{
			stream.close();
		}
	}

	public static byte[] hdmx(
		byte[] data,
		short numGlyphs,
		short unitsPerEm,
		MetricsTable header)
		 throws Exception
	{
		ByteBuffer2 stream = new ByteBuffer2(data);
		try
		{
			BinaryReader2 reader = new BinaryReader2(stream);
			short version = reader.readShort();
			// A version of 65535 returns the table as it was, with its leading short set to 0.
			if ((version & 65535) == 65535) return PacketUtil.replaceLeadingShort(data, (short)(65535 - (version & 65535)));
			BlendParser hdmxTable = new BlendParser();
			hdmxTable.version = version;
			int glyphCount = numGlyphs & 65535;
			hdmxTable.glyphCount = glyphCount;
			short numRecords = reader.readShort();
			// Read to move past the field; it is replaced before toBytes by a value computed from
			// the glyph count.
			hdmxTable.recordSize = reader.readInt();
			int recordCount = numRecords & 65535;
			hdmxTable.records = new ByteRecord[recordCount];
			// All record headers, two bytes each, are read before any glyph data, which then
			// follows for each record in turn.
			for (int index1 = 0; index1 < recordCount; ++index1)
			{
				BytePair bytePair = new BytePair();
				bytePair.first = reader.readByte();
				bytePair.second = reader.readByte();
				ByteRecord deviceRecord = new ByteRecord();
				deviceRecord.second = bytePair.second;
				deviceRecord.first = bytePair.first;
				// One byte per glyph, filled from the deltas below.
				deviceRecord.data = new byte[glyphCount];
				hdmxTable.records[index1] = deviceRecord;
			}
			DeltaReader deltaReader = new DeltaReader(stream);
			for (int index2 = 0; index2 < recordCount; ++index2)
			{
				for (int index3 = 0; index3 < glyphCount; ++index3)
				{
					// Each glyph's byte is a prediction built from the record header, that glyph's
					// hmtx entry and unitsPerEm, plus a signed delta, truncated to a byte.
					int predicted = PacketUtil.computeValue(hdmxTable.records[index2], header.getEntry(index3), unitsPerEm);
					short delta = deltaReader.readSignedValue();
					hdmxTable.records[index2].data[index3] = (byte)(predicted + delta);
				}
			}
			// The record size is the glyph bytes plus the two header bytes, aligned to 4.
			hdmxTable.recordSize = MathUtil.align(hdmxTable.glyphCount + 2, 4);
			return hdmxTable.toBytes();
		}
		finally
		{
			stream.close();
		}
	}

	public static byte[] transformFont(
		byte[] fontBytes,
		byte[] tmpGlyphBuffer,
		byte[] tmpLocaBuffer)
		 throws Exception
	{
		ByteBuffer2 stream = new ByteBuffer2(fontBytes);
		try
		{
			SfntFontReader fontReader = new SfntFontReader(stream);
			// Each requireTable comes just before the parse that reads through getReader(). These
			// four tables are parsed before the loop because the hdmx and glyf branches need them.
			fontReader.ensureValid();
			fontReader.requireTable("head");
			HeadTable header1 = HeadTable.read(fontReader.getReader());
			fontReader.requireTable("maxp");
			MaxpTable header2 = new MaxpTable(fontReader.getReader());
			fontReader.requireTable("hhea");
			HheaTable hheaTable = new HheaTable(fontReader.getReader());
			fontReader.requireTable("hmtx");
			// Both counts are taken unsigned from hhea and maxp.
			MetricsTable metricsTable = new MetricsTable(fontReader.getReader(), hheaTable.numberOfHMetrics & 65535, 65535 & header2.numGlyphs);
			// The builder keeps the source font's header version.
			ResourceTable fontBuilder = new ResourceTable(fontReader.getHeader().version);
			// Tables listed in tableTags are transformed or skipped; all others are copied unchanged
			for (Checksum tableEntry : fontReader.getTables().valueList())
			{
				switch (FontTransformer.tableTags.indexOf(tableEntry.tag))
				{
					case 0:
						String tag1 = tableEntry.tag;
						byte[] data1 = FontTransformer.hdmx(fontReader.getTableBytes(tableEntry.tag), header2.numGlyphs, header1.unitsPerEm, metricsTable);
						fontBuilder.addTable(tag1, data1);
						continue;
					case 1:
						String tag2 = tableEntry.tag;
						byte[] data2 = FontTransformer.vdmx(fontReader.getTableBytes(tableEntry.tag));
						fontBuilder.addTable(tag2, data2);
						continue;
					case 2:
						String tag3 = tableEntry.tag;
						byte[] data3 = FontTransformer.cvt(fontReader.getTableBytes(tableEntry.tag));
						fontBuilder.addTable(tag3, data3);
						continue;
					// loca adds no table of its own.
					case 3:
						continue;
					case 4:
						// Receives the builder, the glyf bytes, both scratch buffers and the
						// parsed head table.
						GlyphTableWriter.write(fontBuilder, fontReader.getTableBytes(tableEntry.tag), tmpGlyphBuffer, tmpLocaBuffer, header1);
						continue;
					case 5:
						// "head" is written after the loop
						continue;
					default:
						String tag4 = tableEntry.tag;
						byte[] tableBytes = fontReader.getTableBytes(tableEntry.tag);
						fontBuilder.addTable(tag4, tableBytes);
						continue;
				}
			}
			// Built from header1, which was also handed to GlyphTableWriter.write during the loop.
			fontBuilder.addTable("head", header1.toBytes());
			return fontBuilder.toBytes();
		}
		finally
		{
			stream.close();
		}
	}
}

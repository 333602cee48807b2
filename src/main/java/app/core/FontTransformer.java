package app.core;

public final class FontTransformer
{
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
				int num1 = reader.readShort() & 65535;
				if (num1 == 65535 || num1 == 65534)
					return PacketUtil.prependShort(data, (short) (65535 - num1));
				OutputWriter2 writer = new OutputWriter2(memory);
				short num2 = reader.readShort();
				short num3 = reader.readShort();
				writer.writeShort(num1);
				int num4 = num2 & 65535;
				writer.writeShort(num4);
				int num5 = num3 & 65535;
				writer.writeShort(num5);
				byte[] buffer = reader.readBytes(num5 * 6);
				writer.writeBytes(buffer);
				for (int index1 = 0; index1 < num4; ++index1)
				{
					short num6 = 8;
					short num7 = reader.readShort();
					short scale = reader.readUnsignedShort();
					short num8 = reader.readUnsignedShort();
					FontMetrics fontMetrics = new FontMetrics();
					int num9 = num7 & 65535;
					fontMetrics.entries = new Color16[num9];
					DeltaReader deltaReader = new DeltaReader(stream);
					for (int index2 = 0; index2 < num9; ++index2)
					{
						fontMetrics.entries[index2] = new Color16();
						short num10 = deltaReader.readSignedValue();
						short num11 = deltaReader.readSignedValue();
						short num12 = deltaReader.readSignedValue();
						Color16[] entries = fontMetrics.entries;
						entries[index2].red = (short) ((num6 & 65535) + num10);
						// The stored values are deltas against a prediction scaled from the entry key
						int num14 = ((fontMetrics.entries[index2].red & 65535) * scale + 1024) / 2048;
						int num15 = -(((fontMetrics.entries[index2].red & 65535) * num8 + 1024) / 2048);
						fontMetrics.entries[index2].green = (short) (num14 + num11);
						fontMetrics.entries[index2].blue = (short) (num15 + num12);
						num6 = (short) (num6 + 1);
					}
					writer.writeShort(fontMetrics.entries.length);
					writer.writeByte((byte) (fontMetrics.entries[0].red & 65535));
					writer.writeByte((byte) (fontMetrics.entries[fontMetrics.entries.length - 1].red & 65535));
					for (Color16 color16 : fontMetrics.entries)
					{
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
			short num1 = reader.readShort();
			ByteBuffer2 memory = new ByteBuffer2((num1 & 65535) * 2);
			try
			{
				OutputWriter2 writer = new OutputWriter2(memory);
				int num2 = num1 & 65535;
				int num3 = 0;
				for (int index = 0; index < num2; ++index)
				{
					int num4 = (short) (reader.readByte() & 255);
					// Bytes below 238 are direct deltas; 238 and above select an extended encoding
					if (num4 >= 238)
					{
						if (num4 >= 248 && num4 <= 255)
						{
							short num5 = (short) (255 & reader.readByte());
							num4 = (num4 - 248 + 1) * 238 + num5;
						}
						else if (num4 >= 239 && num4 <= 247)
						{
							short num5 = (short) (255 & reader.readByte());
							num4 = -((num4 - 239) * 238 + num5);
						}
						else
							num4 = reader.readUnsignedShort();
					}
					int num6 = num3 + num4;
					if (num6 < -32768) num6 += 65536; else if (num6 > 32767) num6 -= 65536;
					writer.writeShortRaw(num6);
					num3 = (short)num6;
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
			short num1 = reader.readShort();
			if ((num1 & 65535) == 65535) return PacketUtil.prependShort(data, (short)(65535 - (num1 & 65535)));
			BlendParser hdmxTable = new BlendParser();
			hdmxTable.version = num1;
			int glyphCount = numGlyphs & 65535;
			hdmxTable.glyphCount = glyphCount;
			short num2 = reader.readShort();
			hdmxTable.recordSize = reader.readInt();
			int num3 = num2 & 65535;
			hdmxTable.records = new ByteRecord[num3];
			for (int index1 = 0; index1 < num3; ++index1)
			{
				BytePair bytePair = new BytePair();
				bytePair.first = reader.readByte();
				bytePair.second = reader.readByte();
				ByteRecord deviceRecord = new ByteRecord();
				deviceRecord.second = bytePair.second;
				deviceRecord.first = bytePair.first;
				deviceRecord.data = new byte[glyphCount];
				hdmxTable.records[index1] = deviceRecord;
			}
			DeltaReader deltaReader = new DeltaReader(stream);
			for (int index2 = 0; index2 < num3; ++index2)
			{
				for (int index3 = 0; index3 < glyphCount; ++index3)
				{
					int num4 = PacketUtil.computeValue(hdmxTable.records[index2], header.getEntry(index3), unitsPerEm);
					short num5 = deltaReader.readSignedValue();
					hdmxTable.records[index2].data[index3] = (byte)(num4 + num5);
				}
			}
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
			fontReader.ensureValid();
			fontReader.requireTable("head");
			HeadTable header1 = HeadTable.read(fontReader.getReader());
			fontReader.requireTable("maxp");
			MaxpTable header2 = new MaxpTable(fontReader.getReader());
			fontReader.requireTable("hhea");
			HheaTable hheaTable = new HheaTable(fontReader.getReader());
			fontReader.requireTable("hmtx");
			MetricsTable metricsTable = new MetricsTable(fontReader.getReader(), hheaTable.numberOfHMetrics & 65535, 65535 & header2.numGlyphs);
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
					case 3:
						continue;
					case 4:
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
			fontBuilder.addTable("head", header1.toBytes());
			return fontBuilder.toBytes();
		}
		finally
		{
			stream.close();
		}
	}
}

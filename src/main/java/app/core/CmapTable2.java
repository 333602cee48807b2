/*
 * Reads a cmap table by listing its encoding records, choosing one subtable in a fixed order of
 * preference and passing it to a format-specific parser. The parser's values and flags become a
 * ZoneSpec or a SegmentLayout, and either one is returned as this abstract type. Writing goes the
 * other way: the subclass's getGroups supplies the subtables, and write lays out the header, one
 * record per subtable and then the subtable bytes. buildMappings walks the shared codePoints map,
 * read as code point to glyph, and builds a ChainedLookup that carries the metrics for each glyph.
 */
package app.core;

import java.util.ArrayList;

public abstract class CmapTable2 extends BaseCodec
{
	/**
	 * Keyed by code point with glyph numbers as values, as buildMappings reads it; setCodePoints
	 * replaces it.
	 */
	public IntMap<Integer> codePoints;
	public int format;

	/**
	 * Matches on the record's platform (getWidth) and subtable format (getDepth), ignoring the
	 * encoding; returns the first match in array order, or null.
	 */
	public static FrameInfo findRecord(FrameInfo[] records, int platformId, int formatId)
	{
		for (FrameInfo record : records)
		{
			if (!(record.getWidth() == platformId && record.getDepth() == formatId))
				continue;
			return record;
		}
		return null;
	}

	public static CmapTable2 read(BinaryReader2 reader) throws Exception
	{
		// The reader must sit at the start of the cmap table, because readRecords takes the
		// position after these two shorts minus 4 as the base for subtable offsets.
		int version = reader.readShort() & 65535;
		if (version != 0)
			throw new IllegalStateException("Unexpected cmap table version.");
		int recordCount = reader.readShort() & 65535;
		FrameInfo[] records = CmapTable2.readRecords(reader, recordCount);
		// The order of preference is platform 3 encoding 10 format 12, then platform 3 format 4
		// with encoding 0, then with encoding 1, then any platform-0 format-4 record, and last
		// platform 3 format 2. The first one found wins, so a font with both 3/10/12 and 3/1/4 is
		// read as format 12.
		FrameInfo frameInfo1 = CmapTable2.findWindowsRecord(records, 10, 12);
		if (frameInfo1 != null)
		{
			TableWriter lookup = CmapFormat12Subtable.read(reader, frameInfo1);
			return new ZoneSpec(lookup.getValues(), lookup.getFlags());
		}
		FrameInfo frameInfo2 = CmapTable2.findWindowsRecord(records, 0, 4);
		if (frameInfo2 != null)
		{
			TableWriter lookup = Format4CmapTable.read(reader, frameInfo2);
			// The chosen record's platform and encoding are passed on to SegmentLayout.
			return new SegmentLayout(lookup.getValues(), lookup.getFlags(), frameInfo2.getWidth(), frameInfo2.getHeight());
		}
		FrameInfo frameInfo3 = CmapTable2.findWindowsRecord(records, 1, 4);
		if (frameInfo3 != null)
		{
			TableWriter lookup = Format4CmapTable.read(reader, frameInfo3);
			return new SegmentLayout(lookup.getValues(), lookup.getFlags(), frameInfo3.getWidth(), frameInfo3.getHeight());
		}
		FrameInfo frameInfo4 = CmapTable2.findRecord(records, 0, 4);
		if (frameInfo4 != null)
		{
			TableWriter lookup = Format4CmapTable.read(reader, frameInfo4);
			return new SegmentLayout(lookup.getValues(), lookup.getFlags(), frameInfo4.getWidth(), frameInfo4.getHeight());
		}
		FrameInfo frameInfo5 = CmapTable2.findRecord(records, 3, 2);
		if (frameInfo5 == null)
			throw new IllegalStateException("Cannot find a required cmap encoding record.");
		TableWriter lookup1 = CmapTable.parse(reader, frameInfo5);
		// Unlike the format 4 branches, this one passes a fixed platform 3 and encoding 1 rather
		// than values taken from the format 2 record.
		return new SegmentLayout(lookup1.getValues(), lookup1.getFlags(), 3, 1);
	}

	public static FrameInfo[] readRecords(BinaryReader2 reader, int size) throws Exception
	{
		BinaryReader2 binaryReader = reader;
		int index1 = size;
		// Subtable offsets are relative to the start of the cmap table, 4 bytes before the records
		long tableStart = binaryReader.getInputSource().getPosition() - 4L;
		FrameInfo[] frameInfoArray = new FrameInfo[index1];
		for (int index2 = 0; index2 < index1; ++index2)
		{
			int platformId = reader.readShort() & 65535;
			int encodingId = reader.readShort() & 65535;
			int offset = binaryReader.readInt();
			long recordEnd = binaryReader.getInputSource().getPosition();
			// Example: a table starting at byte 1000 with a record offset of 28 gives a subtable
			// at byte 1028.
			long subtableStart = offset + tableStart;
			// Jump to the subtable to read its format, then return to the record list
			binaryReader.getInputSource().writeLong(subtableStart);
			int subtableFormat = reader.readShort() & 65535;
			// Restoring the position lets the next iteration read the next 8-byte record.
			binaryReader.getInputSource().writeLong(recordEnd);
			frameInfoArray[index2] = new FrameInfo(platformId, encodingId, subtableFormat, subtableStart);
		}
		return frameInfoArray;
	}

	@Override
	public final void write(OutputWriter2 writer) throws Exception
	{
		TableWriter[] tables = this.getGroups();
		ArrayList list = new ArrayList<>();
		// Header bytes: the version and the record count.
		int length = 4;
		// Each subtable is serialized first so its length is known before any offset is written;
		// list.get(i) stays aligned with tables[i].
		for (int i = 0; i < tables.length; i++)
			ListUtils.addAndGetIndex(list, tables[i].toBytes());

		writer.writeShortRaw(0);
		writer.writeShortRaw(tables.length);
		// The first subtable follows the header and 8 bytes per record (two shorts and a 32-bit
		// offset). With two subtables it starts at 20, and if that one is 100 bytes long the
		// second starts at 120.
		int location = tables.length * 8 + length;

		for (int i = 0; i < tables.length; i++)
		{
			// getIndex and getSize fill the two slots that readRecords reads as the platform and
			// encoding IDs.
			writer.writeShortRaw(tables[i].getIndex());
			writer.writeShortRaw(tables[i].getSize());
			writer.writeUInt(location);
			location += ((byte[]) list.get(i)).length;
		}

		for (int i = 0; i < tables.length; i++)
			writer.writeBytes((byte[]) list.get(i));
	}

	public CmapTable2(IntMap<Integer> codePoints, int format)
	{
		this.codePoints = codePoints;
		this.format = format;
	}

	/**
	 * Supplies the subtables that write emits, in this order.
	 */
	public abstract TableWriter[] getGroups();

	public abstract boolean isRangeBased();

	public static FrameInfo findWindowsRecord(FrameInfo[] records, int encodingId, int formatId)
	{
		for (FrameInfo record : records)
		{
			if (record.getWidth() == 3 && record.getHeight() == encodingId && record.getDepth() == formatId)
				return record;
		}
		return null;
	}

	public final void setCodePoints(IntMap<Integer> codePoints)
	{
		this.codePoints = codePoints;
	}

	public final ChainedLookup buildMappings(MetricsTable metricsTable, TableReader elements)
	{
		ChainedLookup chainedLookup = new ChainedLookup();
		for (int i = 0; i < this.codePoints.size(); i++)
		{
			int codePoint = this.codePoints.keyAt(i);
			int glyph = this.codePoints.valueAt(i).intValue();
			// Horizontal metrics come from the glyph's entry; both pairs fall back to them when
			// elements is null.
			ShortPair metrics = metricsTable.getEntry(glyph);

			Insets insets;
			// elements.values must cover every glyph at or past entries.length. For example, with
			// 3 entries, glyph 5 uses entries[2].first and values[2].
			if (elements != null)
			{
				// Glyphs past the explicit entries reuse the last entry's first value
				ShortPair2 vmEntry = (
					glyph < elements.entries.length ?
					elements.entries[glyph] :
						new ShortPair2(
							elements.entries[elements.entries.length - 1].first,
							elements.values[glyph - elements.entries.length]));

				insets =
					new Insets(
						codePoint,
						glyph,
						metrics.first,
						metrics.second,
						vmEntry.first,
						vmEntry.second);
			}
			else
			{
				insets =
					new Insets(
						codePoint,
						glyph,
						metrics.first,
						metrics.second,
						metrics.first,
						metrics.second);
			}

			chainedLookup.addItem(insets);
			// Each item whose getTop() is 0 replaces the default, so the last such item in map
			// order wins.
			if (insets.getTop() == 0)
				chainedLookup.setDefault(insets);
		}

		// If no item qualifies, the default maps code 65535 to glyph 0, with glyph 0's metrics in
		// both pairs.
		if (chainedLookup.getDefault() == null)
		{
			ShortPair metrics = metricsTable.getEntry(0);
			chainedLookup.setDefault(
				new Insets(
					65535,
					0,
					metrics.first,
					metrics.second,
					metrics.first,
					metrics.second));
		}

		return chainedLookup;
	}
}

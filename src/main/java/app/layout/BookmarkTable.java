/*
 * Keeps a document's bookmarks as two position-keyed lookups, starts and ends, with a per-start
 * value list and a name table, and moves them to and from a binary stream. The reading constructor
 * loads values, then names, then ends, then starts, and each start stamps its end with its own
 * index. write emits the same blocks and records each block's offset and length in the
 * DocumentRecord. merge rebuilds entries through putStart and putEnd, which keep textStore and
 * positionMap in step with the lookups.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;
import app.core.CharMap;
import app.core.StringUtils;

public final class BookmarkTable
{
	/**
	 * One value per start, in the same order as starts: a name's string-table index plus one, or a
	 * ValueCodes.toCharset code for an unnamed bookmark.
	 */
	public ValueList textStore;
	public TextNode styleSheet;
	public TypedLookup<ElementNode> starts;
	public TypedLookup<LevelStyle> ends;
	/**
	 * Maps an end's level, which holds its start's index, to that end's entry index in ends; only
	 * putEnd fills it.
	 */
	public CharMap positionMap;

	public BookmarkTable()
	{
		textStore = new ValueList();

		styleSheet = new TextNode();

		starts = new TypedLookup<ElementNode>();

		ends = new TypedLookup<LevelStyle>();

		positionMap = new CharMap();
	}

	public final LevelStyle getEnd(int index)
	{
		return ends.getValue(index);
	}

	public final ElementNode getStart(int index)
	{
		return starts.getValue(index);
	}

	public final void insertEnd(int pos)
	{
		ends.appendValue(pos, new LevelStyle(null));
	}

	public final int getEndOffset(int index)
	{
		return ends.getPosition(index);
	}

	public final int getStartOffset(int index)
	{
		return starts.getPosition(index);
	}

	public final void readBookmarkStart(BinaryReader reader, int ch)
		throws Exception
	{
		// The new start's index is the current count, so textStore must already hold a value for
		// it.
		int idx = starts.getValueCount();
		// Read end mark index.
		int end = reader.readIntLE();
		// Read flags.
		int flags = reader.readShort() & 0xFFFF;

		// Bookmark name character set info.
		String name;
		int charset = textStore.getValue(idx);
		int size = ValueCodes.toCharsetCode(charset);
		// MIN_VALUE marks the stored value as a name reference; subtracting one undoes putStart's
		// offset, so a stored 3 reads string 2.
		if (size == Integer.MIN_VALUE)
		{
			// Get name value.
			name = styleSheet.getStrings().getString(charset - 1);
			size = 0;
		}
		else
			name = "";

		ElementNode el = new ElementNode(null, idx, name, size, flags);

		starts.appendValue(ch, el);

		// Needs ends loaded first: it stamps the referenced end with this start's index.
		getEnd(end).setLevel(idx);
	}

	public final int merge(BookmarkTable table, int textPos, int level)
	{
		int maxUid = level;

		// Starts.
		for (int i = 0; i < table.starts.getValueCount(); i++)
		{
			int pos = table.getStartOffset(i);
			ElementNode start = table.getStart(i);

			// Update anchor index.
			start.setIndex(start.getIndex() + level);
			// The elements are changed in place, so merging the same table twice shifts its
			// indices twice.
			maxUid = Math.max(maxUid, start.getIndex());

			// Add bookmark start point.
			putStart(pos + textPos, start);
		}

		// Ends.
		for (int i = 0; i < table.ends.getValueCount(); i++)
		{
			int pos = table.getEndOffset(i);
			LevelStyle end = table.getEnd(i);

			end.setLevel(end.getLevel() + level);
			maxUid = Math.max(maxUid, end.getLevel());

			// Add bookmark end point.
			putEnd(pos + textPos, end);
		}

		// E.g. level 10 with starts indexed 0 and 1 gives 10 and 11 and returns 12, the next free
		// index; an empty table returns 11.
		return maxUid + 1;
	}

	public final void putEnd(int at, LevelStyle label)
	{
		int idx = ends.appendValue(at, label);

		positionMap.put(label.getLevel(), idx);
	}

	public final void putStart(int at, ElementNode start)
	{
		int value;

		// Add a bookmark name to a document's string table.
		if (StringUtils.hasText(start.getName()))
		{
			value = styleSheet.getStrings().addOrIndex(start.getName());
			value += 1;
		}
		else
			value = ValueCodes.toCharset(start.getLength2());

		textStore.addValue(value);

		starts.appendValue(at, start);
	}

	/**
	 * Does nothing when textStore is empty; otherwise each bucket's first gets its block's stream
	 * offset and second its byte length.
	 */
	public final void write(DocumentRecord ver, BinaryWriter writer, int bkl)
		throws Exception
	{
		if (textStore.size() == 0)
			return;

		int uidCount = starts.getValueCount();

		IntPair5 range;
		long pos;

		ver.tables2003.bucketI.first = (int)writer.getSink().getPosition();
		ver.tables2003.bucketI.second = textStore.writeRecordWithLength(writer, true);

		ver.tables2003.bucketG.first = (int)writer.getSink().getPosition();
		range = ver.tables2003.bucketG;

		if (uidCount == 0)
			range.second = 0;
		else
		{
			pos = writer.getSink().getPosition();

			// Write bookmark start CPs first.
			for (int i = 0; i < starts.getValueCount(); i++)
				writer.writeIntLE(getStartOffset(i));

			writer.writeIntLE(bkl);

			for (int i = 0; i < starts.getValueCount(); i++)
			{
				ElementNode node = getStart(i);
				int index = node.getIndex();
				// -1 is written when putEnd never registered an end for this start's index.
				int cpg = positionMap.get(index);

				// No known end position for this start.
				if (CharMap.isMissing(cpg))
				{
					cpg = -1;
				}

				writer.writeIntLE(cpg);
				writer.writeShort((short)node.getFlags());
			}

			// E.g. two starts take 8 position bytes, 4 for bkl and 12 for end indices and flags,
			// 24 in all.
			range.second = (int)(writer.getSink().getPosition() - pos);
		}

		// Write bookmark end CPs.
		ver.tables2003.bucketH.first = (int)writer.getSink().getPosition();
		range = ver.tables2003.bucketH;

		if (ends.getValueCount() == 0)
			range.second = 0;
		else
		{
			pos = writer.getSink().getPosition();

			for (int i = 0; i < ends.getValueCount(); i++)
				writer.writeIntLE(getEndOffset(i));

			writer.writeIntLE(bkl);

			range.second = (int)(writer.getSink().getPosition() - pos);
		}

		ver.tables2003.bucketF.first = (int)writer.getSink().getPosition();
		ver.tables2003.bucketF.second = styleSheet.measureRecord(writer);
	}

	public final TypedLookup<LevelStyle> getEnds()
	{
		return ends;
	}

	public final TypedLookup<ElementNode> getStarts()
	{
		return starts;
	}

	public BookmarkTable(DocumentRecord ver, BinaryReader reader)
		throws Exception
	{
		this();

		ValueList values = textStore;
		TextNode names = styleSheet;

		IntPair5 range;

		range = ver.tables2003.bucketI;
		if (range.second != 0)
		{
			reader.getStream().writeLong(range.first);

			values.readList(reader);
		}

		range = ver.tables2003.bucketF;
		names.readRecords(reader, range.first, range.second);

		reader.getStream().align(ver.tables2003.bucketH.first, 0);

		Dispatcher.readPlc(
			reader,
			ver.tables2003.bucketH.second,
			0,
			new IndexListenerAdapter(this),
			"Plcfbklprot");

		reader.getStream().align(ver.tables2003.bucketG.first, 0);

		// Six bytes per start, matching the int end index and short flags that readBookmarkStart
		// reads; the ends, read above, carry no payload.
		Dispatcher.readPlc(
			reader,
			ver.tables2003.bucketG.second,
			6,
			new ListenerForwarder(this),
			"Plcfbkfprot");

		starts.addPosition(Integer.MAX_VALUE);
		ends.addPosition(Integer.MAX_VALUE);
	}
}

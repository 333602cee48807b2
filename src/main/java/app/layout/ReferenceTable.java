/*
 * Holds comment data as tables: author names, comment records, number, entry and header position
 * tables, and string values per entry. The owner constructor starts empty for writing. In that
 * mode addComment, addEntry, setIndex and removeAt fill the tables, and serialize writes them in a
 * fixed order, storing each block's start and length in a DocumentRecord. The reading constructor
 * loads the same blocks from those stored values and rebuilds primaryIndex. Only the writing
 * constructor creates secondaryIndex and only the reading one creates primaryIndex, so serialize
 * relies on setIndex data and resolveIndex relies on a read table.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;
import app.core.CharMap;
import app.core.CharPositionTable;
import app.core.IntList;
import app.core.ListUtils;
import app.core.Text2;
import java.util.ArrayList;
import java.util.Iterator;

public final class ReferenceTable {
	public RecordTable comments = new RecordTable();
	public DefaultPhase numbers = new DefaultPhase();
	public EmbeddedObjectReader entries = new EmbeddedObjectReader();
	public PlcfData headers = new PlcfData(0);
	/**
	 * list of unique comment author strings
	 */
	public ArrayList<String> names = new ArrayList<>();
	/**
	 * Holds one value per entry; lookupOffset reads them by entry position.
	 */
	public ArrayRecord strings = new ArrayRecord();
	public ElementLayout owner;
	/**
	 * temporary holder for comment IDs for processing parent relationships
	 **/
	public IntList counter = new IntList();
	public CharMap primaryIndex;
	public CharMap secondaryIndex;

	public ReferenceTable(ElementLayout owner) {
		this.secondaryIndex = new CharMap();
		this.owner = owner;
	}

	/**
	 * Any out-of-range index, including -1, yields an empty string instead of throwing.
	 */
	public final String nameAt(int index) {
		return index >= 0 && index < this.names.size() ? this.names.get(index) : "";
	}

	/**
	 * Adds a comment to the collection.
	 */
	public final void addComment(int id, Comment value) {
		StyleRecord comment = new StyleRecord();
		comment.m_name = value.getInitial();
		comment.m_format = value.getState();
		// m_data1 is the author's position in names, and a new author is appended on first use;
		// authors X, Y, X get 0, 1, 0.
		comment.m_data1 = this.names.indexOf(value.getAuthor());
		if (comment.m_data1 < 0) {
			comment.m_data1 = this.names.size();
			ListUtils.addAndGetIndex(this.names, value.getAuthor());
		}

		ElementLayout block = this.owner;
		// m_data4 keeps the level only when the owner contains this comment's frame; otherwise it
		// is -1.
		if (block.containsFrame(value)) {
			comment.m_data4 = value.getLevel();
		} else {
			comment.m_data4 = -1;
		}

		// Levels are kept in add order. A rank found among them becomes a relative distance: with
		// levels [5, 9, 7] and rank 5, parentId 0 minus (3 - 1) gives -2, and m_index becomes 1.
		this.counter.add(value.getLevel());
		if (value.getRank() != -1) {
			int parentId = this.counter.indexOf(value.getRank());
			if (parentId >= 0) {
				comment.m_data2 = parentId - (this.counter.size() - 1);
				comment.m_index = 1;
			} else {
				// A rank not found only raises a warning through the font settings, leaving
				// m_data2 and m_index unassigned here.
				Document3 context = block.context;
				String warning = Text2.format("Unable to write parent reference for comment id: {0}.", value.getLevel());
				if (context.getFontSettings() != null) {
					context.getFontSettings().visitItem(new WarningInfo(1, 10, warning));
				}
			}
		}

		this.comments.appendValue(id, comment);
	}

	public final int lookupOffset(int key) {
		return this.strings.getValue(key);
	}

	/**
	 * Terminates a table only when it holds at least one position.
	 */
	public static void flushIfPending(CharPositionTable table) {
		if (table.getPositionCount() > 0) {
			table.terminate();
		}
	}

	/**
	 * Writes names, comment records, per-comment extra data, numbers, entries, headers and strings
	 * in that order. Each block's start goes into first and its byte length into second of its
	 * slot, which the reading constructor then uses.
	 */
	public final void serialize(DocumentRecord s, BinaryWriter writer) throws Exception {
		s.tables97.property37.first = (int)writer.getSink().getPosition();
		Iterator authorIterator = this.names.iterator();

		while(authorIterator.hasNext()) {
			String value = (String)authorIterator.next();
			BinaryStringIo.writeFixedString(value, 55, writer, true, false);
		}

		s.tables97.property37.second = (int)writer.getSink().getPosition() - s.tables97.property37.first;
		s.tables97.property05.first = (int)writer.getSink().getPosition();
		s.tables97.property05.second = this.comments.writePlcf(writer);
		s.tables2002.visitorE.first = (int)writer.getSink().getPosition();
		int dataOffset = (int)writer.getSink().getPosition();

		int index;
		// Each comment adds its encoded m_format date, a zero short, m_index, m_data2 and a zero
		// int, with the short and the ints little-endian.
		for(index = 0; index < this.comments.getValueCount(); ++index) {
			StyleRecord item = this.comments.getValue(index);
			DateEncoding.writeDateValue(item.m_format, writer);
			writer.writeShortLE((short)0);
			writer.writeIntLE(item.m_index);
			writer.writeIntLE(item.m_data2);
			writer.writeIntLE(0);
		}

		s.tables2002.visitorE.second = (int)writer.getSink().getPosition() - dataOffset;
		s.tables97.property06.first = (int)writer.getSink().getPosition();
		s.tables97.property06.second = this.numbers.writePlcf(writer);

		// Each entry's offsetX is replaced by the header index that setIndex stored under the
		// entry's string value; a value never registered throws IllegalStateException.
		for(index = 0; index < this.entries.getValueCount(); ++index) {
			OffsetPair entry = this.entries.getValue(index);
			int offset = this.lookupOffset(index);
			int idx = this.secondaryIndex.get(offset);
			if (CharMap.isMissing(idx)) {
				throw new IllegalStateException();
			}

			entry.offsetX = idx;
		}

		s.tables97.property43.first = (int)writer.getSink().getPosition();
		s.tables97.property43.second = this.entries.writePlcf(writer);
		s.tables97.property44.first = (int)writer.getSink().getPosition();
		s.tables97.property44.second = this.headers.writePlcf(writer);
		s.tables97.property38.first = (int)writer.getSink().getPosition();
		s.tables97.property38.second = this.strings.measureRecord(writer);
	}

	public final PlcfData getHeaders() {
		return this.headers;
	}

	public ReferenceTable(DocumentRecord ctx, BinaryReader reader) throws Exception {
		this.primaryIndex = new CharMap();
		reader.getStream().writeLong((long)ctx.tables97.property37.first);
		// Author strings are read until the stream reaches the end of the block recorded in
		// property37.
		int endOfString = ctx.tables97.property37.first + ctx.tables97.property37.second;

		while(reader.getStream().getPosition() < (long)endOfString) {
			String item = StringDataReader.readFlaggedString(reader, true, false);
			ListUtils.addAndGetIndex(this.names, item);
		}

		this.comments.writeBody(reader, ctx.tables97.property05);
		this.comments.readRecords(reader, ctx.tables2002.visitorE.first, ctx.tables2002.visitorE.second);
		this.numbers.writeBody(reader, ctx.tables97.property06);
		this.entries.writeBody(reader, ctx.tables97.property43);
		this.headers.writeBody(reader, ctx.tables97.property44);
		this.strings.readRecords(reader, ctx.tables97.property38.first, ctx.tables97.property38.second);
		// Entry and header tables are terminated after reading, but only when they hold positions.
		flushIfPending(this.entries);
		flushIfPending(this.headers);
		this.rebuildIndex();
	}

	/**
	 * Maps each entry's offsetX to its position, which resolveIndex uses to reach the entry's
	 * string value.
	 */
	public final void rebuildIndex() {
		// add keys to Primary index
		for(int i = 0; i < this.entries.getValueCount(); ++i) {
			OffsetPair entry = this.entries.getValue(i);
			this.primaryIndex.put(entry.offsetX, i);
		}
	}

	/**
	 * An unknown key throws IllegalArgumentException instead of returning a default.
	 */
	public final int resolveIndex(int key) {
		int idx = this.primaryIndex.get(key);
		if (!CharMap.isMissing(idx)) {
			return this.lookupOffset(idx);
		} else {
			IllegalArgumentException exception = new IllegalArgumentException("Parameter name: endIndex");
			throw exception;
		}
	}

	public final void removeAt(int key) {
		this.numbers.appendValue(key, null);
	}

	/**
	 * Appends a header and remembers its index under value, for serialize to put into entry
	 * offsets.
	 */
	public final void setIndex(int row, int value) {
		int idx = this.headers.appendValue(row, null);
		this.secondaryIndex.put(value, idx);
	}

	/**
	 * Adds an entry and its string value together; serialize and resolveIndex assume that entry i
	 * pairs with the i-th value.
	 */
	public final void addEntry(int index, int value) {
		this.entries.appendValue(index, new OffsetPair());
		this.strings.addValue(value);
	}

	public final RecordTable getComments() {
		return this.comments;
	}

	public final DefaultPhase getNumbers() {
		return this.numbers;
	}

	public final EmbeddedObjectReader getEntries() {
		return this.entries;
	}
}

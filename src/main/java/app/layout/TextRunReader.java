/*
 * Fills a StyleOptions sink from binary ranges recorded in a DocumentRecord. read() stores the
 * reader, document, name table and sink in fields for the helper methods, decodes one fixed-layout
 * range (the 2002 table when it is non-empty, else the 97 table) through readRange, then walks a
 * tagged range of entries. Each tagged entry carries a code and length; unknown codes and unknown
 * record fields are skipped by their stated width so the walk stays aligned.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.StringEncoder;
import app.core.StringUtils;
import java.util.ArrayList;

public final class TextRunReader {

	public BinaryReader reader;

	public DocumentRecord document;

	public TagTable dict;

	public StyleOptions sink;

	/**
	 * Width 1 is read unsigned (0 to 255), widths 2 and 4 come back as read; any other width
	 * throws.
	 */
	public final int readValue(int width) throws Exception {
		int value = 0;
		switch (width) {
		case 1:
			value = this.reader.readByte() & 0xff;
			break;
		case 2:
			value = this.reader.readShort();
			break;
		case 4:
			value = this.reader.readInt();
			break;
		default:
			throw new IllegalStateException("Unexpected integer size.");

		}
		return value;
	}

	/**
	 * length is a byte count, and the bytes are decoded with the Unicode encoder.
	 */
	public final String readString(int length) throws Exception {
		byte[] bytes = this.reader.readBytes(length);
		StringEncoder encoder = StringEncoder.getUnicode();
		return encoder.getString(bytes);
	}

	public final void readRange(IntPair5 range) throws Exception {
		int pos = range.first;
		int size = range.second;
		// An empty range leaves the sink untouched.
		if (size == 0) {
			return;
		}
		this.reader.getStream().writeLong(pos);
		int until = (pos + size);
		boolean has1 = false;
		boolean has2 = false;
		int style1 = 0;
		short flags1 = this.reader.readShort();
		has1 = ((flags1 & 0x0002) != 0);
		has2 = ((flags1 & 0x0004) != 0);
		// Bits 3 to 6 of the first flag word; for example 0x0018 gives (0x0018 & 0x0078) >> 3 = 3.
		style1 = ((flags1 & 0x0078) >> 3);
		int type3 = ((flags1 & 0x0400) != 0) ? 0 : 1;
		this.sink.setDepth(style1);
		this.sink.setFlagged(type3 != 0);
		// The short is widened to int before masking, so the top three bits come out as 0 to 7;
		// for example (short) 0xA000 gives 0xA000 >> 13 = 5.
		int align1 = ((flags1 & 0xE000) >> 13);
		this.sink.setIndent(align1);
		int ref1 = this.reader.readByte() & 0xff;
		int ref2 = this.reader.readByte() & 0xff;
		this.sink.setColumns(this.reader.readInt());
		FrameHeader[] headers = { new FrameHeader(this.reader), new FrameHeader(this.reader) };
		// The two byte indices pick one of the two headers read just above (has1 uses ref2, has2
		// uses ref1); an index of 2 or more throws before any array access.
		if ((has1 && ref2 >= headers.length) || (has2 && ref1 >= headers.length)) {
			throw new IllegalStateException("Unexpected frame header index.");
		}
		if (has1) {
			FrameHeader font1 = headers[ref2];
			this.sink.setMaxLength(font1.type);
			this.sink.setFooter(this.dict.lookupName(font1.firstValue));
			this.sink.setBordered(font1.flagBit0);
			if (this.sink.getMaxLength() == 0) {
				this.sink.setFontSize(font1.secondValue);
				this.sink.setLineSpacing(font1.thirdValue);
			}
		}
		if (has2) {
			FrameHeader font2 = headers[ref1];
			this.sink.setCaption(this.dict.lookupName(font2.firstValue));
			// getMaxLength may already have been set by the has1 branch, so that branch's value
			// decides whether these two fields are set.
			if (this.sink.getMaxLength() == 0) {
				this.sink.setPadding(font2.secondValue);
				this.sink.setMargin(font2.thirdValue);
			}
		}
		short flags2 = this.reader.readShort();
		boolean bold1 = ((flags2 & 0x0001) != 0);
		this.sink.setCollapsed(bold1);
		// Bits 1 and 2 plus one gives 1 to 4; for example 0x0006 gives 1 + 3 = 4.
		this.sink.setSpacing(1 + ((flags2 & 0x0006) >> 1));
		boolean visible1 = ((flags2 & 0x0010) != 0);
		boolean visible2 = ((flags2 & 0x0080) != 0);
		this.sink.setHidden(!visible1 && !visible2);
		short code = this.reader.readShort();
		short len = this.reader.readShort();
		String text = StringDataReader.readUtf16String(this.reader, len);
		this.sink.setPrefix(text);
		// A nonzero code means a string list fills the rest of the range; it must hold at least
		// four entries, and entries 0, 2 and 3 are used.
		if (code != 0) {
			ArrayList<String> list = new ArrayList<String>();
			pos = (int) this.reader.getStream().getPosition();
			int remaining = until - pos;
			StringListPart.readRange(this.reader, pos, remaining, list);
			if (list.size() < 4) {
				throw new IllegalStateException("Unexpected string list size.");
			}
			this.sink.setHeader(list.get(0));
			this.sink.setLabel(list.get(2));
			this.sink.setTitle(list.get(3));
		}
		pos = (int) this.reader.getStream().getPosition();
		// A trailing int, when bytes remain before the range end, replaces the depth set from the
		// first flag word.
		if (pos < until) {
			int ind = this.reader.readInt();
			this.sink.setDepth(ind);
		}
		this.reader.getStream().getPosition();
	}

	public final void read(BinaryReader reader,
			DocumentRecord document,
			TagTable dict,
			StyleOptions sink)
			throws Exception {

		this.reader = reader;
		this.document = document;
		this.dict = dict;
		this.sink = sink;

		IntPair5 range = this.document.tables2002.visitorS;

		if (range.second > 0) {

			readRange(range);

		} else {

			range = this.document.tables97.property45;

			if (range.second > 0) {
				readRange(range);
			}
		}

		if (this.document.tables2002.visitorT.second != 0) {

			range = this.document.tables2002.visitorT;
			reader.getStream().writeLong(
					range.first);

			int until = (range.first + range.second);

			while (reader.getStream().getPosition() < until) {

				short code = reader.readShort();
				int len = reader.readShort();
				// A length of -1 means the real length follows as an int.
				if (len == -1) {
					len = reader.readInt();
				}
				reader.getStream().getPosition();

				CharacterProperties2 props = sink.getConfig();

				switch (code) {
				case 0:
					String key1 = readString(len);
					props.setStyleName(key1);
					break;
				case 1:
					String key2 = readString(len);
					props.setFontName(key2);
					break;
				case 2:
					String key3 = readString(len);
					props.setColorName(key3);
					break;
				// Codes 16, 17 and 18 read a fixed-size value and do not use len.
				case 16:
					int size = reader.readInt();
					props.setFontSize(size);
					break;
				case 17:
					int ord = reader.readShort();
					char ch = (char) ord;
					props.setCharacter(ch);
					break;
				case 18:
					int hidden = reader.readInt();
					boolean visible = (hidden != 0);
					props.setHidden(visible);
					break;
				case 21:
					reader.getStream().getPosition();
					reader.readShort();
					reader.readShort();
					int count = reader.readInt();
					reader.readShort();
					int off = reader.readShort();
					if (off == -1) {
						reader.readInt();
					}
					reader.getStream().getPosition();

					// Each record is a list of (mode, width) pairs ended by mode 0; a record is
					// kept only if it has a nonzero size or data.
					for (int st = 0; st < count; st++) {

						CloneableRecord rec = new CloneableRecord();
						while (true) {
							short mode = reader.readShort();
							short width = reader.readShort();
							if (mode == 0) {
								break; // end of this record
							}
							switch (mode) {
							case 1:
								int active = readValue(width);
								rec.setEnabled(active != 0);
								break;
							case 2:
								rec.setCount(readValue(width));
								break;
							case 3:
								int size1 = reader.readInt();
								rec.setSize(size1);
								break;
							case 4:
								byte[] data = reader.readBytes(width);
								rec.setData(data);
								break;
							default:
								reader.readBytes(width);
								break; // skip this field
							}
						}
						if (rec.getSize() != 0 || rec.getData() != null) {
							sink.getConfig()
									.getBorders()
									.add(rec);
						}
					}
					reader.getStream().getPosition();
					break;
				case 22:
					reader.getStream().getPosition();
					reader.readShort();
					reader.readShort();
					count = reader.readInt();
					reader.readShort();
					int sample1 = reader.readShort();
					if (sample1 == -1) {
						reader.readInt();
					}
					reader.getStream().getPosition();

					for (int st1 = 0; st1 < count; st1++) {
						MergeField field = new MergeField();
						while (true) {
							short mode = reader.readShort();
							short width = reader.readShort();
							if (mode == 0) {
								break; // end of this record
							}
							switch (mode) {
							case 1:
								// A mode 1 value other than 1 aborts the whole read.
								if (readValue(width) != 1) {
									throw new IllegalStateException("xxx");
								}
								break;
							case 2:
								String name1 = readString(width);
								field.setName(name1);
								break;
							case 3:
								// The stored string is read only to advance past it; the
								// description comes from the keyword table by record index
								// instead.
								readString(width);
								field.setDescription(MailMergeKeywords.headerName(st1));
								break;
							case 4:
								int indent = readValue(width);
								field.setIndent(indent);
								break;
							default:
								reader.readBytes(width);
								break; // skip this field
							}
						}
						// Fields with a description get type 0; every field is added, described or
						// not.
						if (StringUtils.hasText(field.getDescription())) {
							field.setType(0);
						}
						sink.getConfig()
								.getTabStops()
								.addItem(field);
					}
					reader.getStream().getPosition();
					break;
				default:
					// Unrecognised codes are skipped by their length so the next entry starts at
					// the right place.
					reader.readBytes(len);
				}
				reader.getStream().getPosition();
			}

			reader.getStream().getPosition();
		}
	}

}

/*
 * Decodes DOC section formatting modifiers into keyed attribute values. test receives one modifier
 * at a time with its opcode, operand length and a reader. By opcode it reads a signed or unsigned
 * short, an int or a byte and stores it, sometimes transformed, under a numeric key in the
 * inherited attributes; it returns false only for unrecognised opcodes. columnAt lazily builds the
 * per-column TwipPair list kept under one key, which two opcodes fill by index. writeBytes points
 * attributes at a PageSetup and feeds a raw modifier byte array to the PropertyListReader made in
 * the constructor, unless the context has an active layout.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.ComponentLocator;

/**
 Reads section formatting modifiers of a DOC file.
 */
public final class DocSectionHandler extends FieldConverter implements IntQuadPredicate {
	/**
	 * Built in the constructor with this handler as its first argument; writeBytes uses it to
	 * apply a raw modifier array.
	 */
	public PropertyListReader sectionWriter;

	public DocSectionHandler(RenderContext3 handler) throws Exception {
		super(handler);
		// Passes this as the handler and the context's index, with null as the second argument.
		sectionWriter = new PropertyListReader(this, null, handler.index);
	}

	@Override
	public final boolean test(int opCode, int length, int value1, BinaryReader reader) throws Exception {
		// Only operands of length 4 are processed; others are skipped.
		if (length != 4) {
			return true;
		}

		// Stored in the inherited field before dispatch; readBorderStyle and readNested take no
		// reader argument, and the column cases read their second value through this.reader.
		this.reader = reader;

		switch (opCode) {
			// Most short cases keep the sign from readShort, so a raw 0xFFFF is stored as -1; the
			// 0x9016, 0xB017 and 0xB018 cases instead store the unsigned value, where the same
			// bytes give 65535.
			case 20487 /* 0x5007 */:
				attributes.setLocal(2070,
						(int) reader.readShort());
				break;
			case 20488 /* 0x5008 */:
				attributes.setLocal(2080,
						(int) reader.readShort());
				break;
			case 20491 /* 0x500B */:
				// Kept one above the raw operand, so a stored 0 becomes 1.
				attributes.setLocal(2350,
						reader.readShort() + 1);
				break;
			case 20501 /* 0x5015 */:
				attributes.setLocal(2120,
						(int) reader.readShort());
				break;
			// Same plus-one rule as 0x500B: a stored 4 becomes 5.
			case 20507 /* 0x501B */:
				attributes.setLocal(2180,
						reader.readShort() + 1);
				break;
			// Key 2200 is also written by 0x7044 as an int and reset to 0 by 0x3011 when its flag
			// is on; whichever of these modifiers comes last decides the value.
			case 20508 /* 0x501C */:
				attributes.setLocal(2200,
						(int) reader.readShort());
				break;
			case 20518 /* 0x5026 */:
				attributes.setLocal(2090,
						(int) reader.readShort());
				break;
			case 20530 /* 0x5032 */:
				attributes.setLocal(2430,
						(int) reader.readShort());
				break;
			case 20531 /* 0x5033 */:
				attributes.setLocal(2440,
						(int) reader.readShort());
				break;
			case 20543 /* 0x503F */:
				attributes.setLocal(2520,
						(int) reader.readShort());
				break;
			case 20544 /* 0x5040 */:
				attributes.setLocal(2530,
						(int) reader.readShort());
				break;
			case 20545 /* 0x5041 */:
				attributes.setLocal(2620,
						(int) reader.readShort());
				break;
			case 20546 /* 0x5042 */:
				attributes.setLocal(2630,
						(int) reader.readShort());
				break;
			// Each of the four border keys has a form in this range passing 2 as the second
			// argument and a form in the 0xD234-0xD237 range passing 3.
			case 28715 /* 0x702B */:
				readBorderStyle(2130, 2);
				break;
			case 28716 /* 0x702C */:
				readBorderStyle(2140, 2);
				break;
			case 28717 /* 0x702D */:
				readBorderStyle(2150, 2);
				break;
			case 28718 /* 0x702E */:
				readBorderStyle(2160, 2);
				break;
			case 28720 /* 0x7030 */:
				attributes.setLocal(2420,
						reader.readInt());
				break;
			case 28730 /* 0x703A */:
				attributes.setLocal(2250,
						reader.readInt());
				break;
			case 28740 /* 0x7044 */:
				attributes.setLocal(2200,
						reader.readInt());
				break;
			case 36876 /* 0x900C */:
				attributes.setLocal(2370,
						(int) reader.readShort());
				break;
			case 36886 /* 0x9016 */:
				attributes.setLocal(2400, reader
						.readUnsignedShort() & 0xffff);
				break;
			case 36899 /* 0x9023 */:
				attributes.setLocal(2300,
						(int) reader.readShort());
				break;
			case 36900 /* 0x9024 */:
				attributes.setLocal(2310,
						(int) reader.readShort());
				break;
			case 36913 /* 0x9031 */:
				attributes.setLocal(2170,
						(int) reader.readShort());
				break;
			case 45079 /* 0xB017 */:
				attributes.setLocal(2320, reader
						.readUnsignedShort() & 0xffff);
				break;
			case 45080 /* 0xB018 */:
				attributes.setLocal(2330, reader
						.readUnsignedShort() & 0xffff);
				break;
			case 45087 /* 0xB01F */:
				attributes.setLocal(2260,
						(int) reader.readShort());
				break;
			case 45088 /* 0xB020 */:
				attributes.setLocal(2270,
						(int) reader.readShort());
				break;
			case 45089 /* 0xB021 */:
				attributes.setLocal(2280,
						(int) reader.readShort());
				break;
			case 45090 /* 0xB022 */:
				attributes.setLocal(2290,
						(int) reader.readShort());
				break;
			case 45093 /* 0xB025 */:
				attributes.setLocal(2312,
						(int) reader.readShort());
				break;
			case 53812 /* 0xD234 */:
				readBorderStyle(2130, 3);
				break;
			case 53813 /* 0xD235 */:
				readBorderStyle(2140, 3);
				break;
			case 53814 /* 0xD236 */:
				readBorderStyle(2150, 3);
				break;
			case 53815 /* 0xD237 */:
				readBorderStyle(2160, 3);
				break;
			// A fresh PageSetup is handed to readNested for each occurrence of this modifier.
			case 53827 /* 0xD243 */:
				readNested(new PageSetup());
				break;
			// The first operand byte is a zero-based column index masked to 0-255, followed by a
			// signed short; columnAt pads the list, so any index in that range is accepted.
			case 61955 /* 0xF203 */: {
				int index = reader.readByte() & 255;
				columnAt(index).setFirstTwips((int) this.reader.readShort());
				break;
			}
			case 61956 /* 0xF204 */: {
				int index = reader.readByte() & 255;
				columnAt(index).setSecondTwips((int) this.reader.readShort());
				break;
			}
			// Logged as unsupported but still reports success, and no operand bytes are read.
			case 133 /* 0x0085 */:
				logWarning("Section formatting modifier 0x{0:x4} is not supported for DOC format by Contoso.Docs.", opCode);
				break;
			// Two opcodes share key 2450; only an operand byte of exactly 1 gives true, so 2 gives
			// false, unlike 0x300A where any nonzero byte is true.
			case 179 /* 0x00B3 */:
			case 12840 /* 0x3228 */:
				attributes.setLocal(2450,
						reader.readByte() == 1);
				break;
			// Byte operands are masked with 255, so a raw -1 byte is stored as 255.
			case 12288 /* 0x3000 */:
				attributes.setLocal(2020, reader.readByte() & 255);
				break;
			case 12289 /* 0x3001 */:
				attributes.setLocal(2190, reader.readByte() & 255);
				break;
			case 12293 /* 0x3005 */:
				attributes.setLocal(2360, reader.readByte() == 1);
				break;
			case 12294 /* 0x3006 */:
				attributes.setLocal(2390, reader.readByte() == 1);
				break;
			case 12297 /* 0x3009 */:
				attributes.setLocal(2030, reader.readByte() & 255);
				break;
			case 12298 /* 0x300A */:
				attributes.setLocal(2040, reader.readByte() != 0);
				break;
			case 12302 /* 0x300E */:
				attributes.setLocal(2010, reader.readByte() & 255);
				break;
			case 12305 /* 0x3011 */: {
				boolean flag = reader.readByte() == 1;
				attributes.setLocal(2050, flag);
				if (flag) {
					attributes.setLocal(2200, 0);
				}
				break;
			}
			// Stored inverted: true for every operand byte except 1.
			case 12306 /* 0x3012 */: {
				attributes.setLocal(2100, reader.readByte() != 1);
				break;
			}
			case 12307 /* 0x3013 */:
				attributes.setLocal(2110, reader.readByte() & 255);
				break;
			case 12308 /* 0x3014 */:
				attributes.setLocal(2650, reader.readByte() & 255);
				break;
			case 12313 /* 0x3019 */:
				attributes.setLocal(2060, reader.readByte() == 1);
				break;
			case 12314 /* 0x301A */:
				attributes.setLocal(2340, reader.readByte() & 255);
				break;
			case 12317 /* 0x301D */:
				attributes.setLocal(2210, reader.readByte() & 255);
				break;
			case 12347 /* 0x303B */:
				attributes.setLocal(2500, reader.readByte() & 255);
				break;
			case 12348 /* 0x303C */:
				attributes.setLocal(2510, reader.readByte() & 255);
				break;
			case 12350 /* 0x303E */:
				attributes.setLocal(2610, reader.readByte() & 255);
				break;
			case 12842 /* 0x322A */:
				attributes.setLocal(2410, reader.readByte() == 1);
				break;
			case 12857 /* 0x3239 */:
				// The operand is read but not used.
				reader.readByte();
				break;
			// Worked example: 0x002D (45, binary 00101101) stores 5 under 2220, false under 2230
			// because bits 3-4 are 01, and 1 under 2240.
			case 21039 /* 0x522F */:
				// Bits 0-2, 3-4 and 5-7 hold three separate settings.
				int settingValue = reader
						.readUnsignedShort() & 0xffff;
				attributes.setLocal(2220, settingValue & 7);
				attributes.setLocal(2230,
						(settingValue & 24) >> 3 == 0);
				attributes.setLocal(2240,
						(settingValue & 224) >> 5);
				break;
			// Unrecognised opcodes are logged and are the only path that returns false; every
			// handled case, including the unsupported 0x0085, returns true.
			default:
				logError("Unknown formatting modifier 0x{0:x4} occurred while reading DOC file.", opCode);
				return false;
		}

		return true;
	}

	/**
	 * Returns the TwipPair at index, creating the list under key 2380 on first use and appending
	 * empty TwipPairs until it is long enough; for example, index 3 on an empty list adds four
	 * entries and returns the last one. The stored object is narrowed to ItemList16 through
	 * ComponentLocator.find.
	 */
	public final TwipPair columnAt(int index) {
		Object columns = attributes.getLocal(2380);

		if (columns == null) {
			columns = new ItemList16();
			attributes.setLocal(2380, columns);
		}

		ItemList16 collection = ComponentLocator.find(columns,
				ItemList16.class);
		while (collection.size() <= index) {
			collection.add(new TwipPair());
		}
		return collection.get(index);
	}

	/**
	 * Does nothing while the context has an active layout. Otherwise the inherited attributes are
	 * repointed at source before applySprms, so any test or columnAt call made during it writes
	 * into source; removeElement then runs on source. The attributes field is not restored
	 * afterwards.
	 */
	public final void writeBytes(byte[] sprm, PageSetup source) throws Exception {
		if (getContext().hasActiveLayout()) {
			return;
		}

		this.attributes = source;
		sectionWriter.applySprms(sprm);
		FieldConverter.removeElement(source);
	}
}

/*
 * Loads and rewrites a CFF font whose isCidFont is true, with a per-font dict array where each
 * dict points to a private dict and optional local subroutines. The constructor follows offsets
 * stored in the top dict to seek through a CffIndexReader and decode each piece. writeBody first
 * recomputes every offset field from the byte sizes of the pieces, then writes the pieces in the
 * order those offsets assume, so stored offsets match where the data lands.
 */
package app.core;

import java.util.ArrayList;

public final class CffFontTable extends CffFont {

	public PropertyStore2[] topDicts;

	public PropertyStore2[] privateDicts;

	public ByteIndex[] localSubrs;

	public FdSelectTable privateDict;

	@Override
	public final boolean isCidFont() {
		return true;
	}

	@Override
	public final void writeBody(OutputWriter2 out) throws Exception {
		// These fields are cleared before anything is measured and set again below, so the top
		// dict length used for the offsets excludes their old values.
		topDict.clearField16();
		topDict.clearField18();

		if (getFdSelect() == null) {
			topDict.clearField15();
		}

		for (int i = 0; i < topDicts.length; ++i) {
			PropertyStore2 topDict = topDicts[i];
			topDict.clearField15();
			topDict.clearField16();

			// A private dict with no local subroutines loses field 19, so no subroutine offset is
			// written for it.
			if (localSubrs[i] == null) {
				privateDicts[i].clearField19();
			}
		}

		// Size of a one-entry index holding the top dict; adding it to the header and the name,
		// string and global subroutine indexes gives the first offset assigned below.
		int topDictIndexLength = ByteIndex.computeSize(1,
				topDict.toBytes().length);
		int offset = header.length() + nameIndex.getSize() + topDictIndexLength
				+ stringIndex.getSize() + globalSubrIndex.getSize();

		int fdSelectLength;
		if (getFdSelect() != null) {
			topDict.setField15(offset);
			fdSelectLength = getFdSelect().getDataLength();
		} else {
			fdSelectLength = 0;
		}
		// The offsets chain one after another. For example, offset 500, a 20-byte FD select and a
		// 300-byte privateDict table give field 1237 = 520, field 17 = 820, and field 1236 = 820
		// plus the charstrings size.
		topDict.setField1237(offset + fdSelectLength);
		topDict.setField17(topDict.getField1237() + privateDict.size());
		topDict.setField1236(topDict.getField17()
				+ charStrings.getSize());

		int length = 0;
		for (int i = 0; i < topDicts.length; ++i) {
			length += topDicts[i].toBytes().length;
		}
		// The per-font dicts are serialised as one index, and the first private dict is placed
		// right after that index.
		length = ByteIndex.computeSize(topDicts.length, length);

		offset = topDict.getField1236() + length;
		// Each per-font dict gets its private dict's offset and length. Any local subroutines
		// follow that private dict directly, so field 19 is set to the private dict length as an
		// offset relative to the dict's start.
		for (int i = 0; i < topDicts.length; ++i) {
			topDicts[i].setSecondField18(offset);
			length = privateDicts[i].toBytes().length;
			topDicts[i].setFirstField18(length);
			int subrsLength;
			if (localSubrs[i] != null) {
				privateDicts[i].setField19(length);
				subrsLength = localSubrs[i].getSize();
			} else {
				subrsLength = 0;
			}
			offset += length + subrsLength;
		}

		// The pieces are written in the same order their offsets were summed above; changing one
		// order without the other misplaces the data.
		OffsetEncoder fout = new OffsetEncoder(out);
		header.write(fout);
		nameIndex.write(fout);
		writeCharStrings(fout);
		stringIndex.write(fout);
		globalSubrIndex.write(fout);
		if (getFdSelect() != null) {
			getFdSelect().writeTo(fout);
		}
		privateDict.writeTo(fout);
		charStrings.write(fout);

		ArrayList<byte[]> list = new ArrayList<byte[]>();
		for (int i = 0; i < topDicts.length; ++i) {
			ListUtils.addAndGetIndex(list, topDicts[i].toBytes());
		}
		ByteIndex index = new ByteIndex(list);
		index.write(fout);

		for (int i = 0; i < privateDicts.length; ++i) {
			PropertySerializer.encode(out, privateDicts[i]);
			if (localSubrs[i] != null) {
				localSubrs[i].write(fout);
			}
		}
	}

	public CffFontTable(CffIndexReader in, DataBlock header, ByteIndex nameIndex,
			PropertyStore2 topDict, ByteIndex stringIndex,
			ByteIndex globalSubrIndex, ByteIndex charStrings, CffCharset charset)
			throws Exception {
		super(header, nameIndex, topDict, stringIndex, globalSubrIndex,
				charStrings, charset);
		
		// Both offsets are needed to reach the FD select table and the per-font dict index, so a
		// zero in either stops loading.
		if (topDict.getField1237() == 0 || topDict.getField1236() == 0) {
			throw new IllegalStateException("Invalid CFF data.");
		}

		in.seek(topDict.getField1237());
		privateDict = FdSelectTable.read(in, charStrings.getCount());

		in.seek(topDict.getField1236());
		ByteIndex fdIndex = ByteIndex.read(in);
		topDicts = new PropertyStore2[fdIndex.getCount()];
		privateDicts = new PropertyStore2[fdIndex.getCount()];
		localSubrs = new ByteIndex[fdIndex.getCount()];
		for (int i = 0; i < fdIndex.getCount(); ++i) {
			PropertyStore2 topDict2 = PropertySerializer.decode(fdIndex.getEntry(i));
			topDicts[i] = topDict2;

			if (topDict2.getSecondField18() == 0) {
				throw new IllegalStateException("Invalid CFF data.");
			}

			in.seek(topDict2.getSecondField18());
			byte[] rawData = in
					.readBytes(topDict2.getField18());
			PropertyStore2 privateDict = PropertySerializer.decode(rawData);
			privateDicts[i] = privateDict;
			// Field 19 is measured from the start of the private dict. Zero leaves a null entry,
			// which writeBody checks before writing subroutines.
			if (privateDict.getField19() != 0) {
				in.seek(topDict2.getSecondField18()
						+ privateDict.getField19());
				localSubrs[i] = ByteIndex.read(in);
			} else {
				localSubrs[i] = null;
			}
		}
	}
}

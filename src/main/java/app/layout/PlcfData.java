/*
 * Keeps a position table with fixed-size items. apply records the first offset once and then one
 * value per item that is read, and createItem builds that item according to itemSize. writePlcf
 * writes every position as a little-endian int, then every non-null item, and returns the byte
 * count from getDataSize.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;
import app.core.CharPositionTable;
import app.core.ComponentLocator;

public class PlcfData extends CharPositionTable implements ReadAction {
	public int itemSize;

	public final int getEntrySize() {
		// Gives itemSize plus 8 while no values exist, otherwise itemSize plus 4. For example,
		// itemSize 4 gives 12 for an empty table and 8 once a value is stored.
		return itemSize + (getValueCount() == 0? 8 : 4);
	}
	public final int getDataSize() {
		return getPositionCount() * 4 + getValueCount() * itemSize;
	}
	public final void shiftOffsets(int pnPapx) {
		for (int i = 0; i < getPositionCount(); ++i) {
			// Each position becomes pnPapx plus twice its old value; for example, pnPapx 100 turns
			// position 3 into 106.
			setPosition(i, pnPapx + 2 * getPosition(i));
		}
	}
	@Override
	public final void apply(BinaryReader reader, int offset, int size) throws Exception {
		if (getPositionCount() == 0) {
			addPosition(offset);
		}
		appendValue(size, createItem(reader));
	}
	public final void writeBody(BinaryReader stream, IntPair5 sizeAndOffset) throws Exception {
		stream.getStream().writeLong(sizeAndOffset.first);
		Dispatcher.readPlc(stream, sizeAndOffset.second, itemSize, this, this.getClass().getName());
	}

	public ElementHandler4 createItem(BinaryReader reader) throws Exception {
		switch (itemSize) {
		// Only sizes 0 (a null item) and 4 (one int) are handled here, so any other itemSize needs
		// an override.
		default: throw new IllegalStateException("You need to override this method to read PLCF data.");
		case 0: return null;
		case 4: return new IntOperand(reader.readInt());
		}
	}

	public PlcfData(int itemSize) {
		this.itemSize = itemSize;
	}

	public int writePlcf(BinaryWriter writer) throws Exception {
		if (getValueCount() == 0) {
			return 0;
		}
		for (int i = 0; i < getPositionCount(); ++i) {
			writer.writeIntLE(getPosition(i));
		}
		for (int i = 0; i < getValueCount(); ++i) {
			Object value = getValue(i);
			if (value != null) {
				ElementHandler4 data = ComponentLocator.tryCast(value, ElementHandler4.class);
				if (data == null) {
					throw new IllegalStateException(
							"Cannot write PLCF item because it does not expose IWritable interface.");
				}
				data.handle(writer);
			}
		}
		return getDataSize();
	}
}

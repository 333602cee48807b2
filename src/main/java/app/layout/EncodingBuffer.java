/*
 * Fills one 512-byte page. Node bytes are written from offset 510 downward, finish writes the PLCF
 * table from offset 0, and byte 511 holds the table's value count. When the page lacks room,
 * insert returns false without writing anything.
 */
package app.layout;

import app.core.BinaryWriter;
import app.core.ByteBuffer2;
import app.core.CharMap;
import app.core.MathUtil;
import app.core.StringEncoder;

public abstract class EncodingBuffer {

	public BinaryWriter bitWriter;

	public ByteBuffer2 buffer;

	public PlcfData encoder;

	public CharMap hashTable;

	public int remaining;

	public abstract Object createEntry(int i);

	public final boolean hasRoom(int length) {
		// Room counts the table data already placed at the front of the page, one more table
		// entry, and the node bytes for this insert.
		return remaining - encoder.getDataSize() >= encoder.getEntrySize() + length;
	}

	// Identical nodes share one copy, stored from the end of the page backwards.
	public final boolean insert(int start, int end, TreeVisitor2 node) throws Exception {
		int newRemaining;

		int key = node.hashCode();
		int hash = hashTable.get(key);
		if (!CharMap.isMissing(hash)) {
			if (!hasRoom(0))
				return false;
		} else {
			int length = node.count();
			if (MathUtil.isOdd(length))
				length++;

			if (!hasRoom(length))
				return false;

			if (length > 0) {
				newRemaining = remaining -= length;
				buffer.seek(newRemaining, 0);
				node.visit(bitWriter, true);

				// Offsets are stored in 2-byte units. With 510 bytes free and a 7-byte node
				// rounded up to 8, remaining becomes 502 and the stored offset is 251.
				hash = remaining / 2;
				hashTable.put(key, hash);
			} else {
				hash = 0;
			}
		}

		encoder.insertAt(start, end, createEntry(hash));
		return true;
	}

	public final ChartImage finish() throws Exception {
		int plcData;

		buffer.seek(0L, 0);
		encoder.writePlcf(bitWriter);

		buffer.seek(511L, 0);
		bitWriter.writeByte((byte) encoder.getValueCount());

		plcData = encoder.getFirstPosition();
		return new ChartImage(plcData, encoder.getLastPosition(), buffer.toArray());
	}

	public EncodingBuffer(int size) {
		hashTable = new CharMap();
		encoder = new PlcfData(size);
		buffer = new ByteBuffer2(512);
		bitWriter = new BinaryWriter(buffer, StringEncoder.getUnicode());
		remaining = 510;
	}
}

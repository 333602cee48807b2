/*
 * Writes records as a two-byte tag from writeShort, followed by an int, short or byte value. The
 * value writes are little-endian, and booleans are written as a byte of 1 or 0.
 */
package app.layout;

import app.core.BinaryWriter;
import app.core.OutputPosition;
import app.core.StringEncoder;

/* Binary writer with helpers that write a short tag followed by a value.
 */
public final class RecordWriter2 extends BinaryWriter {

	public RecordWriter2(OutputPosition stream) {
		super(stream, StringEncoder.getDefault());
	}

	public final void writeShortInt(int a, int b) throws Exception {
		// Both arguments are cast down, so any bits of the tag above 16 are dropped.
		writeShort((short) a); writeIntLE(b);
	}

	public final void writeShortShort(int a, int b) throws Exception {
		writeShort((short) a); writeShortLE((short) b);
	}

	public final void writeShortByte(int a, int b) throws Exception {
		writeShort((short) a); writeByte((byte) b);
	}

	public final void writeShortFlag(int type, boolean value) throws Exception {
		writeShortByte(type, value ? 1 : 0);
	}
}

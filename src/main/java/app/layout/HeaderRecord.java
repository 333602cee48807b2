package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;

/**
 * A small binary record holding a single value.
 */
public final class HeaderRecord implements ElementHandler4 {

	/** The stored value. */
	public int value;

	public HeaderRecord() {
		this((byte)0);
	}

	/**
	 * The marker is ignored, and value always starts at 0.
	 */
	public HeaderRecord(byte marker) {
		value=0;
	}

	public HeaderRecord(BinaryReader inputStream) throws Exception {
		// Six bytes are skipped before the 16-bit value is read. The trailing bytes are skipped after
		// it.
		inputStream.skipInt();
		inputStream.skipShort();
		value=inputStream.readShort();
		inputStream.skipInt();
	}

	public void handle(BinaryWriter outputStream) throws Exception {
		outputStream.writeShort((short)0);
		outputStream.writeShort((short)36);
		outputStream.writeShort((short)2);
		// The cast keeps only the low 16 bits, e.g. 70000 is written as 4464.
		outputStream.writeShort((short)value);
		outputStream.writeIntLE(0);
	}

	/** Sets the number. */
	public void setValue(int number) {
		value=number;
	}
	
	public int getValue() {
		return value;
	}
}

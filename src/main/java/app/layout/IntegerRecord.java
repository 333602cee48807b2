/*
 * OfficeArt record of type 0xF011 whose body is one 32-bit little-endian integer, read and written
 * unchanged; reset sets it to 1.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;

public final class IntegerRecord extends OfficeArtRecord {

	public int value;
	
	public IntegerRecord() {
		super(0xf011, 0);
	}
	
	@Override
	public final void readBody(BinaryReader reader) throws Exception {
		value = reader.readIntLE();
	}
	
	@Override
	public final void writeBody(BinaryWriter writer) throws Exception {
		writer.writeIntLE(value);
	}
	
	public final void reset() {
		value = 1;
	}
}

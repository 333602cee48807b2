package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;
import app.core.ListUtils;
import java.util.ArrayList;

/**
 * Value holding a list of strings. Each read adds the field name as many times
 * as the unsigned count byte in the stream says.
 */
public final class StringListValue extends RecordCodec {

	@Override
	public final int getFlags() { return 1; }

	@Override
	public final int getTypeId() {
		// Not supported; callers must not ask this value for a type id.
		throw new UnsupportedOperationException();
	}

	/** Values in read order. */
	public ArrayList<String> values = new ArrayList<String>();

	/**
	 * An index at or past the size gives an empty string instead of throwing. i must not be
	 * negative.
	 */
	public final String getValueAt(int i) { return i < values.size() ? values.get( i ) : ""; }

	@Override
	public final void readField(String name, BinaryReader in) throws Exception {
		// Masking with 0xff reads the count as unsigned, from 0 to 255. A byte of 0xFF adds name
		// 255 times and a byte of 0 adds nothing. No string is read from the stream.
		for( int count = in.readByte() & 0xff; count-- != 0; )
			ListUtils.addAndGetIndex( values, name );
	}

	@Override
	public final void writeFields(BinaryWriter out) {
		throw new UnsupportedOperationException();
	}
}

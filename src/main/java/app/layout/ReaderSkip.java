/*
 * Skips a record: drops one 16-bit value, reads an unsigned 16-bit length, and seeks past that
 * many bytes.
 */
package app.layout;

import app.core.BinaryReader;

public final class ReaderSkip {
	public ReaderSkip(BinaryReader reader)
			throws Exception {
		reader.readShort();
		int length = reader.readShort() & 0xffff;
		reader.getStream().writeLong(reader.getStream().getPosition()
				+ (length & 0xffffffffL));
	}
}

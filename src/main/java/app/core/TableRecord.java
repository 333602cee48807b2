/*
 * Reads a binary header from a BinaryReader and keeps only the table count, which is stored as a
 * short and read back as unsigned.
 */
package app.core;

public final class TableRecord {
	public short numTables;

	public final int getNumTables() {
		// Masking gives the unsigned value, e.g. a stored -1 reads as 65535.
		return this.numTables & '\uffff';
	}

	public final void readHeader(BinaryReader reader) throws Exception {
		// The other header fields are read and discarded in their fixed order: three shorts, an
		// int, the count, an int and a short.
		reader.readShort();
		reader.readShort();
		reader.readShort();
		reader.readInt();
		this.numTables = reader.readShort();
		reader.readInt();
		reader.readShort();
	}
}

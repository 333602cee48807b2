/*
 * Pair of short values, built directly or by reading two values with readUnsignedShort, first and
 * then second.
 */
package app.core;

public final class ShortPair {
	public short first;
	public short second;

	public ShortPair(short first, short second) {
		this.first = first;
		this.second = second;
	}

	public ShortPair(BinaryReader2 reader) throws Exception {
		this.first = reader.readUnsignedShort();
		this.second = reader.readUnsignedShort();
	}
}

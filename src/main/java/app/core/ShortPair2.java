/*
 * Two shorts, given directly or read first then second with readUnsignedShort from a
 * BinaryReader2.
 */
package app.core;

public final class ShortPair2 {

	public short first;

	public short second;

	public ShortPair2(short first, short second) {
		this.first = first;
		this.second = second;
	}

	public ShortPair2(BinaryReader2 reader) throws Exception {
		first = reader.readUnsignedShort();
		second = reader.readUnsignedShort();
	}
}

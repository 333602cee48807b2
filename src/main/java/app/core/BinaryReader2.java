/*
 * Wraps a BinaryReader over an OutputPosition: single-byte and raw byte reads pass straight
 * through, multi-byte integer reads are passed through the matching BitUtil routine, and two reads
 * are decoded here, a three-byte integer and byte-per-char text.
 */
package app.core;

public final class BinaryReader2 {
	public BinaryReader2(OutputPosition input) {
		reader = new BinaryReader(input);
	}
	
	public final int readInto(byte[] output, int offset, int count)
	throws Exception {
		return reader.read(output, offset, count);
	}
	
	public final byte readByte() throws Exception {
		return reader.readByte();
	}
	
	public final byte readUnsignedByte() throws Exception {
		return reader.readUnsignedByte();
	}
	
	/**
	 * Combines three bytes with the first as most significant: bytes 01 02 03 give 3 + 2*256 +
	 * 1*65536 = 0x010203. The result is at most 0xFFFFFF and never negative.
	 */
	public final int readUInt24() throws Exception {
		final byte[] bytes = reader.readBytes(3);
		int result = 0;
		
		for (int i = 2, j = 1; i >= 0; i--, j <<= 8)
			result += (bytes[i] & 0xFF) * j;
		
		return result;
	}
	
	public final long readLong() throws Exception {
		long l = reader.readLong();
		
		return BitUtil.reverseLong(l);
	}
	
	public final short readShort() throws Exception {
        short s = reader.readShort();

        return BitUtil.swapShortBytes(s);
    }

    public final short readUnsignedShort() throws Exception {
        short s = reader.readUnsignedShort();

        return BitUtil.reverseShort(s);
    }

    public final int readInt() throws Exception {
        int i = reader.readInt();

        return BitUtil.swapIntBytes(i);
    }

    public final int readUnsignedInt() throws Exception {
        int i = reader.readUnsignedInt();

        return BitUtil.reverseInt(i);
    }
    
    /**
     * Each byte becomes one char with the same unsigned value 0-255, so amount bytes are consumed.
     */
    public final char[] readChars(int amount) throws Exception {
    	char output[] = new char[amount];
    	
    	for (int i = 0; i < output.length; i++)
    		output[i] = (char) (readByte() & 0xFF);
    	
    	return output;
    }
	
	public final byte[] readBytes(int count) throws Exception {
		return reader.readBytes(count);
	}
	
	public final OutputPosition getInputSource() {
		return reader.getBaseStream();
	}
	
	public BinaryReader reader;
}

package app.core;

/**
 * Steps through the bytes of a multi-byte encoding one character at a time, to recognise its
 * structure. A DecodeState holds where the walk stands.
 */
public abstract class CharDecoder {
    /** The walk through one byte source. */
    public static final class DecodeState {
        /** Index of the next byte to read. */
        public int pos;
        /** Index where the last character started. */
        public int prev;
        /** The bytes of the last character, first byte highest. */
        public int value;
        /** Set when the last character broke the encoding's rules. */
        public boolean isMarker;
        /** Set once a read ran past the last byte. */
        public boolean atEnd;

        /** The next byte, 0 to 255, or -1 after the last one. */
        public final int readByte(ByteSource stream) {
            byte[] bytes = stream.getBytes();
            if (bytes == null || pos >= bytes.length) {
                atEnd = true;
                return -1;
            }
            return bytes[pos++] & 0xFF;
        }
    }

    /**
     * Reads the next character into state; false at the end of the bytes.
     */
    public abstract boolean advance(DecodeState state, ByteSource stream);
}

package app.core;

public final class Windows1252EncoderFallback implements UnmappableCharHandler {
	@Override
	public final byte[] handleUnmappable(BufferingEncoder encoder, char[] cbuf) {
		// each character maps to its low byte
		byte[] result = new byte[cbuf.length];
		for (int i = 0; i < cbuf.length; i++) {
			byte sbyte = (byte) cbuf[i];
			// For example, U+0180 truncates to 0x80 and so is written as '?'.
			if (sbyte == (byte) -128 || sbyte == (byte) -114 || sbyte == (byte) -98) {
				// remap the value to '?'
				sbyte = 0x3F;
			}
			result[i] = sbyte;
		}
		return result;
	}
}

/*
 * Static helpers over OutputPosition and BinaryReader streams: checking remaining length, reading
 * ahead, aligning, copying, writing little-endian ints and one-byte characters, and collecting
 * contents into byte arrays.
 */
package app.core;

import java.util.Objects;

public final class StreamUtils2 {

	public static boolean canRead(BinaryReader holder, int size) throws Exception {
		return size <= holder.getBaseStream().getLength() - holder.getBaseStream().getPosition();
	}

	/**
	 * Reads sz bytes, then hands the saved position back to writeLong; the array has sz slots
	 * whatever read returns.
	 */
	public static byte[] peekBytes(OutputPosition stream, int sz) throws Exception {
		long pos = stream.getPosition();
		byte[] b = new byte[sz];
		stream.read(b, 0, sz);
		stream.writeLong(pos);

		return b;
	}

	public static void seekAligned(OutputPosition stream, int align) throws Exception {
		// currOffset comes from MathUtil.alignUp; when the stream is shorter, seek is called with
		// it before writeLong.
		int currOffset = MathUtil.alignUp(stream.getPosition(), align);

		long pos = stream.getLength();
		if (pos < currOffset) {
			stream.seek(currOffset);
		}
		stream.writeLong(currOffset);
	}

	public static void copyStream(OutputPosition srcStream, OutputPosition dstStream) throws Exception {

		Objects.requireNonNull(srcStream, "srcStream");
		Objects.requireNonNull(dstStream, "dstStream");

		int bufferSize = 65536;
		byte[] buffer = new byte[bufferSize];

		// Copies in 64 KiB chunks until read returns zero or less.
		for (int bytesRead = srcStream.read(buffer, 0, buffer.length); bytesRead > 0; bytesRead = srcStream.read(buffer,
				0, buffer.length)) {
			dstStream.write(buffer, 0, bytesRead);
		}
	}

	public static void writeIntLe(int val, OutputPosition stream) throws Exception {
		// Low byte first: 0x01020304 is written as 04 03 02 01; the unsigned shift brings in zero
		// bits.
		for (int i = 0; i < 4; i++) {
			stream.writeByte((byte) (val & 0xffffffffL));
			val = val >>> 8;
		}
	}

	public static void writeAscii(String str, OutputPosition stream) throws Exception {
		for (int i = 0; i < str.length(); i++) {
			// Each char keeps only its low 8 bits.
			stream.writeByte((byte) str.charAt(i));
		}
	}

	public static byte[] toByteArray(OutputPosition srcStream) {
		try {
			if (srcStream == null) {
				throw new NullPointerException("srcStream");
			}

			// Sized to the full length and filled from position 0; checked exceptions come back
			// wrapped in RuntimeException.
			byte[] result = new byte[(int) srcStream.getLength()];
			ByteBuffer2 memStream = new ByteBuffer2(result);

			try {
				srcStream.writeLong(0);
				copyStream(srcStream, memStream);
			}
			finally {
				memStream.close();
			}

			return result;
		}
		catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	public static byte[] readRemaining(OutputPosition fs) throws Exception {
		ByteBuffer2 temps = new ByteBuffer2();
		try {
			byte[] buff = new byte[512];

			int n = 0;
			while (true) {
				int bread = fs.read(buff, 0, buff.length);

				n += bread;

				if (bread <= 0) {
					break;
				}

				temps.write(buff, 0, bread);
			}

			return temps.toByteArray();
		}
		finally {
			temps.close();
		}
	}
}

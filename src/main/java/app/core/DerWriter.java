/*
 * Writes DER pieces to an OutputStream: single-byte and high-number tags, definite lengths in
 * short or long form, raw bytes and whole objects. createDefiniteStream and createIndefiniteStream
 * return writer subclasses over the same stream. SkipFirstWriter drops the first byte it is given,
 * so writeObject emits an object's encoding without its leading byte.
 */
package app.core;

import java.io.IOException;
import java.io.OutputStream;

public class DerWriter {
	public OutputStream out;

	public DerWriter(OutputStream out) {
		this.out = out;
	}

	public void writeByte(int value) throws IOException {
		this.out.write(value);
	}

	public final void writeRaw(byte[] data) throws IOException {
		this.out.write(data);
	}

	/**
	 * Tags below 31 share the identifier byte with flags. Larger tags use the 0x1F marker, then
	 * base-128 digits with the high bit set on all but the last. For example, 200 gives 0x81 0x48.
	 */
	public final void writeTag(int flags, int tagNo) throws IOException {
		if (tagNo < 31) {
			this.writeByte(flags | tagNo);
		} else {
			this.writeByte(flags | 31);
			if (tagNo < 128) {
				this.writeByte(tagNo);
			} else {
				// Digits are filled from the end of the array backward, so the most significant
				// digit is written first.
				byte[] stack = new byte[5];
				int pos = 4;
				int tagNoNow = tagNo;
				stack[pos] = (byte) (tagNo & 127);
				do {
					stack[--pos] = (byte) ((tagNoNow >>= 7) & 127 | 128);
				} while (tagNoNow > 127);

				this.out.write(stack, pos, stack.length - pos);
			}
		}
	}

	public final void writeTaggedBytes(int flags, int tag, byte[] bytes) throws IOException {
		this.writeTag(flags, tag);
		this.writeLength(bytes.length);
		this.writeRaw(bytes);
	}

	public final void writeObject(Asn1Primitive obj) throws IOException {
		if (obj == null) {
			throw new IOException("null object detected");
		} else {
			// The object writes its whole encoding, but the wrapper discards its first byte.
			obj.encode(new DerWriter.SkipFirstWriter(this.out));
		}
	}

	public void writeElement(TypeProvider obj) throws IOException {
		if (obj == null) {
			throw new IOException("null object detected");
		} else {
			obj.getType().encode(this);
		}
	}

	public DerWriter createDefiniteStream() {
		return new PdfObjectWriter(this.out);
	}

	public DerWriter createIndefiniteStream() {
		return new EncodingOutputStream(this.out);
	}

	/**
	 * The tag is written as one raw byte, so only tags that fit in a single identifier byte can be
	 * used.
	 */
	public final void writeShortTagBytes(int tag, byte[] value) throws IOException {
		this.writeByte(tag);
		this.writeLength(value.length);
		this.writeRaw(value);
	}

	/**
	 * Lengths up to 127 take one byte. Longer lengths take 0x80 ORed with the byte count, then the
	 * big-endian bytes; 300 becomes 0x82 0x01 0x2C.
	 */
	public final void writeLength(int length) throws IOException {
		int size;
		if (length > 127) {
			int remaining = length;
			size = 1;

			while ((remaining >>>= 8) != 0) {
				++size;
			}

			this.writeByte((byte) (size | 128));

			for (int shift = (size - 1) * 8; shift >= 0; shift -= 8) {
				this.writeByte((byte) (length >> shift));
			}
		} else {
			this.writeByte((byte) length);
		}

	}

	public static final class SkipFirstWriter extends DerWriter {
		/**
		 * Stays true until the first writeByte call, which is swallowed. Calls that go straight to
		 * the stream, like writeRaw, are not skipped.
		 */
		public boolean skipPending = true;

		@Override
		public final void writeByte(int value) throws IOException {
			if (this.skipPending) {
				this.skipPending = false;
			} else {
				super.writeByte(value);
			}
		}

		public SkipFirstWriter(OutputStream out) {
			super(out);
		}
	}
}

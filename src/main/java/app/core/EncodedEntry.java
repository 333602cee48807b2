/*
 * Gathers bytes for a named entry in its own buffer through a private encoder, then writes the
 * name and the buffered content into another encoder.
 */
package app.core;

public class EncodedEntry {
	public String name;
	public ByteBuffer2 buffer;
	public boolean written;
	public TextBodyProps2 encoder;

	public EncodedEntry(String name) throws Exception {
		buffer = new ByteBuffer2();
		encoder = new TextBodyProps2(buffer);
		this.name = name;
	}

	public final String getName() {
		return name;
	}

	public final TextBodyProps2 getEncoder() {
		return encoder;
	}

	public final void writeEnd(TextBodyProps2 encoder) throws Exception {
		encoder.writeStringTagged(name);
		encoder.writeAttribute((byte) 139);
		encoder.writeRawByte((byte) 94);
	}

	/**
	 * The flag is set only after writeBody returns, so repeated calls emit the body once, and a
	 * call that throws leaves the flag false so a later call tries again.
	 */
	public final void writeOnce(TextBodyProps2 encoder) throws Exception {
		if (written) {
			return;
		}
		writeBody(encoder);
		written = true;
	}

	public void writeBody(TextBodyProps2 encoder) throws Exception {
		encoder.writeStringTagged(name);
		encoder.writeAttribute((byte) 139);
		encoder.writeRawByte((byte) 91);
		// The length written is the buffer size plus 16; e.g. 100 buffered bytes give 116.
		encoder.writeIntTagged((int) buffer.size() + 16);
		encoder.writeAttribute((byte) 140);
		encoder.writeRawByte((byte) 92);
		encoder.writeImage(buffer);
		encoder.writeRawByte((byte) 93);
	}
}

package app.core;

public class EncodedEntry {
	public String name;
	public ByteBuffer2 buffer;
	public boolean written;
	public PclWriter encoder;

	public EncodedEntry(String name) throws Exception {
		buffer = new ByteBuffer2();
		encoder = new PclWriter(buffer);
		this.name = name;
	}

	public final String getName() {
		return name;
	}

	public final PclWriter getEncoder() {
		return encoder;
	}

	/**
	 * Writes only the name and the closing marker, with no body; the written flag is not read or
	 * set here.
	 */
	public final void writeEnd(PclWriter encoder) throws Exception {
		encoder.writeStringTagged(name);
		encoder.writeTagByte((byte) 139);
		encoder.writeRawByte((byte) 94);
	}

	/**
	 * The flag is set only after writeBody returns, so a write that throws is attempted again on
	 * the next call.
	 */
	public final void writeOnce(PclWriter encoder) throws Exception {
		if (written) {
			return;
		}
		writeBody(encoder);
		written = true;
	}

	public void writeBody(PclWriter encoder) throws Exception {
		encoder.writeStringTagged(name);
		encoder.writeTagByte((byte) 139);
		encoder.writeRawByte((byte) 91);
		encoder.writeIntTagged((int) buffer.size() + 16);
		encoder.writeTagByte((byte) 140);
		encoder.writeRawByte((byte) 92);
		encoder.writeImage(buffer);
		encoder.writeRawByte((byte) 93);
	}
}

/*
 * An OutputSink holding a wrapped source sink and a byte-order flag, both fixed in the
 * constructor; every writeRows call throws UnsupportedOperationException.
 */
package app.core;

public final class YCbCrDecompressor extends OutputSink {

	public final boolean bigEndian;

	public final OutputSink sourceDecompressor;

	@Override
	public void writeRows(byte[] src, int destOff, int srcOff, int width)
			throws Exception {
		throw new UnsupportedOperationException(
				"TIFFYCbCrDecompressor is not implemented yet");
	}

	public YCbCrDecompressor(OutputSink sourceDecompressor, boolean bigEndian) {
		this.sourceDecompressor = sourceDecompressor;
		this.bigEndian = bigEndian;
	}
}

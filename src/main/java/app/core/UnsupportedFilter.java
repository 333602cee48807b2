/*
 * An image codec whose frame decoding throws UnsupportedOperationException whatever arguments it
 * receives.
 */
package app.core;

/** Placeholder class for unsupported filters. */
public final class UnsupportedFilter extends ImageCodec {
	
	@Override
	public final int decodeFrame(byte[] buffer, int offset, int pixPerLine, int w, int[] data, int h) throws Exception {
		throw new UnsupportedOperationException();
	}	
	
}

/*
 * Wraps a CharsetEncoder so that characters it rejects are turned into bytes by an
 * UnmappableCharHandler instead of ending the encode. If those replacement bytes do not fit the
 * output buffer, they are queued in pending. The next encodeLoop call writes the queue first and
 * returns OVERFLOW until all of it fits.
 */
package app.core;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;
import java.util.LinkedList;

public final class BufferingEncoder extends CharsetEncoder {

	public final CharsetEncoder encoder;
	public final UnmappableCharHandler converter;
	public final LinkedList<byte[]> pending = new LinkedList<byte[]>();
	public int pendingLength = 0;

	public BufferingEncoder(CharsetEncoder encoder, UnmappableCharHandler converter) {
		super(encoder.charset(), encoder.averageBytesPerChar(), encoder.maxBytesPerChar(), encoder.replacement());
		this.encoder = encoder;
		// Forcing REPORT makes the wrapped encoder stop at rejected input and return an error
		// result whose length tells the loop how many characters to hand to the converter.
		encoder.onMalformedInput(CodingErrorAction.REPORT);
		encoder.onUnmappableCharacter(CodingErrorAction.REPORT);
		this.converter = converter;
	}

	@Override
	public final CoderResult encodeLoop(CharBuffer in, ByteBuffer out) {
		// Pending bytes are written all or nothing, so new output never gets ahead of them.
		if (this.pendingLength > out.remaining())
			return CoderResult.OVERFLOW;

		for (byte[] tmp : this.pending) {
			out.put(tmp);
		}
		this.pending.clear();
		this.pendingLength = 0;

		while (in.remaining() > 0) {
			CoderResult result = this.encoder.encode(in, out, false);
			if (result.isUnderflow() || result.isOverflow())
				return result;

			// Characters the wrapped encoder rejected are converted by the handler
			char[] tmp = new char[result.length()];
			in.get(tmp);
			byte[] output = this.converter.handleUnmappable(this, tmp);
			if (output.length > out.remaining()) {
				this.pending.add(output);
				this.pendingLength += output.length;
				return CoderResult.OVERFLOW;
			}
			out.put(output);
		}
		return CoderResult.UNDERFLOW;
	}
}

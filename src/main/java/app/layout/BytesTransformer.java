/*
 * Renders input bytes to output bytes. The input is wrapped in a buffer, a TextBoxRenderer is
 * built from it with the document's base URI, formatter, font and other settings at the given
 * point, and the result is rendered into a fresh buffer whose bytes are returned.
 */
package app.layout;

import app.core.ByteBuffer2;
import app.core.StreamUtils2;

public final class BytesTransformer implements StreamTransform
{
	@Override
	public final byte[] transform(final byte[] array, final Document2 document, final PlanarPoint point) throws Exception {
		final ByteBuffer2 input = new ByteBuffer2(array);
		try {
			final TextBoxRenderer renderer = new SvgDocumentBuilder(input, document.getBaseUri(), new ResourceLoader2(document.getFormatter(), document.getFontSettings()), document.getFontSettings(), document.getSettings()).build(point);
			final ByteBuffer2 output = new ByteBuffer2();
			try {
				renderer.render(output);
				return StreamUtils2.toByteArray(output);
			}
			finally {
				// Both buffers are disposed in finally blocks, so they are released even when
				// building or rendering throws.
				output.dispose();
			}
		}
		finally {
			input.dispose();
		}
	}
}

package app.layout;

import app.core.SeekableStream;

/**
 * Source that can be opened, reports whether it is open, and supplies a {@link SeekableStream}.
 */
public interface StreamSource {
	void open() throws Exception;

	boolean isOpen();

	/**
	 * Declared to throw Exception, so every caller must catch it or propagate it.
	 */
	SeekableStream readPage() throws Exception;
}

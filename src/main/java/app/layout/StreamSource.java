package app.layout;

import app.core.OutputPosition;

/**
 * Source that can be opened, reports whether it is open, and supplies a {@link OutputPosition}.
 */
public interface StreamSource {
	void open() throws Exception;

	boolean isOpen();

	/**
	 * Declared to throw Exception, so every caller must catch it or propagate it.
	 */
	OutputPosition readPage() throws Exception;
}

package app.layout;

import app.core.SeekableStream;

/**
 * Called at the start and end of a link with three streams and a name.
 */
public interface LinkListener
{

	void beginLink(SeekableStream stream, SeekableStream stream2, SeekableStream stream3, String localName) throws Exception;

	void endLink(SeekableStream stream, SeekableStream stream2, SeekableStream stream3, String localName) throws Exception;

}

/*
 * Callback pair marking the start and end of a link, each given three output positions and the
 * element's local name.
 */
package app.layout;

import app.core.OutputPosition;

public interface LinkListener
{

	void beginLink(OutputPosition stream, OutputPosition stream2, OutputPosition stream3, String localName) throws Exception;

	void endLink(OutputPosition stream, OutputPosition stream2, OutputPosition stream3, String localName) throws Exception;

}

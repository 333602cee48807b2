/*
 * Adapts a NodeRange3 to ContentSource: the stream is built from the range's text, hidden text
 * included, and getSettings returns that same range.
 */
package app.layout;

public final class DocumentPartWrapper implements ContentSource
{
    public NodeRange3 part;

    public DocumentPartWrapper(NodeRange3 part)
    {
        this.part = part;
    }

    @Override
    public final AbstractValue openStream()
    {
    	return new ExternalNameRef(TextExtractor2.extractTextIncludingHidden(part));
    }

	@Override
	public final NodeRange3 getSettings() {
		return this.part;
	}
}

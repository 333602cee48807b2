/*
 * ExportLogger for a document whose getEventType always returns 0x12.
 */
package app.layout;

public final class TextBoxRecord extends ExportLogger
{
	public TextBoxRecord(Document2 doc)
	{
		super(doc);
	}

	@Override
	public final int getEventType()
	{
		return 0x12;
	}
}

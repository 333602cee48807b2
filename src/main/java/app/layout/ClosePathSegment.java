package app.layout;

import app.core.Path2;

/**
 * The close command of a geometry path (a:close): the figure ends with a line back to its start.
 */
public final class ClosePathSegment implements ContentWriter2, Cloneable
{
	@Override
	public void write(ClockSource context, Path2 output)
	{
		output.setClosed(true);
	}

	@Override
	public ContentWriter2 copy()
	{
		// The command has no state, so a plain clone is a full copy.
		try
		{
			return (ContentWriter2)this.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void apply(DocumentPartWriter output)
	{
		output.writeLabeled("a:close");
		output.endElement();
	}
}

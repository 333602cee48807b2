/*
 * Adapts one AbstractValue to ContentSource: openStream returns the wrapped value itself and
 * getSettings always returns null.
 */
package app.layout;

public final class ContextAdapter implements ContentSource
{
	public AbstractValue source;

	public ContextAdapter(AbstractValue source)
	{
		this.source = source;
	}

	@Override
	public final AbstractValue openStream()
	{
		return this.source;
	}

	@Override
	public final NodeRange3 getSettings()
	{
		return null;
	}
}

/*
 * Style rule that adds no properties, leaving the sink unchanged.
 */
package app.layout;

public final class NoOpStyleRule extends ElementAttributes
{
	@Override
	public final void applyStyles(SourceNode formatFlags, StyleSink styles)
	{
	}
}

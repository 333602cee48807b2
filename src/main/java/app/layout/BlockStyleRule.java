/*
 * Always sets display to block when styles are applied to a node.
 */
package app.layout;

public final class BlockStyleRule extends ElementAttributes
{
	@Override
	public final void applyStyles(SourceNode node, StyleSink style)
	{
		style.put(new StringStyleProperty("display", DecorationKind.block, (byte) 0));
	}
}

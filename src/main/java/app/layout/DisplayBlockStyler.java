/*
 * Gives an element the style display: block, whatever its attributes hold.
 */
package app.layout;

public final class DisplayBlockStyler extends ElementAttributes
{
	@Override
	public final void applyStyles(SourceNode element, StyleSink target)
	{
		target.put(new StringStyleProperty("display", DecorationKind.block, (byte) 0));
	}
}

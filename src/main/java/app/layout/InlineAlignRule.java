/*
 * Style rule that makes each handled element a block with centered text, creating new property
 * objects on every call.
 */
package app.layout;

public final class InlineAlignRule extends ElementAttributes
{
	@Override
	public final void applyStyles(SourceNode formatFlags, StyleSink styles)
	{
		styles.put(new StringStyleProperty("display", DecorationKind.block, (byte) 0));
		styles.put(new StringStyleProperty("text-align", DecorationKind.awCenter, (byte) 0));
	}
}

/*
 * Sets font-weight to bold for every element it handles, whatever attributes the element has.
 */
package app.layout;

/**
 * Applies the bold font weight.
 */
public final class FontWeightStyler extends ElementAttributes {

	@Override
	public final void applyStyles(SourceNode element, StyleSink sink)
	{

		sink.put(new StringStyleProperty("font-weight", DecorationKind.bold, (byte) 0));
	}
}

/*
 * Puts a font-family style built from the monospace decoration kind into the style sink, whatever
 * the owner node.
 */
package app.layout;

public final class FontFamilyRule extends app.layout.ElementAttributes
{
	@Override
	public final void applyStyles(app.layout.SourceNode owner, app.layout.StyleSink styles)
	{
		styles.put(new app.layout.StringStyleProperty("font-family",
				new app.layout.ArgumentListWriter(app.layout.DecorationKind.monospace)));
	}
}

/*
 * Abstract subclass of NamedBase that only passes its three constructor arguments to the
 * superclass.
 */
package app.core;

public abstract class AbstractNamedObject extends NamedBase
{
	public AbstractNamedObject(final AbstractTextWriter abstractTextWriter, final String s, final CssStyleBuilder cssStyleBuilder) {
		super(abstractTextWriter, s, cssStyleBuilder);
	}
}

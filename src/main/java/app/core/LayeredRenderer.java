/*
 * Document visitor that renders through an SvgGraphics, paired with an SvgDocumentWriter built on
 * the same graphics object.
 */
package app.core;

public final class LayeredRenderer extends DocumentVisitor
{
	public LayeredRenderer(OutputPosition stream, ConfigurableFilter filter, DocumentSaver options) throws Exception
	{
		this(new SvgGraphics(new TextWriter2(stream, filter.isActive()), filter, options));
	}

	public LayeredRenderer(SvgGraphics graphics)
	{
		super(graphics, new SvgDocumentWriter(graphics));
	}
}

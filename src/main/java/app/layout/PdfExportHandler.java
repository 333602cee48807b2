/*
 * Renders a document to PDF: fillOptions builds the ParseContext from the settings, writeOutput
 * visits the layout root into it, and finish sets the renderer's layout info as the output filter
 * and completes the document. fillOptions must run before writeOutput and finish, which both use
 * document.
 */
package app.layout;

import app.core.Length;
import app.core.Metrics;
import app.core.ParseContext;
import app.core.PdfWriteOptions;
import app.core.StringUtils;

public final class PdfExportHandler extends DocumentRenderer2
{
	@Override
	public void writeOutput(Length root) throws Exception
	{
		root.visitChildren(document);
	}

	public ParseContext document;
	public ElementHandler5 renderer;

	@Override
	public PageRenderer createContext(ElementLayout h)
	{
		// createContext must run before finish, because finish reads the structure tree of the renderer
		// chosen here.
		renderer = ((ParagraphProperties2)h.settings).isHidden3() ? new DocumentSession() : new NullEventHandler();
		return new PageRenderer(renderer);
	}

	@Override
	public boolean isStructured(SaveFormat format)
	{
		// Any output level other than 0 counts as structured output.
		return ((ParagraphProperties2)format).getOutputLevel() != 0;
	}

	@Override
	public void fillOptions(ElementLayout h, Metrics documentProperties) throws Exception
	{
		PdfWriteOptions options = ((ParagraphProperties2)h.settings).toParagraphFormat(h.context);

		document = new ParseContext(h.frame, options);

		document.document.setInfo(documentProperties);
		// The locale is the default paragraph language as a tag, with en-US used when that tag is
		// empty.
		document.getOptions().setLocale(ValueParser.toLanguageTag(h.context.getStyleAccess().getParagraphDefaults().getLanguage(), true));
		if (!(StringUtils.hasText(document.getOptions().getLocale())))
		{
			document.getOptions().setLocale("en-US");
		}
	}

	@Override
	public ContentType finish() throws Exception
	{
		document.document.setOutputFilter(renderer.getLayoutInfo());
		document.finish();

		return new ContentType("application/pdf");
	}
}

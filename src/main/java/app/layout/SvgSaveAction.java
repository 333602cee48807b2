/*
 * Renders a document as SVG. fillOptions builds the filter and the LayeredRenderer, writeOutput
 * writes to the stream, and finish reports the image/svg+xml content type. fillOptions must run
 * first, since writer stays null until it does.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.ConfigurableFilter;
import app.core.LayeredRenderer;
import app.core.Length;
import app.core.Metrics;

public final class SvgSaveAction extends DocumentRenderer2
{
  public LayeredRenderer writer;

  @Override
  public final void writeOutput(Length outputStream)
    throws Exception
  {
    writer.writeTo(outputStream);
  }

  @Override
  public final void fillOptions(ElementLayout doc, Metrics options)
    throws Exception
  {
    TextBoxItem preset = ComponentLocator.castOrNull(doc.settings, TextBoxItem.class);

    // A TextBoxItem setting builds the filter from the document context. A SaveOptions setting
    // replaces that result when doc.settings is also a SaveOptions. When neither yields a filter,
    // the call fails.
    ConfigurableFilter settings = preset != null ? preset.buildShape(doc.context) : null;

    SaveOptions saveAction = ComponentLocator.castOrNull(doc.settings, SaveOptions.class);

    if (saveAction != null)
    {
      settings = saveAction.createWriter(doc.context.getSettings(), doc.context.getFontSettings());
    }
    if (settings == null)
    {
      throw new IllegalArgumentException("Unexpected type of SaveOptions.");
    }
    // The generator name comes from the caller's options and is applied before the font name is
    // resolved and the writer is built.
    settings.setGeneratorName(options.getGeneratorName());

    resolveFontName(settings, doc.title);

    writer = new LayeredRenderer(doc.frame, settings, null);
    writer.endPage();
  }

  @Override
  public final ContentType finish()
    throws Exception
  {
    writer.startPage();

    return new ContentType("image/svg+xml");
  }
}

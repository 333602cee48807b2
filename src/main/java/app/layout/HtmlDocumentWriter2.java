/*
 * Produces HTML output through a RenderHandler that lives across three calls. fillOptions turns
 * the layout's paragraph-format settings into render settings, adds the metrics' title and
 * generator name, resolves the font name, then creates and begins the writer. writeOutput gives
 * the writer the reader sink's context and writes to the target, and finish ends it and reports a
 * text/html content type. The writer field stays null until fillOptions runs, so that call has to
 * come first.
 */
package app.layout;

import app.core.Length;
import app.core.Metrics;
import app.core.RenderHandler;
import app.core.RenderSettings2;

/**
 * A {@link DocumentRenderer2} implementation that writes HTML output.
 *
 * @see DocumentRenderer2
 */
public final class HtmlDocumentWriter2 extends DocumentRenderer2 {
  public RenderHandler writer;
  public ReaderSink state;

  /**
   * Constructs a new HTML document writer with a fresh reader sink.
   */
  public HtmlDocumentWriter2() {
    this.state = new ReaderSink();
  }

  @Override
  public final void writeOutput(Length target) throws Exception {
    // A null state passes a null factory to the writer rather than failing here.
    this.writer.setFactory(this.state != null ? this.state.getContext() : null);
    this.writer.writeTo(target);
  }

  @Override
  public final PageRenderer createContext(ElementLayout layout) {
    return new PageRenderer(this.state, true);
  }

  @Override
  public final void fillOptions(ElementLayout layout, Metrics metrics) throws Exception {
    RenderSettings2 properties;

    properties = ((ParagraphFormat) layout.settings).toProperties(layout.context);
    properties.setTitle(metrics.getTitle());
    properties.setGeneratorName(metrics.getGeneratorName());

    resolveFontName(properties, layout.title);

    this.writer = new RenderHandler(layout.frame, properties);
    this.writer.begin();
  }

  @Override
  public final ContentType finish() throws Exception {
    this.writer.end();
    return new ContentType("text/html");
  }

}

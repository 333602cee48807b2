/*
 * A stream source that, when opened, loads the HTML fragment at inputPath into the listener's
 * document, using a resource loader built from that document's formatter and font settings. It
 * never reports itself open and yields no pages.
 */
package app.layout;

import app.core.OutputPosition;

public final class ConvertTask implements StreamSource {

	public String inputPath;
	public DocumentEditor listener;
	public ToggleFlags2 options;

	public ConvertTask(String inputPath, ToggleFlags2 options, DocumentEditor listener) {
		this.options = options != null? options : new ToggleFlags2();
		this.inputPath = inputPath;
		this.listener = listener;
	}

	@Override
	public void open() throws Exception {
		Document3 document = this.listener.getDocument();
		ResourceLoader2 loader = new ResourceLoader2(document.getFormatter(), document.getFontSettings());
		var context = new BaseOptions();
        HtmlLoader loader2 = new HtmlLoader(context, 50, loader);
		loader2.loadFragment(this.inputPath, this.listener, this.options);
	}

	@Override
	public boolean isOpen() { return false; }
	@Override
	public OutputPosition readPage() { return null; }
}

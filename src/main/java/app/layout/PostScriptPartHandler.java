/*
 * Renders a document as PostScript. fillOptions builds writer options from the layout settings and
 * creates the PsDocumentWriter, writeOutput passes state to it, and finish writes the document.
 * fillOptions must run first, since writer is set only there.
 */
package app.layout;

import app.core.Length;
import app.core.Metrics;
import app.core.PropertyValue2;
import app.core.PsDocumentWriter;

public final class PostScriptPartHandler extends DocumentRenderer2 {

	public PsDocumentWriter writer;


	@Override
	public final void writeOutput(Length last) throws Exception {
		writer.applyState(last);
	}
	

	@Override
	public final void fillOptions(ElementLayout params, Metrics opt) throws Exception {
		NumberedTypeSpec settings = (NumberedTypeSpec) params.settings;
		Document2 document = params.context;

		PropertyValue2 options = new PropertyValue2(document.getSettings());
		
		options.context = settings.getBuffer().build(document, settings.isEnabled3());
		options.imageQuality = settings.getQuality();
		options.setStyle(new ErrorForwarder(params.context.getFontSettings()));		

		// create writer
		writer = new PsDocumentWriter(params.frame, opt, options);			
	}

	
	@Override
	public final ContentType finish() throws Exception {
		// Writes the whole document, then returns the PostScript media type.
		writer.writeDocument();
		
		// return
		return new ContentType("application/postscript");
	}
}

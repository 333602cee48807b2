package app.layout;

import app.core.ReverseStack;
import app.core.OutputPosition;

/**
 * Tracks open tags so finish can close them. When pretty-printing, it also keeps a saved and a
 * pending inline flag for each open element.
 */
public final class XhtmlWriter extends AttributeWriter {
	public SaveOptions2 config;
    public boolean inlineFlag;
    public ReverseStack<Boolean> savedFlags;
    public ReverseStack<Boolean> pendingFlags;
    public ReverseStack<String> tagStack;
    
    // Returns whether the tag is one of the block-level list, paragraph or division tags
	public static boolean isBlockTag(String tag) {
		return "ol".equals(tag)  ||
			   "ul".equals(tag)  ||
			   "div".equals(tag) ||
			   "p".equals(tag)   ||
			   "li".equals(tag);
	}
	
	public XhtmlWriter(OutputPosition stream, SaveOptions2 config)
    		throws Exception {
        super(stream, config.getStateObject(),
        		config.getWriterOptions(), true);
        
        this.config = config;
        tagStack = new ReverseStack<String>();
        savedFlags = new ReverseStack<Boolean>();
        pendingFlags = new ReverseStack<Boolean>();
	}
	
	// Writes the root element, preceded by a document type declaration where the output format needs one
	@Override
	public final void writeLine(String tag) {
		// States 1 and 3 write the XHTML DOCTYPE and namespace, 2 writes a DOCTYPE without
		// identifiers, and 0 writes neither. Any other state writes nothing.
		switch (config.getStateValue()) {
			case 0:
				writeLabeled(tag);

                if (config.isExportOutline()) {
                	writeAttribute("xmlns:o", "urn:schemas-microsoft-com:office:office");
                }
                break;
			case 1:
			case 3:
				setStandalone(false);
				// Write DOCTYPE definition to the stream
				writeDoctype(tag,
	                (config.isEpub()? 
	            		"-//W3C//DTD XHTML 1.1//EN" :
	            		"-//W3C//DTD XHTML 1.0 Transitional//EN"),
	                (config.isEpub()? 
	                	"http://www.w3.org/TR/xhtml11/DTD/xhtml11.dtd" :
	                	"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd"));
				writeLabeled(tag);
				writeAttribute("xmlns", "http://www.w3.org/1999/xhtml");
                if (config.isExportOutline()) {
                	writeAttribute("xmlns:o", "urn:schemas-microsoft-com:office:office");
                }
				break;
			case 2:
				// Write DOCTYPE definition to the stream
				writeDoctype(tag,
		            null,
		            null);
                writeLabeled(tag);
	            break;
    	}
	}

	/**
	 * Writes a DOCTYPE declaration for the root element; a null systemId writes neither
	 * identifier.
	 */
	public final void writeDoctype(String rootName, String publicId, String systemId) {
		try {
			this.writer.writer.writeDocType(rootName, systemId, publicId, null);
		} catch (app.core.ParseException e) {
			app.core.XmlStreamWriter.throwXmlException(e);
		}
	}

	/**
	 * The flag applies only to the element started here, because afterWrite stores it and then
	 * resets it to false.
	 */
	public final void writeStartTagWithFlag(
			String tag, boolean inlineFlag) {
		this.inlineFlag = inlineFlag;
		writeLabeled(tag);
	}

	@Override
	public final void beforeWrite(String tag) {
		super.beforeWrite(tag);
		if (config.getWriterOptions() && isBlockTag(tag)) {
			setMode(config.getWriterOptions());
		}
	}

	@Override
	public final void afterWrite(String tag) {
		super.afterWrite(tag);
		
		if (config.getWriterOptions()) {
			if (!isBlockTag(tag)) {
				// turn off the inline flag if the parent requested it
				if (pendingFlags.size() != 0 && pendingFlags.peek()) {
					setMode(false);
				}
			}
			// save the previous inline flag for restoring at the end of the element
			savedFlags.push(isInline());
			// Both flag stacks are pushed only when pretty-printing, which matches the pops in
			// onLevelEnd.
			pendingFlags.push(inlineFlag);
			// reset till startElement called
			inlineFlag = false;
		}
		
		// Pushed for every element so that finish can close any element still open.
		tagStack.push(tag);
	}

	@Override
	public final void onLevelEnd() {
		super.onLevelEnd();
		
		if (config.getWriterOptions()) {
			// restore the previous flag
			setMode(savedFlags.pop());
			pendingFlags.pop();
		}
		
		tagStack.pop();
	}

	@Override
	public final void finish() {
		// Only states 1 and 3 use the base finish. All others close every open element and then
		// flush.
		switch (config.getStateValue()) {
			case 1:
			case 3:
				super.finish();
				break;
			default:
				while (tagStack.size() != 0) {
	                endElement();
	            }
				flushWriter();
		}
	}
}

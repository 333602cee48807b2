/*
 * Serves a drawing's parts from a document editor. Raw bytes come from a resource loader, resolved
 * against the document's base URI. Per-part style defaults live in a map keyed by part name, and
 * text-box text is read from an XML token reader built from the header and relationship map. The
 * constructor keeps the given defaults map and loader as they are, so entries added through
 * putProperties land in the caller's map. containsPart moves the editor's cursor and then puts it
 * back, so the editor needs a current paragraph before the call.
 */
package app.layout;

import app.core.Formatter;
import app.core.StringUtils;

import java.util.Map;

public final class DocumentContext3
		implements PartStore
{
	public DocumentEditor doc;
	public boolean dirty;
	public XmlTokenReader textReader;
	public Map<String, StyleDefaults> parts;
	public ResourceLoader2 bookmarks;
	
	public DocumentContext3(DocumentEditor doc, Map<String, String> relMap, Map<String, StyleDefaults> defaults, ResourceLoader2 resources, String header)
	{
		this.doc = doc;
		this.parts = defaults;
		this.bookmarks = resources;
		this.textReader = new XmlTokenReader(header, relMap);
	}
	
	@Override
	public final Document3 getStyles()
	{
		return this.doc.getDocument();
	}
	
	@Override
	public final XmlTokenReader getNumbering()
	{
		return this.textReader;
	}
	
	@Override
	public final boolean exists(String path)
			throws Exception
	{
		byte[] istr = this.bookmarks.loadResourceBytes(this.doc.getDocument().getBaseUri(), path);
		return istr == null;
	}
	
	@Override
	public final void addPart(DrawingElement source) {}
	
	@Override
	public final void putProperties(String path, StyleDefaults properties)
	{
		// Paths without text are skipped, so no entry is stored under an empty key.
		if (StringUtils.hasText(path)) {
			this.parts.put(path, properties);
		}
	}
	
	@Override
	public final String resolveName(String localName)
	{
		return localName;
	}
	
	@Override
	public final StyleDefaults getProperties(String partName)
	{
		// A single leading '#' is dropped, so "#Heading" and "Heading" find the same entry; a name
		// of just "#" becomes empty and yields null.
		if (partName.startsWith("#")) {
			partName = partName.substring(1);
		}
		if ((StringUtils.hasText(partName)) && (this.parts.containsKey(partName))) {
			return this.parts.get(partName);
		}
		return null;
	}
	
	@Override
	public final NamedIndex2 openStream(String componentName)
	{
		return null;
	}
	
	@Override
	public final boolean containsPart(DrawingElement partName)
			throws Exception
	{
		// The text goes into a fresh element appended under the given drawing element, so
		// insertPlainText writes there and not into the body.
		DocumentElement temp = new DocumentElement(this.doc.getDocument());
		partName.appendChild(temp);
		
		// Saved so the editor can be moved back after the insert, leaving the caller's position
		// unchanged.
		DocumentElement previous = this.doc.getCurrentParagraph();
		this.doc.moveToNode(temp);
		StringBuilder html = new StringBuilder();
		Formatter.appendNonNull(html, "<html>");
		// Reading stops once the reader sits on a textbox element or no matching textbox child
		// remains; each pass appends the next text chunk between the html wrappers.
		while ((!this.textReader.isNamed("textbox")) && (this.textReader.hasMatchingChild("textbox", 3))) {
			Formatter.appendNonNull(html, this.textReader.readTextContent());
		}
		Formatter.appendNonNull(html, "</html>");
		
		this.doc.insertPlainText(html.toString());
		this.doc.moveToNode(previous);
		
		return false;
	}
	
	@Override
	public final void storePart(String partName, DrawingElement content) {}
	
	@Override
	public final void setReadOnly(boolean readOnly)
	{
		this.dirty = readOnly;
	}
	
	@Override
	public final boolean isClosed()
	{
		return this.dirty;
	}
	
	@Override
	public final byte[] readBytes(String partName)
			throws Exception
	{
		return this.bookmarks.loadResourceBytes(this.doc.getDocument().getBaseUri(), partName);
	}
	
	@Override
	public final DrawingElement loadPart(String partName)
	{
		return null;
	}
	
	@Override
	public final void flush() {}
}

/*
 * Reads section children by element name. hdr and ftr build a ShapeStyleNode that is filled with
 * the element's content and attached to the enclosing document node. footnotePr and endnotePr go
 * to DocPrReader, and annotation goes to notesWriter, which must first be set through
 * setNotesWriter.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.StringIndexMap;
import app.core.XmlReader;

public final class HeaderFooterParser extends SectionPropertyParser {
	public static final StringIndexMap TYPE_NAMES = new StringIndexMap("hdr", "ftr", "footnotePr", "endnotePr", "annotation");
	public AnnotationReader notesWriter;

	public HeaderFooterParser() {
	}

	public static void writeHeaderFooter(AbstractDocumentBuilder converter) throws Exception {
		// Once the section has ended, nothing is built.
		if (!converter.isSectionEnded()) {
			DocumentElement currentField = ComponentLocator.find(converter.getCurrentNode(), DocumentElement.class);
			// Inside a DocumentElement its frame node is the anchor; otherwise the converter's
			// current node is.
			SimpleNode currentNode = (SimpleNode) (currentField != null ? currentField.getFrameNode() : converter.getCurrentNode());
			DocumentNode parent = currentNode.getDocumentNode();
			XmlReader reader = converter.getNumbering();
			// Whether the element is a header or a footer selects how the type attribute is
			// mapped, with an empty default.
			boolean isHeader = "hdr".equals(reader.getText());
			int type = EnumValueMapper.parseBorderStyle(reader.findAttribute("type", ""), isHeader);
			ShapeStyleNode newNode = new ShapeStyleNode(parent.getDocument(), type);
			// The text box flag stays set while runWithNode fills the new node and is cleared
			// before the node is attached.
			converter.setInTextBox(true);
			ServiceRegistry.getStyleResolver();
			converter.runWithNode(newNode);
			newNode.setExpanded(false);
			converter.setInTextBox(false);
			converter.appendOrMerge(parent, newNode);
		}
	}

	@Override
	public final void parseOther(String elementName, AbstractDocumentBuilder converter, PageSetup pageFormat, boolean hasKey, boolean updateParent) throws Exception {
		switch(TYPE_NAMES.indexOf(elementName)) {
		case 0:
		case 1:
			writeHeaderFooter(converter);
			break;
		case 2:
		case 3:
			DocPrReader.readNotePr(converter, elementName, pageFormat);
			break;
		case 4:
			// Throws NullPointerException if no notes writer has been set.
			this.notesWriter.readContentItem(pageFormat, converter);
		}

	}

	public final void setNotesWriter(AnnotationReader value) {
		this.notesWriter = value;
	}
}

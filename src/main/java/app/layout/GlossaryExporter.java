/*
 * Writes the glossary document part of a WordprocessingML package. createMainPart registers that
 * part beneath the main document part. writeMainDocument opens the glossaryDocument root and a
 * docParts element and passes this exporter to the style object's allChildrenMatch before closing
 * them. visitCommandEnd writes one docPart for a node, holding its properties and then its body.
 * Each element opened with writeLabeled is closed by a matching endElement, so the order of these
 * calls decides the XML nesting.
 */
package app.layout;

import app.core.ClassId;
import app.core.Part;

public final class GlossaryExporter extends AbstractDocxExporter {
	public GlossaryExporter(DocxSaver manager) {
		super(manager, manager.getWordDocument().getBuilder(),
				manager.getProperties());
	}

	@Override
	public final Part createMainPart() throws Exception {
		// The glossary part is added under the main document part, which is looked up through the
		// package's officeDocument relationship, so the main part must already be registered.
		Part partA = this.getPartRegistry().getRelationshipTarget(null,
				this.getRelationshipTypes().officeDocument());
		// The new part is named glossary/document.xml, gets the glossary content type and is
		// linked from the main part by the glossaryDocument relationship. The part is then
		// returned to the caller.
		return this.getPartRegistry().addRelationship(partA,
				"glossary/document.xml",
				"application/vnd.openxmlformats-officedocument.wordprocessingml.document.glossary+xml",
				this.getRelationshipTypes().glossaryDocument());
	}

	@Override
	public final void writeMainDocument() throws Exception {
		DocumentPartWriter dpw = this.getWriter();
		// docParts is closed before finish, so everything written during allChildrenMatch sits
		// inside it.
		dpw.writeRootStart("w:glossaryDocument");
		dpw.writeLabeled("w:docParts");
		this.getStyle().allChildrenMatch(this);
		dpw.endElement();
		dpw.finish();
	}

	@Override
	public final int visitCommandEnd(Command node) throws Exception {
		this.getWriter().writeLabeled("w:docPart");
		DocumentPartWriter dpw = this.getWriter();
		dpw.writeLabeled("w:docPartPr");
		dpw.writeLabeled("w:name");
		dpw.writeOnOffTrue("w:decorated", node.isEnabled());
		dpw.writeAttribute("w:val", node.getName());
		dpw.endElement();
		dpw.writeStatement("w:style", node.getStyle());
		dpw.writeLabeled("w:category");
		dpw.writeStatement("w:name", node.getCategory());
		dpw.writeStatement("w:gallery",
				EnumParser.galleryToString(node.getPriority()));
		dpw.endElement();
		// Type 0 writes no types element at all. Type 7 writes it with the all attribute set, and
		// any other value writes one w:type child named by EnumParser.
		if (node.getType() != 0) {
			dpw.writeLabeled("w:types");
			if (node.getType() == 7) {
				dpw.writeOnOffAttribute("all", true);
			} else {
				dpw.writeStatement("w:type",
						EnumParser.typeToString(node.getType()));
			}
			dpw.endElement();
		}
		dpw.writeLabeled("w:behaviors");
		dpw.writeStatement("w:behavior",
				EnumParser.behaviorToString(node.getWeight()));
		dpw.endElement();
		dpw.writeStatement("w:description", node.getDescription());
		// An empty ClassId means no GUID is written. Otherwise the id is formatted in the B style
		// and upper-cased.
		if (!node.getKind().equals(ClassId.EMPTY)) {
			dpw.writeStatement("w:guid", node.getKind().format("B")
					.toUpperCase());
		}
		dpw.endElement();
		// The body follows docPartPr inside the same docPart. emitChildren writes the node's
		// content, and the two endElement calls then close docPartBody and docPart, in that order.
		this.getWriter().writeLabeled("w:docPartBody");
		this.emitChildren(node);
		this.getWriter().endElement();
		this.getWriter().endElement();
		return 1;
	}
}

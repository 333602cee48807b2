/*
 * Emits one hyperlink element through the exporter's AttributeWriter: the opening label, namespace
 * and relationship attributes, frame and tooltip, an extension list, then the closing tag.
 */
package app.layout;

import app.core.StringKeyMap;
import app.core.StringUtils;

/**
 * Writes a hyperlink element.
 */
public final class HyperlinkWriter
{
	public static void writeHyperlink(String externalUri, String relationId, String internalName, String label,
			StringKeyMap<ObjectState> overrideMap, AbstractDocxExporter emitter) throws Exception
	{
		boolean                                       altNamespaces ;
		app.layout.AttributeWriter                       writer ;
		// A null relation id writes nothing at all, not even the element.
		if (relationId == null)
			return ;
		// An exporter depth of 2 selects the alternate namespace URIs for both xmlns declarations.
		altNamespaces = emitter.getDepth() == 2 ;
		writer = emitter.getWriter() ;

		writer.writeLabeled(externalUri) ;
		writer.writeAttribute("xmlns:a",
		app.layout.NamespaceUris2.getUri(6, altNamespaces)) ;

		// An empty relation id adds no relationship and passes an empty value.
		writer.writeNonEmptyAttribute("r:id",
		StringUtils.hasText(relationId) ?
		emitter.addHyperlinkRelationship(relationId) : "" ) ;

		writer.writeAttribute("xmlns:r",
		app.layout.NamespaceUris2.getUri(0, altNamespaces)) ;

		writer.writeAttribute("tgtFrame",internalName) ;
		writer.writeAttribute("tooltip",label) ;

		app.layout.ExtensionListWriter.writeExtLst(overrideMap, emitter) ;

		writer.endElement() ;
	}
}

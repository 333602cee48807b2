/*
 * Writes a ds:datastoreItem element carrying the part's id and namespace, then a ds:schemaRefs
 * element holding one ds:schemaRef for each URI in the part's props, and ends with finish.
 */
package app.layout;

import app.core.TextWriter2;

public final class DataStoreItemWriter
{

	public static void writeDataStoreItem( DataPart part, TextWriter2 wr, boolean strict )
	{
		wr.writeLine( "ds:datastoreItem" );
		wr.writeAttribute( "ds:itemID", part.getId() );
		wr.writeAttribute( "xmlns:ds", NamespaceUris2.getUri( 4, strict ) );

		wr.writeLabeled( "ds:schemaRefs" );
		for ( String uri : part.getProps() )
		{
			wr.writeLabeled( "ds:schemaRef" );
			wr.writeAttribute( "ds:uri", uri );
			wr.endLine();
		}

		wr.endLine();

		wr.finish();
	}
}

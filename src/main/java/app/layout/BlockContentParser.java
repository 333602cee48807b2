package app.layout;

import app.core.StringIndexMap;
import app.core.XmlReader;

/**
 * Collection of static routines used for reading WordProcessingML tables.
 */
public final class BlockContentParser
{
	/**
 	* Parse an element inside a table row.
 	*/
	public static void parseElement(AbstractDocumentBuilder p_docBuilder, CellProperties p_props)
		throws Exception
	{
		XmlReader xReader;

		xReader = p_docBuilder.getNumbering();
		// When the builder is breakable, a message is emitted and the element is not read.
		if(p_docBuilder.isBreakable())
		{
			p_docBuilder.emitMessage(
				1,
				13,
				"Violation of i4i's patent #5,787,449. Custom xml will no longer be supported.");
		
			return;
		}
		
		// Unknown names fall to default and recurse into the children, so nested wrappers are
		// walked until a known tag is reached.
		switch(SKIP_TAGS.indexOf(xReader.getText()))
		{
			default: // If we don't understand, then walk the elements.
				for(String localName = xReader.getText(); xReader.containsChild(localName); )
					parseElement(p_docBuilder, p_props);
				break;

			// <w:tblPrEx>
			case 0: 
				TblPropertyMapper.applyTableExceptions(p_props, p_docBuilder);
				break;
				
			// <w:trPr>
			case 1: 
				TblPrParser.parseTblPr(p_props, p_docBuilder);
				break;

			// <w:tc> 
			case 2:
				ServiceRegistry.getListResolver().processRow(p_docBuilder);
				break;
			
			// annotation
			case 3: 
				AnnotationReader.readRevisionElement(p_docBuilder);
				break;

			// <w:permStart> 
			case 4: 
				BookmarkReader.readRangeAnnotation(p_docBuilder);
				break;
			
			// <w:permEnd>
			case 5:
				BookmarkReader.readBookmarkStart(p_docBuilder);
				break;
			}
	}

	/**
	 * The case numbers in parseElement are positions in this list, so entries must keep their
	 * order.
	 */
	public static final StringIndexMap SKIP_TAGS = 
		new StringIndexMap("tblPrEx", "trPr", 
			"tc", "annotation", "permStart", "permEnd");


	/**
 	* Parse a table row's contents.
 	*/
	public static void parseBlock(
		AbstractDocumentBuilder p_pred, 
		CellProperties p_cellProps)
		throws Exception
	{
		ShapeNode6 tr;
		XmlReader xReader;
		// Copied so that changes made while parsing the row do not reach the caller's properties.
		p_cellProps = (CellProperties)p_cellProps.cloneDetached();

		// Create a new table row node.
		tr = new ShapeNode6(p_pred.getStyles(), p_cellProps);
		
		// The row must become the current node before its children are parsed so they attach to
		// it; closeNode(6) closes it afterwards.
		p_pred.switchNode(tr);

		xReader = p_pred.getNumbering();
		for(String localName = xReader.getText(); xReader.containsChild(localName); )
			parseElement(p_pred, p_cellProps);
		p_pred.closeNode(6);

		// fix up the row's grid unless the environment skips it.
		if(!p_pred.getEnvironment().skipsTableFixup())
			TableGridHelper.ensureGrid(tr, p_pred.components);
	}
}

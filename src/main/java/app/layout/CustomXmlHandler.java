/*
 * Reads the children of a customXml element after emitting a message through the builder, and
 * hands each child to the handler chosen by the nesting level given at construction.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.XmlReader;

public final class CustomXmlHandler
{
	public static final StringIndexMap PROPERTY_INDEX = new StringIndexMap("customXmlPr");
	public CellProperties markupHandler;
	public int level;
	public ElementDispatcher2 parent;

	public CustomXmlHandler(ElementDispatcher2 p, int lvl)
	{
		this(p, lvl, null);
	}

	public CustomXmlHandler(ElementDispatcher2 p, int level, CellProperties markupHandler)
	{
		this.parent = p;
		this.level = level;
		this.markupHandler = markupHandler;
	}

	public void process(AbstractDocumentBuilder context) throws Exception
	{
		context.emitMessage(1, 9, "Violation of i4i's patent #5,787,449. Custom xml will no longer be supported.");
		XmlReader reader = context.getNumbering();
		
		
		reader.hasNextToken();
		while (reader.containsChild("customXml"))
		{
			
			// Children whose text sits at index 0 of PROPERTY_INDEX are skipped, and every other
			// child goes to the level handler.
			if (CustomXmlHandler.PROPERTY_INDEX.indexOf(reader.getText()) != 0)
			{
				// Level 1 uses the parent dispatcher, 2 the image registry, 3 BlockParser and 4
				// ElementRouter; any other level throws.
				switch (this.level)
				{
					case 4:
					{
						ElementRouter.routeElement(context, markupHandler);
						break;
					}
					case 1:
					{
						this.parent.visitStart(context);
						break;
					}
					case 2:
					{
						(ServiceLocator.getImageRegistry()).enter(context);
						break;
					}
					case 3:
					{
						BlockParser.dispatchElement(context, markupHandler);
						break;
					}
					default:
					{
						throw new IllegalStateException("Unexpected custom XML markup level.");
					}
				}
			}
		}
	}
}

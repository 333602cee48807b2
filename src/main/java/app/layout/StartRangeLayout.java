/*
 * Produces NumberNode ranges holding the words setting from a document's Settings2.
 * DEFAULT_FACTORY ignores its NameLookup2 argument and uses the given document. createResult
 * instead uses the start node's document, cast to Document2, and wraps the node in an
 * ImageCommand.
 */
package app.layout;

public class StartRangeLayout extends ContentNode2
{
	public static NumberNode createRange(Document2 context) 
	{ 
		return createRangeFrom(context); 
	}
	
	public static NumberNode createRangeFrom(Document2 document) 
	{ 
		return new NumberNode(document.getSettings2().getWords()); 
	}
	
	public final static class DefaultRangeFactory implements NodeResolver
	{
		@Override
		public final AbstractValue resolve(Document2 context,
				NameLookup2 textRangeFieldFactory)
		{
			return StartRangeLayout.createRange(context);
		}
		
	}
	
	public static NodeResolver DEFAULT_FACTORY = new DefaultRangeFactory();
	
	@Override
	public final RangeHolder createResult()
	{		
		NumberNode range = createRangeFrom((Document2) this.getStart().getDocument());
		return new ImageCommand(this, range);
	}

}

/*
 * Supplies a document's template text from Settings2 as a field value: the factory wraps it in an
 * ExternalNameRef for the given document, and createResult wraps it in an ImageCommand using the
 * start node's main document.
 */
package app.layout;

import app.core.StringIndexMap;

public class TextRangeLayout extends ContentNode2 implements NameLookup 
{
	public static String textOf(Document2 context) 
	{ 
		return context.getSettings2().getTemplate(); }
	public static int countSegments(String text) 
	{ 
		// Returns 1 only when PATTERN_SPLIT maps the text to index 0, its single entry; anything
		// else gives 0.
		return PATTERN_SPLIT.indexOf(text) == 0 ? 1 : 0; 
	}

	public final static StringIndexMap PATTERN_SPLIT = new StringIndexMap("\\p");
	
	public static NodeResolver DEFAULT_FACTORY = new TextRangeFactory();
	
	public final static class TextRangeFactory implements NodeResolver
	{
		@Override
		public final AbstractValue resolve(Document2 context, NameLookup2 textRangeFieldFactory)
		{
			return new ExternalNameRef(TextRangeLayout.textOf(context));
		}
	}
	
	@Override
	@Deprecated
	public int indexOf(String value) 
	{ 
		return TextRangeLayout.countSegments(value); 
	}

	@Override
	public final RangeHolder createResult() 
	{ 
		return new ImageCommand(this, this.getStart().requireMainDocument().getSettings2().getTemplate()); 
	}
}

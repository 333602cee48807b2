/*
 * Defines the writing-mode property with default horizontalTb, accepting nine DecorationKind
 * values. applyText maps a string token's source through WritingModeMapper to the paragraph's text
 * direction.
 */
package app.layout;

public final class WritingModeProperty
	extends SimpleProperty
{
	public WritingModeProperty()
	{
		super("writing-mode",true,DecorationKind.horizontalTb);
	}
	
	@Override
	public final boolean matches(DecorationKind value)
	{
		return value.matches(DecorationKind.horizontalTb) || value.matches(DecorationKind.verticalRl) || value.matches(DecorationKind.verticalLr) || value.matches(DecorationKind.lrTb) || value.matches(DecorationKind.rlTb) || value.matches(DecorationKind.tbRl) || value.matches(DecorationKind.btRl) || value.matches(DecorationKind.tbLr) || value.matches(DecorationKind.btLr);
	}
	
	@Override
	public final void applyText(PropertyValueList list,ParagraphProperties5 props)
	{
		list.size();
		DecorationKind value2 = list.first();
		
		// Only a first value of type 0 is cast to StringToken and applied; any other type leaves
		// props unchanged.
		if (value2.getType() == 0)
			props.setSpacingRule(WritingModeMapper.toTextDirection(((StringToken)value2).getSource()));
	}
}

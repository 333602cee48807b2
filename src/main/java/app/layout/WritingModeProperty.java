package app.layout;

public final class WritingModeProperty
	extends SimpleProperty
{
	public WritingModeProperty()
	{
		super("writing-mode",true,CssValue.horizontalTb);
	}
	
	@Override
	public final boolean matches(CssValue value)
	{
		// Accepts the horizontal-tb and vertical values as well as the two-part forms such as
		// lr-tb and tb-rl.
		return value.matches(CssValue.horizontalTb) || value.matches(CssValue.verticalRl) || value.matches(CssValue.verticalLr) || value.matches(CssValue.lrTb) || value.matches(CssValue.rlTb) || value.matches(CssValue.tbRl) || value.matches(CssValue.btRl) || value.matches(CssValue.tbLr) || value.matches(CssValue.btLr);
	}
	
	@Override
	public final void applyText(PropertyValueList list,ParagraphProperties5 props)
	{
		list.size();
		// Only the first value is used.
		CssValue value2 = list.first();
		
		// Only type 0 values are converted. Any other type leaves the spacing rule unchanged.
		if (value2.getType() == 0)
			props.setSpacingRule(WritingModeMapper.toTextDirection(((StringToken)value2).getSource()));
	}
}

package app.layout;

/**
 * The positioner of the nested ElementProcessor3 (HTML inserted into an existing document). It
 * applies the same run properties as TextStyleApplier, the root form's positioner. applyDefaults
 * (true when bit 0 of the insert flags is clear) decides whether runs outside a "p" element also
 * get the HTML default font, as in a root import, or keep the font of the place they are inserted
 * at, taking only the fonts their CSS names.
 */
public final class AltPositioner extends BlockPositioner {

	public boolean applyDefaults;
	public TextStyleApplier runStyles;

	public AltPositioner(boolean applyDefaults, FontResolver fontNameKey) {
		this.applyDefaults = applyDefaults;
		this.runStyles = new TextStyleApplier(fontNameKey);
	}

	@Override
	public final void applyExtra(CharacterFormat2 style, int level, PropertyList props) {
		// Style-level properties never force the default font, in either form.
		this.runStyles.applyExtra(style, level, props);
	}

	@Override
	public final void applyExtraParagraph(CharacterFormat2 style, HtmlTreeBuilder handler) {
		if (this.applyDefaults) {
			this.runStyles.applyExtraParagraph(style, handler);
			return;
		}

		// Same as TextStyleApplier.applyExtraParagraph, but the default font is always skipped.
		this.runStyles.applyTextProperties(style, handler.currentStyle(), true, false, true);
		TextDecorationState state = handler.currentFont();

		if (state.getStrike() != 0) {
			style.setSmallCaps(state.getStrike() == 2);
		}

		if (state.getUnderline() != 0) {
			style.setFontSize((state.getUnderline() == 2) ? 1 : 0);
		}
	}
}

package app.layout;

import app.core.StringUtils;

public class TextAction extends ContentNode2 {

	public String getText() {
		return getResultPart().lookupName(0);
	}

	@Override
	public final RangeHolder createResult() {

		// Without an argument the current user's name (the field options' label) is used; either text is
		// truncated to 55 characters.
		String g = getResultPart().isValidIndex(0) ? this.getText() : this.getStart().requireMainDocument().getSpellingCache().getLabel();
		g = StringUtils.truncate(g, 55);

		ImageCommand prec = new ImageCommand(this, g);
		return prec;
	}

}

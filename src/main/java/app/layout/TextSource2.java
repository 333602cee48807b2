package app.layout;

import app.core.Text2;

public class TextSource2 extends ContentNode2 {

	/**
	 * Evaluate the node's text after its first character as an
	 * expression, then convert the result to a usable value.
	 * 
	 * @return evaluated value
	 */
	public final AbstractValue resolveTarget() throws Exception {
		// Leading whitespace is stripped and the first character dropped, so "  =1+2" evaluates
		// "1+2".
		AbstractValue value =
				HtmlParser.parseFromReader(this,
				Text2.stripLeadingWhitespace(TokenCursor.readText(this)).substring(1));
		if (value instanceof ExternalNameRef) {
			if (!Text2.isNullOrEmpty(value.getString())) {
				// a non-empty string is an error
				value = FormulaError.syntaxError();
			}
			else {
				// an empty string counts as zero
				value = new NumericValue2(0.0);
			}
		}
		else if (value instanceof DefaultZeroProvider) {
			value = new ExternalNameRef("");
		}
		
		return value;
	}

	@Override
	public final RangeHolder createResult() throws Exception {
		AbstractValue value = resolveTarget();
		// A text result gives an ExportTask. Anything else gives an ImageCommand.
		if (!(value instanceof ExternalNameRef)) {
			return new ImageCommand(this, value);
		}
		return new ExportTask(this, value.getString());
	}
}

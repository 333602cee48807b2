/*
 * Handles the padding-top CSS property by parsing its first value as a length.
 */
package app.layout;

import app.layout.DoubleRef;

public final class PaddingTopProperty extends PaddingPropertyBase {

	public PaddingTopProperty(boolean inherited) {
		super("padding-top", inherited);
	}

	@Override
	public final void applyText(PropertyValueList value, ParagraphProperties5 p) {
		value.size();
		DecorationKind vi = value.first();

		DoubleRef length = new DoubleRef(0.0);
		// Only the first value is read; when parsing fails, the paragraph's space after is left as
		// it was.
		boolean parsed = PaddingPropertyBase.parseLength(vi, length);
		double v = length.get();

		if (parsed) {
			p.setSpaceAfter(v);
		}
	}


	@Override
	public final void applyList(PropertyValueList value, Row row) throws Exception {
		value.size();
		DecorationKind vi = value.first();
		
		DoubleRef length = new DoubleRef(0.0);
		// The same parsed length becomes the row indent.
		boolean parsed = PaddingPropertyBase.parseLength(vi, length);
		double v = length.get();

		if (parsed) {
			row.setIndent(v);
		}
	}
	
}

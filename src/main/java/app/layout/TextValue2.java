/*
 * Holds an optional text string as a type-7 Paint2 that evaluates to no color; copy, equals and
 * hashCode each add the text to the inherited base behavior.
 */
package app.layout;

import app.core.Color2;
import app.core.ObjectUtils;

/**
 * Property holding a text string. Type id 7.
 */
public final class TextValue2 extends Paint2 {

	public String text;

	public final String getText() { return text; }

	public final void setText(String text) { this.text = text; }

	@Override
	public final Color2 evaluate(TableLookup chartVisitor) {
		return null;
	}

	@Override
	public final int getType() { return 7; }

	@Override
	public final Paint2 copy() {
		TextValue2 r = new TextValue2();
		r.text = text;
		copyInto( r );
		return r;
	}

	@Override
	public final boolean equals(Object o) {
		if( !super.equals( o ) )
			return false;
		return ObjectUtils.equalsSafe( ((TextValue2) o).text, text );
	}

	/**
	 * A null text contributes 0, so the hash then equals the inherited one.
	 */
	@Override
	public final int hashCode() { return super.hashCode() ^ (text == null ? 0 : text.hashCode()); }
}

package app.layout;

import app.core.CharUtil;

/**
 * A value read from a symbol field: a character code, a font name and a size.
 */
public final class PropertyValue {

	/** The character code. */
	public int charCode;
	/** The name of the font. */
	public String text="";
	/** The size. */
	public double decimalValue;

	public PropertyValue() {}

	/** The char to draw. */
	public char getChar() {
		// Narrowing keeps only the low 16 bits, e.g. 0x1F600 becomes 0xF600.
		return (char)charCode;
	}

	/** Returns the name of the font. */
	public String getText() {
		return text;
	}

	/** Parses the value from a FieldStructure-object. */
	public static PropertyValue parse(final FieldStructure fc) {
		SymbolField symbol=(SymbolField)ElementFactory4.createReader(fc);
		PropertyValue pf=new PropertyValue();
		int cCode=CharUtil.parseIntValue(symbol.getCodeValue());
		// An unparseable code leaves charCode at 0. Likewise, a NaN size leaves decimalValue at 0.
		if (cCode!=Integer.MIN_VALUE)
			pf.charCode=cCode;
		pf.text=symbol.getFontSwitch();
		double size=CharUtil.parseDoubleValue(symbol.getSizeSwitch());
		if (!Double.isNaN(size))
			pf.decimalValue=size;
		return pf;
	}
}

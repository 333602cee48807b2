/*
 * Supplies Czech words and separators to the AbstractNumberFormat base class. It holds cardinal
 * and ordinal word tables for one to nineteen and for the tens, and hook methods that join those
 * words with hyphen(), which here returns a space. It also picks the scale word for thousands,
 * millions or billions by grammatical number. The hooks decide only wording and spacing.
 */
package app.core;

public final class CzechNumbers extends AbstractNumberFormat {
	
	public static String[] cardinalOnes = {
		"jedna","dva", "tři", "čtyři", "pět", "šest", "sedm", "osm", "devět", "deset",
		"jedenáct", "dvanáct", "třináct", "čtrnáct", "patnáct", "šestnáct", "sedmnáct", "osmnáct", "devatenáct"
	};

	public static String[] ordinalOnes = {
		"první", "druhý", "třetí", "čtvrtý", "pátý", "šestý", "sedmý", "osmý", "devátý",
		"desátý", "jedenáctý", "dvanáctý", "třináctý", "čtrnáctý", "patnáctý", "šestnáctý",
		"sedmnáctý", "osmnáctý", "devatenáctý"
	};

	/**
	 * appendOrdinal reads this table at n2 - 1, so n2 = 3 reads "tří". The empty slot for one is
	 * never read there, because n2 = 1 reaches that branch only when genitive is true.
	 */
	public static String[] genitiveUnits = {"", "dvou", "tří", "čtyř", "pěti", "šesti", "sedmi", "osmi", "devíti"};
	public static String[] tens = {"dvacet", "třicet", "čtyřicet", "padesát", "šedesát", "sedmdesát", "osmdesát", "devadesát"};
	public static String[] ordinalTens = {
		"dvacátý", "třicátý", "čtyřicátý", "padesátý", "šedesátý", "sedmdesátý", "osmdesátý", "devadesátý"
	};
	
	/**
	 * Defers to the base rule first. With showZeros, it keeps a value only when its last two
	 * digits are not 00. Otherwise it drops values ending in 10, 70 or 80, so n2 = 170 gives
	 * false.
	 */
	@Override
	public final boolean skipZeros(boolean showZeros, int n2, IntList digits, int len) {
		if (!super.skipZeros(showZeros, n2, digits, len)) return false;		
		return showZeros ? (n2 % 100 != 0) : (n2 % 100 != 10 && n2 % 100 != 70 && n2 % 100 != 80);
	}

	/**
	 * The masculine unit and tens slots return the tens table and the one-to-nineteen table. The
	 * feminine slots return the matching ordinal tables.
	 */
	@Override
	public final String[] unitNamesMasculine() {
		return tens;
	}	

	@Override
	public final String[] unitNamesFeminine() {
		return ordinalTens;
	}

	@Override
	public final String[] tensNamesMasculine() {
		return cardinalOnes;
	}

	@Override
	public final String[] tensNamesFeminine() {
		return ordinalOnes;
	}
	
	@Override
	public final void appendTens(StringBuilder dest, int len, int n2, boolean fem,
		boolean hundreds, boolean isHundreds, boolean isThousands, IntList digits, int len1) {
		appendSeparated(dest, unitName(len, isThousands), isPlainForm(isThousands, n2, isHundreds));
	}

	@Override
	public final void appendTensUnits(StringBuilder dest, int n1, int n2, int len,	
		boolean isUnits, boolean isHundreds, boolean isThousands, boolean fem,
		IntList digits, int len1){
		boolean plain = isPlainForm(fem, len, isThousands);
		// The separator is a space unless the form is masculine, isThousands is set and n1 is 7 or
		// 8; in that case the two words are joined with nothing between them.
		String sep = fem || !isThousands || (n1 != 7 && n1 != 8) ? hyphen() : "";
		appendWord(dest, unitName(n1, fem) + sep + tensName(n2, fem), true, plain ? hyphen() : "");
	}
	
	@Override
	public final void appendUnits(StringBuilder dest, int n2, int len, boolean fem, 
		boolean isUnits, boolean isHundreds, boolean isThousands, IntList digits, int len1){
		boolean plain = isPlainForm(isThousands, len, isHundreds);
		appendWord(dest, tensName(n2, isThousands), true, plain ? hyphen() : "");		
	}
	
	@Override
	public final void appendOrdinal(StringBuilder dest, int n2, boolean isThousands, boolean isMillions, boolean isBillions,
		boolean isPrecon, boolean genitive, IntList digits, int len) {
		// The hundreds prefix is left out for a single hundred, except when genitive and isPrecon
		// are both set.
		if (n2 != 1 || genitive && isPrecon) {
			// If genitive is false, the prefix comes from genitiveUnits; n2 = 4 gives "čtyř". If
			// genitive is set, isPrecon is not, and n2 = 2, the prefix is "dvě". Every other case
			// uses the base tensName lookup.
			appendSeparated(dest, !genitive ? genitiveUnits[n2 - 1] : !isPrecon && n2 == 2 ? "dvě" : tensName(n2, true), true);
		}
		boolean plainHun = genitive ? !isPrecon : n2 == 1; 
		// If genitive is false, the suffix is "stý". Otherwise, without isPrecon and with n2 above
		// 1, the suffix follows the count: 2 gives "stě", 3 or 4 gives "sta", and higher counts
		// give "set". All remaining cases give "sto".
		String hunSuffix = !genitive ? "stý" : !isPrecon && n2 != 1 ? (n2 == 2 ? "stě" : n2 == 3 || n2 == 4 ? "sta" : "set") : "sto";
		appendSeparated(dest, hunSuffix, plainHun);
	}	
	
	/**
	 * Returns false only when all three flags hold together: fem is true, len is nonzero, and
	 * isPrecon is true.
	 */
	public static boolean isPlainForm(boolean fem, int len, boolean isPrecon) {
		return !fem || len == 0 || !isPrecon; 
	}

	/**
	 * The scale word of group index 1 (thousands) to 3 (billions). Counts ending in 2 to 4 take the
	 * "few" form and other counts the "many" form; an ordinal whose lower groups are all zero ends
	 * in the ordinal scale word.
	 */
	@Override
	public final String formatOrdinal(int index, boolean cardinal, int value, IntList digits) {
		String[] forms;
		switch (index) {
			case 1:
				forms = new String[] {"tisíc", "tisíce", "tisíc", "tisící"};
				break;
			case 2:
				forms = new String[] {"milion", "miliony", "milionů", "miliontý"};
				break;
			case 3:
				forms = new String[] {"miliarda", "miliardy", "miliard", "miliardtý"};
				break;
			default:
				throw new IllegalArgumentException("Parameter name: thousandIndex");
		}
		if (!cardinal && allZero(digits, index)) {
			return forms[3];
		}
		if (value == 1) {
			return forms[0];
		}
		// Only the last two digits choose between the two plural forms. 3 and 102 give "tisíce",
		// while 5, 12 and 23 give "tisíc".
		int rest = value % 100;
		return rest >= 2 && rest <= 4 ? forms[1] : forms[2];
	}

	@Override
	public final String ordinalSuffix(boolean hundreds) {
		return hundreds ? "nula": "nultý";
	}
	
	@Override
	public final String getLanguageTag() {
		return "a";
	}		
	
	/**
	 * Every join above that calls hyphen() therefore inserts a space.
	 */
	@Override
	public final String hyphen() {
		return " ";
	}

	@Override
	public final boolean isFeminine() {
		return false; 
	}	

	@Override
	public final String zeroName() {
		return "";
	}	
	
}

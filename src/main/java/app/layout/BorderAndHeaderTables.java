/*
 * Static lookup tables between RTF keywords and integer codes. A static initializer fills the
 * border style and alignment symbol tables once, when the class loads. Four accessors then look
 * entries up by code or by name. A separate keyword list and a switch give the header and footer
 * keywords.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.SymbolTable3;

/**
 * Static lookup tables used during RTF parsing: border style keywords,
 * alignment codes and header/footer keywords.
 *
 * <p>{@link #borderStyleName(int)} and {@link #borderStyleCode(String)}
 * look up border style keywords; {@link #alignmentName(int)} and
 * {@link #alignmentCode(String)} look up alignment codes.</p>
 */
public final class BorderAndHeaderTables
{
	/**
	 * Public and non-final, so code elsewhere can replace this table or add to it, and that
	 * changes what the accessors read.
	 */
	public static SymbolTable3 borderStyleMap = new SymbolTable3();
	public static SymbolTable3 alignmentMap = new SymbolTable3();

	public static String alignmentName(int value)
	{
		return alignmentMap.findName(value);
	}

	public static String borderStyleName(int value)
	{
		return borderStyleMap.findName(value);
	}

	public static int alignmentCode(String name)
	{
		return alignmentMap.findCode(name);
	}
	public static int borderStyleCode(String name)
	{
		return borderStyleMap.findCode(name);
	}
        /**
         * Runs once at class load, so the tables are filled before any accessor can read them.
         * Codes are not assigned in listing order: \brdrhair is 5 while \brdrdot is 6.
         */
        static
        {
                borderStyleMap.put("\\brdrs", 1);
                borderStyleMap.put("\\brdrth", 2);
                borderStyleMap.put("\\brdrdb", 3);
                borderStyleMap.put("\\brdrdot", 6);
                borderStyleMap.put("\\brdrdash", 7);
                borderStyleMap.put("\\brdrhair", 5);
                borderStyleMap.put("\\brdrinset", 27);
                borderStyleMap.put("\\brdrdashsm", 22);
                borderStyleMap.put("\\brdrdashd", 8);
                borderStyleMap.put("\\brdrdashdd", 9);
                borderStyleMap.put("\\brdroutset", 26);
                borderStyleMap.put("\\brdrtriple", 10);
                borderStyleMap.put("\\brdrtnthsg", 11);
                borderStyleMap.put("\\brdrthtnsg", 12);
                borderStyleMap.put("\\brdrtnthtnsg", 13);
                borderStyleMap.put("\\brdrtnthmg", 14);
                borderStyleMap.put("\\brdrthtnmg", 15);
                borderStyleMap.put("\\brdrtnthtnmg", 16);
                borderStyleMap.put("\\brdrtnthlg", 17);
                borderStyleMap.put("\\brdrthtnlg", 18);
                borderStyleMap.put("\\brdrtnthtnlg", 19);
                borderStyleMap.put("\\brdrwavy", 20);
                borderStyleMap.put("\\brdrwavydb", 21);
                borderStyleMap.put("\\brdrdashdotstr", 23);
                borderStyleMap.put("\\brdremboss", 24);
                borderStyleMap.put("\\brdrengrave", 25);

                // Alignment keys are numeric strings, not RTF keywords. For example,
                // alignmentCode("64") looks up code 1, and alignmentName(0) looks up the name
                // registered as "11".
                alignmentMap.put("3",  3);
                alignmentMap.put("5",  2);
                alignmentMap.put("64", 1);
                alignmentMap.put("11", 0);
                alignmentMap.put("30", 4);
        }

	/** Header and footer keywords. */

	public static final StringIndexMap headerFooterKeywords = new StringIndexMap(

		"\\header", "\\headerl", "\\footer", "\\footerl", "\\headerr",
		"\\headerf", "\\footerr", "\\footerf");

	/** Returns the RTF header/footer keyword for the given kind;
	 * {@code rightPage} selects the right-page form where the kind has one. */
	public static String headerFooterKeyword(int index, boolean rightPage)
	{
		// Index 1, and any index outside 0 to 5, falls to the default. Only index 3 and the
		// default read rightPage. For example, (3, true) gives \footerr and (7, false) gives
		// \header.
		switch (index)
		{
			case 0: return "\\headerl";
			case 2: return "\\footerl";
			case 3: return (rightPage ? "\\footerr" : "\\footer");
			case 4: return "\\headerf";
			case 5: return "\\footerf";
			default:
					 return (rightPage ? "\\headerr" : "\\header");
		}
	}
}

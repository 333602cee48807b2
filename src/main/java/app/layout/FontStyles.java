/*
 * Maps a style name to an integer font style through a static table filled once when the class
 * loads. An unknown name returns 0 and logs a warning.
 */
package app.layout;
import app.core.IntHolder;

import app.core.DictionaryUtil;
import app.core.Text2;
import java.util.HashMap;

public final class FontStyles
{

	public static HashMap<String, Integer> styleMap;

	public static int parseStyle(String s, ParagraphLog log)
	{
		int result = 0;
		IntHolder value = new IntHolder(0);

		// The lookup writes a found value through the setter, so value is read only when the
		// lookup succeeds; an unknown name such as "heavy" yields 0.
		if (!DictionaryUtil.consumeInt(FontStyles.styleMap, s, value::set))
		{
			log.addWarning(65536, Text2.format("Invalid embedded font style name: {0}.", s));
		}
		else
		{
			result = value.get();
		}

		return result;
	}

	/**
	 * Names in several languages share the same codes: bold is 1, italic is 2, and both together
	 * are 3, the sum of the two.
	 */
	static
	{
		FontStyles.styleMap = new HashMap<String, Integer>();
		DictionaryUtil.addUnique(FontStyles.styleMap, "normal", 0);
		DictionaryUtil.addUnique(FontStyles.styleMap, "regular", 0);
		DictionaryUtil.addUnique(FontStyles.styleMap, "bold", 1);
		DictionaryUtil.addUnique(FontStyles.styleMap, "italic", 2);
		DictionaryUtil.addUnique(FontStyles.styleMap, "bolditalic", 3);
		DictionaryUtil.addUnique(FontStyles.styleMap, "bold italic", 3);
		DictionaryUtil.addUnique(FontStyles.styleMap, "normaali", 0);
		DictionaryUtil.addUnique(FontStyles.styleMap, "säännöllinen", 0);
		DictionaryUtil.addUnique(FontStyles.styleMap, "lihavoitu", 1);
		DictionaryUtil.addUnique(FontStyles.styleMap, "kursivoitu", 2);
		DictionaryUtil.addUnique(FontStyles.styleMap, "lihavoitukursivoitu", 3);
		DictionaryUtil.addUnique(FontStyles.styleMap, "lihavoitu kursivoitu", 3);
		DictionaryUtil.addUnique(FontStyles.styleMap, "standaard", 0);
		DictionaryUtil.addUnique(FontStyles.styleMap, "gedurfd", 1);
		DictionaryUtil.addUnique(FontStyles.styleMap, "italiek", 2);
		DictionaryUtil.addUnique(FontStyles.styleMap, "gedurfd italiek", 3);
	}
}

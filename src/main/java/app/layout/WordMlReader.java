/*
 * XmlTokenReader with reader kind 13. It parses border styles through ValueMaps and checks
 * namespaces against a fixed table of nine prefixes, aml through w10.
 */
package app.layout;

import app.core.CacheUtil;
import app.core.DictionaryUtil;
import app.core.OutputPosition;
import app.core.Text2;
import java.util.HashMap;

public final class WordMlReader extends XmlTokenReader
{
	/**
	 * Maps each prefix to its namespace URI; filled once in the static initializer and shared by
	 * all instances.
	 */
	public static HashMap<String, String> namespaceMap;

	public WordMlReader(OutputPosition reader, ItemVisitor errorHandler)
		throws Exception
	{
		super(reader, errorHandler, 13);
	}

	@Override
	public final int readIntValue2()
	{
		// Overrides the base version, which returns 0, so readLayoutAttributes gets a parsed val
		// style.
		return ValueMaps.parseBorderStyle(getPrefix());
	}

	@Override
	public final boolean isMatchingNamespace()
	{
		// Looks up getNamespace() in the table and compares the mapped URI with getValue(); a
		// prefix not in the table gives false.
		String s = CacheUtil.tryGet(namespaceMap, getNamespace());

		return s != null && Text2.equalsNullSafe(s, getValue());
	}

	static
	{
		namespaceMap = new HashMap<String, String>();

		DictionaryUtil.addUnique(namespaceMap, "aml", "http://schemas.microsoft.com/aml/2001/core");
		DictionaryUtil.addUnique(namespaceMap, "wx", "http://schemas.microsoft.com/office/word/2003/auxHint");
		DictionaryUtil.addUnique(namespaceMap, "dt", "uuid:C2F41010-65B3-11d1-A29F-00AA00C14882");
		DictionaryUtil.addUnique(namespaceMap, "sl", "http://schemas.microsoft.com/schemaLibrary/2003/core");
		DictionaryUtil.addUnique(namespaceMap, "w", "http://schemas.microsoft.com/office/word/2003/wordml");
		DictionaryUtil.addUnique(namespaceMap, "wsp", "http://schemas.microsoft.com/office/word/2003/wordml/sp2");
		DictionaryUtil.addUnique(namespaceMap, "o", "urn:schemas-microsoft-com:office:office");
		DictionaryUtil.addUnique(namespaceMap, "v", "urn:schemas-microsoft-com:vml");
		DictionaryUtil.addUnique(namespaceMap, "w10", "urn:schemas-microsoft-com:office:word");
	}
}

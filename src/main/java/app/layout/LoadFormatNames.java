package app.layout;

//Provides the names of the load format values.
public final class LoadFormatNames {

	/**
	 * Returns the name corresponding to a load format value.
	 *
	 * @param val the load format value
	 * @return the name which corresponds to the specified value
	 */
	public static String formatName(final int val) {
		// Codes are grouped by family, not consecutive; 255 gives "Unknown", while an unlisted
		// code such as 13 gives "Unknown LoadFormat value.".
		switch (val) {
			case 0: return "Auto";
			case 255: return "Unknown";
			case 30: return "Rtf";
			case 31: return "WordML";
			case 10: return "Doc";
			case 11: return "Dot";
			case 12: return "DocPreWord60";
			case 20: return "Docx";
			case 21: return "Docm";
			case 22: return "Dotx";
			case 23: return "Dotm";
			case 24: return "FlatOpc";
			case 25: return "FlatOpcMacroEnabled";
			case 26: return "FlatOpcTemplate";
			case 27: return "FlatOpcTemplateMacroEnabled";
			case 50: return "Html";
			case 51: return "Mhtml";
			case 52: return "Mobi";
			case 60: return "Odt";
			case 61: return "Ott";
			case 62: return "Text";
		}
		return "Unknown LoadFormat value.";
	}
}

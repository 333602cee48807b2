/*
 * Collects code page values from separate setters and reports an effective one. setCodePageC and
 * setCodePageA store the value in their own field and also copy it into codePage, but only when
 * RtfWordTables.isLocalTag accepts it, while setCodePageB writes codePage unconditionally, so
 * codePage holds whichever accepted value arrived last. getCodePageValue returns that field raw,
 * unlike the filtered getCodePage.
 */
package app.layout;

/**
 * Holds code page values. The default code page is 1252; the effective code page
 * falls back to 1025 when the stored one is not recognised.
 */
public final class CharsetInfo {
	public int asciiFont = -1;
	public int eastAsiaFont = -1;
	public int hAnsiFont = -1;
	public int complexFont = -1;
	public int codeE = -1;
	public int codeF = -1;
	public int codeG = -1;
	public int codePage = -1;
	public int codeI = -1;
	public int defaultCodePage = 1252;

	public final void setCodePageC(int numericCode) {
		this.codeG = numericCode;
		if (RtfWordTables.isLocalTag(numericCode)) {
			this.codePage = numericCode;
		}
	}

	public final void setCodePageD(int numericCode) {
		this.codeF = numericCode;
	}

	public final void setCodePageA(int numericCode) {
		this.codeI = numericCode;
		if (RtfWordTables.isLocalTag(numericCode)) {
			this.codePage = numericCode;
		}
	}

	public final void setCodePageE(int numericCode) {
		this.codeE = numericCode;
	}

	public final void setCodePageB(int numericCode) {
		this.codePage = numericCode;
	}

	public final void setDefaultCodePage(int value) {
		this.defaultCodePage = value;
	}

	public final int getCharset() {
		return this.defaultCodePage;
	}

	public final int getCodePage() {
		return RtfWordTables.isLocalTag(this.codePage) || RtfWordTables.isSpecialChar(this.codePage)
				? this.codePage : 1025;
	}

	public final int getCodePageValue() {
		return this.codePage;
	}

	public final int getCodeIndex() {
		// The initial -1 counts as unset and is reported as 0; any other stored value, including
		// other negatives, passes through unchanged.
		return this.codeE != -1 ? this.codeE : 0;
	}
}

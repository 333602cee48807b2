package app.layout;

/**
 * Pair of zero-based page indices; negative indices are rejected.
 */
public final class PageRange {
	public int startPage;
	public int endPage;

	/**
	 * Always throws. The message separates its two lines with CR LF.
	 */
	public static void throwPageIndexError(String paramName) {
		throw new IllegalArgumentException(
				"Page index is out of range.\r\nParameter name: " + paramName);
	}

	public final int getStartPage() {
		return this.startPage;
	}

	public final int getEndPage() {
		return this.endPage;
	}

	public PageRange(int startPage, int endPage) {
		// Only negative values are rejected; endPage may be less than startPage.
		if (startPage < 0) {
			throwPageIndexError("page0");
		}
		if (endPage < 0) {
			throwPageIndexError("page1");
		}
		this.startPage = startPage;
		this.endPage = endPage;
	}
}

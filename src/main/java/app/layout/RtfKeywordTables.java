/*
 * Each SymbolTable3 is filled once in the static initializer, and every lookup method delegates to
 * findCode for keyword to code or findName for code to keyword on a single table. The
 * Object-taking keyword methods return null for a null code and otherwise cast to Integer.
 * Vertical alignment is handled separately: a StringIndexMap gives a keyword's position, and two
 * switches translate between positions, codes and keywords, which makes that mapping lossy.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.SymbolTable3;

/**
 * Keyword-to-code lookup tables for RTF section and footnote settings.
 * Provides forward and reverse mappings between RTF keywords and internal codes
 * for page numbering formats, line numbering, footnote/endnote configuration, section
 * breaks, column layouts, and vertical alignment properties.
 */
public final class RtfKeywordTables {
	/**
	 * These five tables are created at declaration, which runs before the static block because
	 * Java executes static initializers in source order.
	 */
	public static SymbolTable3 sectionBreakKinds = new SymbolTable3();
	public static SymbolTable3 lineNumberRestarts = new SymbolTable3();
	public static SymbolTable3 pageNumberFormats = new SymbolTable3();
	public static SymbolTable3 pageNumberHyphenations = new SymbolTable3();
	public static SymbolTable3 footnotePositions = new SymbolTable3();
	/**
	 * These tables start null and are created inside the static block just before their entries
	 * are added.
	 */
	public static SymbolTable3 endnoteNumberFormats;
	public static SymbolTable3 footnoteNumberFormats;
	public static SymbolTable3 sectionColumnLayouts;
	public static SymbolTable3 footnoteRestarts;
	public static SymbolTable3 endnoteRestarts;
	public static final StringIndexMap verticalAlignments;

	public static String endnoteNumberKeyword(Object code) {
		// A non-null code that is not an Integer throws ClassCastException; the same holds for the
		// other four Object-taking methods.
		return code == null ? null : endnoteNumberFormats.findName((Integer) code);
	}

	public static String footnoteNumberKeyword(Object code) {
		return code == null ? null : footnoteNumberFormats.findName((Integer) code);
	}

	public static String endnoteRestartKeyword(Object code) {
		return code == null ? null : endnoteRestarts.findName((Integer) code);
	}

	public static String footnoteRestartKeyword(Object code) {
		return code == null ? null : footnoteRestarts.findName((Integer) code);
	}

	public static String footnotePositionKeyword(Object code) {
		return code == null ? null : footnotePositions.findName((Integer) code);
	}

	public static int pageNumberFormatCode(String keyword) {
		return pageNumberFormats.findCode(keyword);
	}

	public static String sectionBreakKeyword(int code) {
		return sectionBreakKinds.findName(code);
	}

	public static int sectionBreakCode(String keyword) {
		return sectionBreakKinds.findCode(keyword);
	}

	public static String lineNumberRestartKeyword(int code) {
		return lineNumberRestarts.findName(code);
	}

	public static int lineRestartCode(String keyword) {
		return lineNumberRestarts.findCode(keyword);
	}

	public static String pageNumberFormatKeyword(int code) {
		return pageNumberFormats.findName(code);
	}

	public static int pageNumberHyphenationCode(String keyword) {
		return pageNumberHyphenations.findCode(keyword);
	}

	public static String pageNumberHyphenationKeyword(int code) {
		return pageNumberHyphenations.findName(code);
	}

	public static int footnotePositionCode(String keyword) {
		return footnotePositions.findCode(keyword);
	}

	public static String sectionColumnKeyword(int code) {
		return sectionColumnLayouts.findName(code);
	}

	public static int endnoteNumberCode(String keyword) {
		return endnoteNumberFormats.findCode(keyword);
	}

	public static int footnoteNumberCode(String keyword) {
		return footnoteNumberFormats.findCode(keyword);
	}

	public static int sectionColumnCode(String keyword) {
		return sectionColumnLayouts.findCode(keyword);
	}

	public static int footnoteRestartCode(String keyword) {
		return footnoteRestarts.findCode(keyword);
	}

	public static int endnoteRestartCode(String keyword) {
		return endnoteRestarts.findCode(keyword);
	}

	public static int verticalAlignCode(String keyword) {
		// Positions follow the order given to StringIndexMap: \vertalt 0, \vertal 1, \vertalb 2,
		// \vertalc 3, \vertalj 4. Both \vertal and \vertalb give code 3, and an unknown keyword
		// gives Integer.MIN_VALUE.
		switch (verticalAlignments.indexOf(keyword)) {
			case 0: return 0;
			case 1: return 3;
			case 2: return 3;
			case 3: return 1;
			case 4: return 2;
			default: return Integer.MIN_VALUE;
		}
	}

	public static String verticalAlignKeyword(int alignType) {
		// Code 3 always returns \vertal, so \vertalb read through verticalAlignCode comes back as
		// \vertal; code 0, Integer.MIN_VALUE and any other unlisted code all give \vertalt.
		switch (alignType) {
			case 2: return "\\vertalj";
			case 1: return "\\vertalc";
			case 3: return "\\vertal";
			default: return "\\vertalt";
		}
	}

	static {
		sectionBreakKinds.put("\\sbknone", 0);
		sectionBreakKinds.put("\\sbkcol", 1);
		sectionBreakKinds.put("\\sbkpage", 2);
		sectionBreakKinds.put("\\sbkeven", 3);
		sectionBreakKinds.put("\\sbkodd", 4);
		lineNumberRestarts.put("\\linerestart", 1);
		// Entries are not added in code order: \linerestart is 1 while \lineppage is 0.
		lineNumberRestarts.put("\\lineppage", 0);
		lineNumberRestarts.put("\\linecont", 2);
		pageNumberFormats.put("\\pgndec", 0);
		pageNumberFormats.put("\\pgnucrm", 1);
		pageNumberFormats.put("\\pgnlcrm", 2);
		pageNumberFormats.put("\\pgnucltr", 3);
		pageNumberFormats.put("\\pgnlcltr", 4);
		// \pgnid is the only entry outside the contiguous run 0 to 4.
		pageNumberFormats.put("\\pgnid", 57);
		pageNumberHyphenations.put("\\pgnhnsh", 0);
		pageNumberHyphenations.put("\\pgnhnsp", 1);
		pageNumberHyphenations.put("\\pgnhnsc", 2);
		pageNumberHyphenations.put("\\pgnhnsm", 3);
		pageNumberHyphenations.put("\\pgnhnsn", 4);
		// Only codes 1 and 2 have footnote position keywords, so code 0 has no reverse mapping
		// here.
		footnotePositions.put("\\sftnbj", 1);
		footnotePositions.put("\\sftntj", 2);
		footnoteRestarts = new SymbolTable3();
		// Footnote restarts have three codes, including 2 for \sftnrstpg, while the endnote
		// restarts below stop at 0 and 1.
		footnoteRestarts.put("\\sftnrstpg", 2);
		footnoteRestarts.put("\\sftnrestart", 1);
		footnoteRestarts.put("\\sftnrstcont", 0);
		endnoteRestarts = new SymbolTable3();
		endnoteRestarts.put("\\saftnrestart", 1);
		endnoteRestarts.put("\\saftnrstcont", 0);
		footnoteNumberFormats = new SymbolTable3();
		// Footnote and endnote number formats use the same codes and differ only in the \sftnn or
		// \saftnn prefix; the codes are sparse, with gaps such as 5 to 8.
		footnoteNumberFormats.put("\\sftnnar", 0);
		footnoteNumberFormats.put("\\sftnnruc", 1);
		footnoteNumberFormats.put("\\sftnnrlc", 2);
		footnoteNumberFormats.put("\\sftnnauc", 3);
		footnoteNumberFormats.put("\\sftnnalc", 4);
		footnoteNumberFormats.put("\\sftnnchi", 9);
		footnoteNumberFormats.put("\\sftnnchosung", 25);
		footnoteNumberFormats.put("\\sftnncnum", 18);
		footnoteNumberFormats.put("\\sftnndbnum", 10);
		footnoteNumberFormats.put("\\sftnndbnumd", 11);
		footnoteNumberFormats.put("\\sftnndbnumt", 16);
		footnoteNumberFormats.put("\\sftnndbnumk", 17);
		footnoteNumberFormats.put("\\sftnndbar", 14);
		footnoteNumberFormats.put("\\sftnnganada", 24);
		footnoteNumberFormats.put("\\sftnngbnum", 26);
		footnoteNumberFormats.put("\\sftnngbnumd", 27);
		footnoteNumberFormats.put("\\sftnngbnuml", 28);
		footnoteNumberFormats.put("\\sftnngbnumk", 29);
		footnoteNumberFormats.put("\\sftnnzodiac", 30);
		footnoteNumberFormats.put("\\sftnnzodiacd", 31);
		footnoteNumberFormats.put("\\sftnnzodiacl", 32);
		endnoteNumberFormats = new SymbolTable3();
		endnoteNumberFormats.put("\\saftnnar", 0);
		endnoteNumberFormats.put("\\saftnnruc", 1);
		endnoteNumberFormats.put("\\saftnnrlc", 2);
		endnoteNumberFormats.put("\\saftnnauc", 3);
		endnoteNumberFormats.put("\\saftnnalc", 4);
		endnoteNumberFormats.put("\\saftnnchi", 9);
		endnoteNumberFormats.put("\\saftnnchosung", 25);
		endnoteNumberFormats.put("\\saftnncnum", 18);
		endnoteNumberFormats.put("\\saftnndbnum", 10);
		endnoteNumberFormats.put("\\saftnndbnumd", 11);
		endnoteNumberFormats.put("\\saftnndbnumt", 16);
		endnoteNumberFormats.put("\\saftnndbnumk", 17);
		endnoteNumberFormats.put("\\saftnndbar", 14);
		endnoteNumberFormats.put("\\saftnnganada", 24);
		endnoteNumberFormats.put("\\saftnngbnum", 26);
		endnoteNumberFormats.put("\\saftnngbnumd", 27);
		endnoteNumberFormats.put("\\saftnngbnuml", 28);
		endnoteNumberFormats.put("\\saftnngbnumk", 29);
		endnoteNumberFormats.put("\\saftnnzodiac", 30);
		endnoteNumberFormats.put("\\saftnnzodiacd", 31);
		endnoteNumberFormats.put("\\saftnnzodiacl", 32);
		sectionColumnLayouts = new SymbolTable3();
		// Column layout codes run 0 to 3, one per keyword.
		sectionColumnLayouts.put("\\sectdefaultcl", 0);
		sectionColumnLayouts.put("\\sectspecifycl", 1);
		sectionColumnLayouts.put("\\sectspecifyl", 2);
		sectionColumnLayouts.put("\\sectspecifygenN", 3);
		// The argument order fixes the positions used by verticalAlignCode; reordering them
		// changes which code each keyword yields.
		verticalAlignments = new StringIndexMap("\\vertalt", "\\vertal", "\\vertalb", "\\vertalc", "\\vertalj");
	}
}

/*
 * Static, stateless tests on a single char for East Asian text. isCjk joins the kana and Han range
 * tests, the punctuation tests search literal character lists through containsChar, and the width
 * tests compare the char against inclusive bounds. Each method looks at one UTF-16 char, so a
 * supplementary character arrives as two surrogate halves, and no range or list here covers those
 * halves.
 */
package app.layout;

/**
 *  CJK character utilities.
 */
public final class CjkCharUtil
{
	/**
	 * return true if the given string contains a character.
	 */
	public static boolean containsChar(String p_cp_szString, char p_ch)
	{
		// Uses indexOf, so a null string throws NullPointerException and an empty string always
		// yields false.
		return p_cp_szString.indexOf(p_ch) >= 0;
	}
	
	/**
	 * Return true if the given character is a CJK character.
	 */
	public static boolean isCjk(char p_ch)
	{
		// Punctuation is not included: '。' lies outside both ranges, so isCjk returns false for it
		// while isClosingPunct returns true.
		return isKana(p_ch) || isHan(p_ch);
	}

	/**
	 * Return true if the given character is a closing CJK punctuation-character.
	 */
	public static boolean isClosingPunct(char p_ch)
	{
		// Two literal lists are checked in turn, sentence-ending marks first and then closing
		// brackets and quotes; a char in either list returns true.
		return containsChar("、。，．", p_ch) || containsChar("〉》」』】〕）］｝’”", p_ch);
	}

	/**
	 * Return true if the given character is an opening CJK punctuation-character.
	 */
	public static boolean isOpeningPunct(char p_ch)
	{
		return containsChar("〈《「『【〔（［｛‘“・；", p_ch);
	}

	/**
	 * return true if the char is a half-width CJK char.
	 */
	public static boolean isHalfWidth(char p_ch)
	{
		// The first range starts one above where the 0xff01 block in isFullWidth ends, so a char
		// at 0xff61 counts as half-width but not full-width.
		return (p_ch >= (char)0xff61 && p_ch <= (char)0xffdc) || (p_ch >= (char)0xffe8 && p_ch <= (char)0xffef);
	}
	
	/**
	 * return true if the char is Japanese Kana.
	 */
	public static boolean isKana(char p_ch)
	{
		// Both bounds are inclusive, so chars just outside them, such as 0x303f or 0x3100, return
		// false.
		return p_ch >= (char)0x3040 && p_ch <= (char)0x30ff;
	}
	
	public static boolean isHan(char p_ch)
	{
		// Compares against int literals, which widens p_ch; the bounds are inclusive, so 0x9fff
		// itself returns true.
		return p_ch >= 0x4e00 && p_ch <= 0x9fff;
	}
	
	/*
	 * return true if the char is a full-width char.
	 */
	public static boolean isFullWidth(char p_ch)
	{
		// One disjunction of single values and inclusive ranges, where any match returns true. For
		// example '、' falls in the 0x3001..0x3243 range, while an ASCII letter matches nothing and
		// falls through to false.
		if	(
				p_ch == (char)0x02c7 ||

				(p_ch >= (char)0x02c9 && p_ch <= (char)0x02cb) ||

				p_ch == (char)0x02d9 ||

				(p_ch >= (char)0x1100 && p_ch <= (char)0x11f0) ||

				p_ch == (char)0x2010 ||

				(p_ch >= (char)0x2015 && p_ch <= (char)0x2029) ||

				(p_ch >= (char)0x2030 && p_ch <= (char)0x2046) ||

				(p_ch >= (char)0x2100 && p_ch <= (char)0x2138) ||

				(p_ch >= (char)0x2190 && p_ch <= (char)0x2193) ||

				p_ch == (char)0x2225 ||

				(p_ch >= (char)0x2460 && p_ch <= (char)0x24fe) ||

				(p_ch >= (char)0x25a0 && p_ch <= (char)0x2613) ||

				(p_ch >= (char)0x261a && p_ch <= (char)0x2639) ||

				(p_ch >= (char)0x263b && p_ch <= (char)0x266f) ||

				(p_ch >= (char)0x2700 && p_ch <= (char)0x2704) ||

				(p_ch >= (char)0x2706 && p_ch <= (char)0x2709) ||

				(p_ch >= (char)0x270c && p_ch <= (char)0x2727) ||

				(p_ch >= (char)0x2729 && p_ch <= (char)0x274b) ||

				p_ch == (char)0x274d ||

				(p_ch >= (char)0x274f && p_ch <= (char)0x2752) ||

				p_ch == (char)0x2756 ||

				(p_ch >= (char)0x2758 && p_ch <= (char)0x275e) ||

				(p_ch >= (char)0x2761 && p_ch <= (char)0x2767) ||

				(p_ch >= (char)0x2776 && p_ch <= (char)0x2794) ||

				(p_ch >= (char)0x2798 && p_ch <= (char)0x27af) ||

				(p_ch >= (char)0x27b1 && p_ch <= (char)0x27be) ||

				(p_ch >= (char)0x27c0 && p_ch <= (char)0x27ff) ||

				(p_ch >= (char)0x2b4d && p_ch <= (char)0x2b4f) ||

				(p_ch >= (char)0x2b5a && p_ch <= (char)0x2bff) ||

				p_ch == (char)0x2c2f ||

				p_ch == (char)0x2c5f ||

				(p_ch >= (char)0x2c80 && p_ch <= (char)0x2cff) ||

				p_ch == (char)0x2d26 ||

				(p_ch >= (char)0x2d28 && p_ch <= (char)0x2d2c) ||

				(p_ch >= (char)0x2d2e && p_ch <= (char)0x2d2f) ||

				(p_ch >= (char)0x2d97 && p_ch <= (char)0x2d9f) ||

				p_ch == (char)0x2da7 ||

				p_ch == (char)0x2daf ||

				p_ch == (char)0x2db7 ||

				p_ch == (char)0x2dbf ||

				p_ch == (char)0x2dc7 ||

				p_ch == (char)0x2dcf ||

				p_ch == (char)0x2dd7 ||

				(p_ch >= (char)0x2ddf && p_ch <= (char)0x2e16) ||

				(p_ch >= (char)0x2e18 && p_ch <= (char)0x2fff) ||

				(p_ch >= (char)0x3001 && p_ch <= (char)0x3243) ||

				(p_ch >= (char)0x3250 && p_ch <= (char)0x33fe) ||

				(p_ch >= (char)0x3400 && p_ch <= (char)0x4db5) ||

				(p_ch >= (char)0x4e00 && p_ch <= (char)0x9fbb) ||

				(p_ch >= (char)0xa48d && p_ch <= (char)0xa48f) ||

				(p_ch >= (char)0xac00 && p_ch <= (char)0xd7a3) ||

				(p_ch >= (char)0xf900 && p_ch <= (char)0xfad9) ||

				(p_ch >= (char)0xfe10 && p_ch <= (char)0xfe19) ||

				(p_ch >= (char)0xfe30 && p_ch <= (char)0xfe4f) ||

				(p_ch >= (char)0xff01 && p_ch <= (char)0xff60) ||

				(p_ch >= (char)0xffe0 && p_ch <= (char)0xfffd)
			)
		{
			return true;
		}

		return false;
	}
}

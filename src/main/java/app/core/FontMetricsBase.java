package app.core;

/**
 * Abstract base class providing common font metrics functionality.
 */
public abstract class FontMetricsBase implements Metrics2 {

	/**
	 * Family names that get extra width in boldCharWidth, but only when the constructor is asked
	 * for CJK handling.
	 */
	public static String[] cjkFontNames = {"FangSong",
	"KaiTi","MS Gothic","MS Mincho","MS PGothic","MS PMincho","MS UI Gothic","NSimSun","SimHei","SimSun","SimSun-ExtB"};
	public boolean cjkFont;
	public FontInfo2 font;
	public float leading;
	public float ascent;
	public float descent;

	/**
	 * Creates new FontMetricsBase.
	 *
	 * @param font the font
	 * @param size the size
	 * @param cjk the cjk
	 * @param useSlantOffsets the use slant offsets
	 */
	public FontMetricsBase(FontInfo2 font, float size, boolean cjk,
			boolean useSlantOffsets) {
		this.font = font;

		cjkFont = ((cjk) && (ArrayUtils.containsString(cjkFontNames, font.getFamilyName())));
		int top = font.getAscent();
		int bottom = font.getDescent();
		int lead = font.getLineSpacing();
		// For East Asian fonts, the amount by which top plus bottom exceeds units per em is split
		// between ascent and descent; an odd unit goes to the descent. Example: top 900, bottom
		// 300, 1000 units per em. This gives ascent 1000, descent 400 and leading
		// 1000+400+160=1560. Since 1000+800 is more than 1560, the descent stays 400.
		if ((useSlantOffsets) && (font.isEastAsian())) {
			int vertical = top + bottom;
			int excess = vertical - this.font.getUnitsPerEm();
			int slide = excess / 2;
			int slantGap = (int) (vertical * 0.3D) - excess;
			int ascentUnits = top + slide;
			int descentUnits = bottom + (excess - slide);
			int leadingUnits = ascentUnits + descentUnits + (slantGap > 0 ? slantGap : 0);
			int descentOffset = descentUnits * 2;
			if (ascentUnits + descentOffset > leadingUnits) {
				descentOffset = descentUnits;
			}
			setMetrics(ascentUnits, descentOffset, leadingUnits, size);
		} else {
			setMetrics(top, bottom, lead, size);
		}
	}

	@Override
	public void setLeading(float leading) {
		this.leading = leading;
	}

	@Override
	public float getLeading() {
		return this.leading;
	}

	@Override
	public float measureWidth(String text, float size) {
		float result = 0.0F;
		for (int codePoint : new CodePointIterator(text)) {
			result += boldCharWidth(codePoint, size);
		}
		return result;
	}

	@Override
	public float getAscent() {
		return this.ascent;
	}

	@Override
	public float getDescent() {
		return descent;
	}

	@Override
	public float charWidth(int codePoint, float size) {
		return glyphAdvance(codePoint, size);
	}

	/**
	 * Glyph advance plus a small size-proportional extra for the listed CJK fonts.
	 */
	@Override
	public float boldCharWidth(int length, float align) {
		// Adds 0.4% of the size for the listed fonts; at size 10 that is 0.04.
		return glyphAdvance(length, align) + (cjkFont ? align * 0.004F : 0.0F);
	}

	public abstract float glyphAdvance(int codePoint, float size);

	@Override
	public void setDescent(float descent) {
		this.descent = descent;
	}

	/**
	 * Sets ascent, descent, and leading metrics.
	 *
	 * @param ascent ascent in font units
	 * @param descent descent in font units
	 * @param leading leading in font units
	 * @param fontSize font size in points
	 */
	public final void setMetrics(int ascent, int descent, int leading, float fontSize) {
		this.ascent = font.scaleToEm(ascent, fontSize);
		this.descent = font.scaleToEm(descent, fontSize);
		this.leading = font.scaleToEm(leading, fontSize);
	}

	@Override
	public void setAscent(float ascent) {
		this.ascent = ascent;
	}
}

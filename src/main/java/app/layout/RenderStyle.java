package app.layout;

import app.core.ArrayUtils;
import app.core.CacheUtil;
import app.core.DictionaryUtil;
import app.core.ObjectUtils;
import app.core.Text2;

/**
 * Cached set of rendering properties with shared defaults.
 */
public final class RenderStyle extends HashedValue {
	/**
	 * The default family name.
	 */
	public static String defaultFamily;

	/**
	 * The default decoration.
	 */
	public static TextStyle3 defaultDecoration;

	/**
	 * The default font.
	 */
	public static PreferredWidth defaultFont = (PreferredWidth) CellProperties.getStaticDefault(4230);

	/**
	 * The default font size.
	 */
	public static int defaultSize = (Integer) CellProperties.getStaticDefault(4340);

	/**
	 * The default bold flag.
	 */
	public static boolean defaultBold = (Boolean) CellProperties.getStaticDefault(4240);

	/**
	 * The default italic flag.
	 */
	public static boolean defaultEnabled = (Boolean) CellProperties.getStaticDefault(4380);

	/**
	 * Compares the object with this instance.
	 * @param obj the object being compared.
	 * @return a value indicating whether this instance is equal to the object.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (obj == this) {
			return true;
		}
		if (!this.hasSameHash(obj)) {
			return false;
		}
		// The cast is reached only after hasSameHash accepts obj.
		final RenderStyle other = (RenderStyle) obj;
		return this.fontSize == other.fontSize && this.bold == other.bold && this.italic == other.italic
				&& Text2.equalsNullSafe(this.family, other.family) && this.enabled == other.enabled
				&& this.leftMargin == other.leftMargin && this.rightMargin == other.rightMargin
				&& ObjectUtils.equalsSafe(this.decoration, other.decoration) && ObjectUtils.equalsSafe(this.font, other.font)
				&& ArrayUtils.equalsInts(this.dashArray, other.dashArray);
	}

	/**
	 * Returns the hash code for the entity.
	 * @return an integer representing the hash code
	 */
	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public final void mixFields() {
		// These fields must match those compared in equals, so styles that are equal also hash
		// alike.
		this.mixInt(this.fontSize);
		this.mixBoolean(this.bold);
		this.mixBoolean(this.italic);
		this.mixObject(this.family);
		this.mixBoolean(this.enabled);
		this.mixInt(this.leftMargin);
		this.mixInt(this.rightMargin);
		this.mixObject(this.decoration);
		this.mixObject(this.font);
		this.mixIntArray(this.dashArray);
	}

	/**
	 * Returns the number of dash entries.
	 * @return the number of dash entries, or 0 when there are none.
	 */
	public int getDashCount() {
		return this.dashArray == null ? 0 : this.dashArray.length;
	}

	/**
	 * Gets the italic flag.
	 * @return the italic flag
	 * @see #setItalic
	 */
	public boolean isItalic() {
		return this.italic;
	}

	/**
	 * Sets the italic flag.
	 * @param value the italic flag
	 *
	 * @see #isItalic
	 */
	public void setItalic(final boolean value) {
		// Each setter calls ensureMutable before writing, because cached instances are shared
		// between callers.
		this.ensureMutable();
		this.italic = value;
	}

	/**
	 * Gets the bold flag.
	 * @return the bold flag
	 * @see #setBold
	 */
	public boolean isBold() {
		return this.bold;
	}

	/**
	 * Sets the bold flag.
	 * @param value the bold flag
	 *
	 * @see #isBold
	 */
	public void setBold(final boolean value) {
		this.ensureMutable();
		this.bold = value;
	}

	/**
	 * Gets the family name.
	 * @return the family name
	 * @see #setFamily
	 */
	public String getFamily() {
		return this.family;
	}

	/**
	 * Sets the family name.
	 * @param value the family name
	 *
	 * @see #getFamily
	 */
	public void setFamily(final String value) {
		this.ensureMutable();
		this.family = value;
	}

	/**
	 * Gets the enabled flag.
	 * @return the enabled flag
	 * @see #setEnabled
	 */
	public boolean isEnabled() {
		return this.enabled;
	}

	/**
	 * Sets the enabled flag.
	 * @param value the enabled flag
	 *
	 * @see #isEnabled
	 */
	public void setEnabled(final boolean value) {
		this.ensureMutable();
		this.enabled = value;
	}

	/**
	 * Gets the right margin.
	 * @return the right margin
	 * @see #setRightMargin
	 */
	public int getRightMargin() {
		return this.rightMargin;
	}

	/**
	 * Sets the right margin.
	 * @param value the right margin
	 *
	 * @see #getRightMargin
	 */
	public void setRightMargin(final int value) {
		this.ensureMutable();
		this.rightMargin = value;
	}

	/**
	 * Gets the left margin.
	 * @return the left margin
	 */
	public int getLeftMargin() {
		return this.leftMargin;
	}

	/**
	 * Sets the left margin.
	 * @param value the left margin
	 *
	 * @see #getLeftMargin
	 */
	public void setLeftMargin(final int value) {
		this.ensureMutable();
		this.leftMargin = value;
	}

	/**
	 * Gets the font size.
	 * @return the font size
	 * @see #setFontSize
	 */
	public int getFontSize() {
		return this.fontSize;
	}

	/**
	 * Sets the font size.
	 * @param value the font size
	 *
	 * @see #getFontSize
	 */
	public void setFontSize(final int value) {
		this.ensureMutable();
		this.fontSize = value;
	}

	/**
	 * Gets the font.
	 * @return the font
	 * @see #setFont
	 */
	public PreferredWidth getFont() {
		return this.font;
	}

	/**
	 * Sets the font.
	 * @param value the font
	 *
	 * @see #getFont
	 */
	public void setFont(final PreferredWidth value) {
		this.ensureMutable();
		this.font = value;
	}

	/**
	 * Gets the decoration.
	 *
	 * @see #setDecoration
	 */
	public TextStyle3 getDecoration() {
		return this.decoration;
	}

	/**
	 * Sets the decoration.
	 *
	 * @see #getDecoration
	 */
	public void setDecoration(final TextStyle3 value) {
		this.ensureMutable();
		this.decoration = value;
	}

	/**
	 * The sequence of dashes and spaces.
	 *
	 * @see #setDashArray
	 */
	public int[] getDashArray() {
		return this.dashArray;
	}

	/**
	 * Sets the sequence of dashes and spaces.
	 *
	 * @see #getDashArray
	 */
	public void setDashArray(final int[] value) {
		this.ensureMutable();
		this.dashArray = value;
	}

	/**
	 * Gets whether a decoration is set and reports its flag.
	 * @return true if the decoration exists and its flag is set; otherwise false.
	 */
	public boolean hasDecoration() {
		return this.decoration != null && this.decoration.hasKind();
	}

	/**
	 * Returns the cached instance equal to the given style, caching the style if
	 * none exists yet.
	 * @param renderStyle the style, or null for a new default style
	 * @return the cached style
	 */
	public static RenderStyle internStyle(RenderStyle renderStyle) {
		// A null argument gives a fresh default style with no source, which is returned uncached.
		if (renderStyle == null) {
			renderStyle = new RenderStyle(null);
		}
		// no source to cache in
		if (renderStyle.source == null) {
			return renderStyle;
		}

		// it's already cached
		if (renderStyle.isCached()) {
			return renderStyle;
		}

		// Lookup is by equality, so a later equal style is dropped and callers receive the
		// instance cached first.
		final RenderStyle style = CacheUtil.findCached(renderStyle.source.strokeCache, renderStyle);
		if (style == null) {
			// On a miss, the given style itself becomes the cached instance.
			DictionaryUtil.addUnique(renderStyle.source.strokeCache, renderStyle, renderStyle);
		}
		else {
			renderStyle = style;
		}
		return renderStyle;
	}

	/**
	 * Constructs the RenderStyle with the specified source.
	 * @param source the {@link ResourceCaches} source
	 */
	public RenderStyle(final ResourceCaches source) {
		super(source);
		this.font = RenderStyle.defaultFont;
		this.fontSize = RenderStyle.defaultSize;
		this.bold = RenderStyle.defaultBold;
		// Italic takes defaultEnabled. Enabled, both margins and dashArray keep false, 0 and null.
		this.italic = RenderStyle.defaultEnabled;
		this.family = RenderStyle.defaultFamily;
		this.decoration = RenderStyle.defaultDecoration;
	}

	/**
	 * The bold flag.
	 */
	public boolean bold;

	/**
	 * The italic flag.
	 */
	public boolean italic;

	/**
	 * Sequence of dashes and spaces.
	 */
	public int[] dashArray;

	/**
	 * The family name.
	 */
	public String family;

	/**
	 * The font size.
	 */
	public int fontSize;

	/**
	 * The enabled flag.
	 */
	public boolean enabled;

	/**
	 * The right margin.
	 */
	public int rightMargin;

	/**
	 * The left margin.
	 */
	public int leftMargin;

	/**
	 * The decoration.
	 */
	public TextStyle3 decoration;

	/**
	 * The font.
	 */
	public PreferredWidth font = RenderStyle.defaultFont;

	static {
		RenderStyle.defaultFamily = new String();
		// This one decoration instance is assigned by reference to every new style, so changing it
		// changes every default.
		RenderStyle.defaultDecoration = new TextStyle3(null);
		// The static block runs after the field initializers above, so defaultFont, defaultSize
		// and the flags are already read from CellProperties.
		RenderStyle.defaultDecoration.setHidden(((Boolean) CellProperties.getStaticDefault(4350)));

		// Spacing, indent and margin defaults are multiplied by 50; for example, a property value
		// of 2 becomes 100.
		RenderStyle.defaultDecoration.setIndent(
				((Integer) CellProperties.getStaticDefault(4170)).intValue() * 0x32);
		RenderStyle.defaultDecoration.setSpaceBefore(
				((Integer) CellProperties.getStaticDefault(4190)).intValue() * 0x32);
		RenderStyle.defaultDecoration.setFontSize(((Integer) CellProperties.getStaticDefault(4150)));
		RenderStyle.defaultDecoration.setBorderWidth(((Integer) CellProperties.getStaticDefault(4180)));
		RenderStyle.defaultDecoration.setAlignment(((Integer) CellProperties.getStaticDefault(4160)));

		RenderStyle.defaultDecoration.setMode(((Integer) CellProperties.getStaticDefault(4200)));
		RenderStyle.defaultDecoration
				.setLeftIndent(((Integer) CellProperties.getStaticDefault(4210)).intValue() * 0x32);
		RenderStyle.defaultDecoration
				.setRightIndent(((Integer) CellProperties.getStaticDefault(4220)).intValue()
						* 0x32);

		RenderStyle.defaultDecoration.setTopMargin(((Integer) CellProperties.getStaticDefault(4270)).intValue() * 0x32);
		RenderStyle.defaultDecoration.setBottomMargin(((Integer) CellProperties.getStaticDefault(4280)).intValue() * 0x32);
	}
}

/*
 * Exposes character formatting as typed getters and setters over one indexed property store, where
 * each property lives under a fixed integer key. Reads go through getRawProperty and hasFlag,
 * which hand the store to StyleResolver3, while writes call setElement on the store directly. Font
 * names also use the theme, and the character style uses the style collection, both taken from the
 * document given to the constructor. The deprecated IndexedStore methods map plain get, set and
 * peek calls onto the same store.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.Color2;
import app.core.ArgChecks;
import app.core.SortedArrayMap;
import app.core.StringUtils;
import app.core.UnitConverter2;

import java.util.Objects;

/**
 * Provides the values that determine the character formatting properties for the characters to which
 * it's applied.
 */
public class CharacterFormat2 implements IndexedValues2, IndexedStore {
	/**
	 * The single backing store for every accessor; getPropertyStore returns this field, so
	 * replacing it redirects all later reads and writes.
	 */
	public IndexedObjectStore properties;
	public StyleCollection styles;
	public ThemeStyles theme;

	/**
	 * Starts from a fresh TextProperties2 and no document, so styles and theme stay null and
	 * getCharacterStyle, setCharacterStyle and setCharacterStyleById throw a NullPointerException
	 * on such an instance.
	 */
	public CharacterFormat2() {
		this(new TextProperties2(), null);
	}

	/**
	 * The store is kept as given, not copied; a null document leaves styles and theme null.
	 */
	public CharacterFormat2(IndexedObjectStore properties, Document3 document) {
		this.properties = properties;
		if (document != null) {
			this.styles = document.getStyleAccess();
			this.theme = document.getContentNode();
		}
	}

	/**
	 * Gets the name of the ASCII font associated with the current character range.
	 */
	public String getAsciiFontName() {
		// Key 235 holds the value made by StringEncoder.fromName in the setter; resolveName turns
		// it back into a name with the theme's help.
		return StringEncoder.resolveName(getRawProperty(235), this.theme);
	}

	public void setAsciiFontName(String value) {
		ArgChecks.checkNotEmpty(value, "value");
		this.getPropertyStore().setElement(235, StringEncoder.fromName(value));
	}

	/**
	 * Gets the name of the East Asia font associated with the current character range.
	 */
	public String getEastAsiaFont() {
		return StringEncoder.resolveName(getRawProperty(270), this.theme);
	}

	public void setEastAsianFontName(String value) {
		ArgChecks.checkNotEmpty(value, "value");
		this.getPropertyStore().setElement(270, StringEncoder.fromName(value));
	}

	public String getDefaultFont() {
		return StringEncoder.resolveName(getRawProperty(230), this.theme);
	}

	public void setDefaultFontName(String value) {
		ArgChecks.checkNotEmpty(value, "value");
		this.getPropertyStore().setElement(230, StringEncoder.fromName(value));
	}

	/**
	 * Writes keys 230, 270, 235 and 240 in that order through the single setters, each of which
	 * checks the value again.
	 */
	public void setAllFonts(String value) {
		ArgChecks.checkNotEmpty(value, "value");
		setDefaultFontName(value);
		setEastAsianFontName(value);
		setAsciiFontName(value);
		setHAnsiFontName(value);
	}

	public String getHAnsiFontName() {
		return StringEncoder.resolveName(getRawProperty(240), this.theme);
	}

	public void setHAnsiFontName(String value) {
		ArgChecks.checkNotEmpty(value, "value");
		this.getPropertyStore().setElement(240, StringEncoder.fromName(value));
	}

	/**
	 * Font type 1 picks ASCII (235), 2 East Asia (270), 3 default (230), and any other value,
	 * including 0 or negatives, hAnsi (240).
	 */
	public final String getFontName(int fontType) {
		switch (fontType) {
			case 1:
				return getAsciiFontName();
			case 2:
				return getEastAsiaFont();
			case 3:
				return getDefaultFont();
			default:
				return getHAnsiFontName();
		}
	}

	/**
	 * The language id of the text (key 380), as getLanguageId(3) gives it.
	 */
	public int getLanguageId() {
		return getLanguageId(3);
	}

	/**
	 * Picks the language the way getFontName picks the font: 2 is East Asia (390), 1 and 3 the
	 * default language (380), any other value the right-to-left language (340).
	 */
	public final int getLanguageId(int fontType) {
		switch (fontType) {
			case 1:
			case 3:
				// Each int getter casts the resolved value, so the key must resolve to an Integer;
				// a null result throws when unboxed to int.
				return (Integer) getRawProperty(380);
			case 2:
				return (Integer) getRawProperty(390);
			default:
				// Any type other than 1, 2 or 3 reads key 340, the same slot getFontScaleX reads.
				return getLanguageIdBi();
		}
	}

	public int getLanguageIdBi() {
		return (Integer) getRawProperty(340);
	}

	public void setLanguageIdBi(int value) {
		this.getPropertyStore().setElement(340, value);
	}

	public void setLanguageId(int value) {
		this.getPropertyStore().setElement(380, value);
	}

	public void setLanguageIdFarEast(int value) {
		this.getPropertyStore().setElement(390, value);
	}

	public boolean isHiddenFlag() {
		return hasFlag(265);
	}

	public boolean isBoldComplexFlag() {
		return hasFlag(70);
	}

	public void setBoldComplex(boolean value) {
		setFlag(70, value);
	}

	/**
	 * Stores the size through UnitConverter2.toHalves, the same conversion the indent setters use.
	 */
	public void setComplexSize(double value) {
		this.getPropertyStore().setElement(220, UnitConverter2.toHalves(value));
	}

	/**
	 * Key 390 is the same slot as the East Asian language id, so setComplexScale and
	 * setLanguageIdFarEast overwrite each other.
	 */
	public int getComplexScale() {
		return (Integer) getRawProperty(390);
	}

	public void setComplexScale(int value) {
		this.getPropertyStore().setElement(390, value);
	}

	/**
	 * Key 380 is shared with getLanguageId and setLanguageId.
	 */
	public int getComplexSpacing() {
		return (Integer) getRawProperty(380);
	}

	public void setComplexSpacing(int value) {
		this.getPropertyStore().setElement(380, value);
	}

	public int getCharacterScale() {
		return (Integer) getRawProperty(290);
	}

	public void setCharacterScaleValue(int value) {
		this.getPropertyStore().setElement(290, value);
	}

	/**
	 * Key 340 is shared with getLanguageIdBi and setLanguageIdBi.
	 */
	public int getFontScaleX() {
		return (Integer) getRawProperty(340);
	}

	public void setFontScaleX(int value) {
		this.getPropertyStore().setElement(340, value);
	}

	public void setAttribute310(int value) {
		this.getPropertyStore().setElement(310, value);
	}

	public final int getVerticalAlign() {
		return (Integer) getRawProperty(210);
	}

	public final void setVerticalAlign(int value) {
		this.getPropertyStore().setElement(210, value);
	}

	/**
	 * Converts the Color2 at key 160 with toInt; setHighlightIndex goes the other way through
	 * Color2.of.
	 */
	public int getHighlightIndex() {
		return getHighlightRef().toInt();
	}

	public final Color2 getHighlightRef() {
		return (Color2) getRawProperty(160);
	}

	public void setHighlightIndex(int value) {
		setHighlightRef(Color2.of(value));
	}

	/**
	 * After storing the highlight, keys 500, 510 and 520 are removed; each is checked with peek
	 * first and removed only when it holds a non-null value.
	 */
	public final void setHighlightRef(Color2 value) {
		this.getPropertyStore().setElement(160, value);
		if (this.getPropertyStore().peek(500) != null)
			this.getPropertyStore().removeAt2(500);
		if (this.getPropertyStore().peek(510) != null)
			this.getPropertyStore().removeAt2(510);
		if (this.getPropertyStore().peek(520) != null)
			this.getPropertyStore().removeAt2(520);
	}

	public final Color2 getColor() {
		return (Color2) getRawProperty(20);
	}

	public final void setColor(Color2 value) {
		this.getPropertyStore().setElement(20, value);
	}

	public final Color2 getSecondaryColor() {
		return (Color2) getRawProperty(450);
	}

	public final void setSecondaryColor(Color2 value) {
		this.getPropertyStore().setElement(450, value);
	}

	public double getLeftIndent() {
		// Key 200 holds a whole count of halves: a stored 21 reads back as 10.5.
		return (Integer) getRawProperty(200) / 2.0;
	}

	public void setLeftIndent(double value) {
		this.getPropertyStore().setElement(200, UnitConverter2.toHalves(value));
	}

	public double getRightIndent() {
		return (Integer) getRawProperty(190) / 2.0;
	}

	public void setRightIndent(double value) {
		this.getPropertyStore().setElement(190, UnitConverter2.toHalves(value));
	}

	/**
	 * Returns the right indent, reduced when the text is subscript or superscript.
	 */
	public final float getScaledRightIndent() {
		// Sub- and superscript text use about 62% of the right indent: a right indent of 10 gives
		// 6.2, while other text keeps 10.
		double value = getRightIndent();
		return (float) (isSubscript() || isSuperscript() ? value * 0.6200000047683716 : value);
	}

	public double getPositionOffset() {
		return (Integer) getRawProperty(350) / 2.0;
	}

	public void setPositionOffsetValue(double value) {
		this.getPropertyStore().setElement(350, UnitConverter2.toHalves(value));
	}

	/**
	 * Finds a TextRun6 from the property store through ComponentLocator and classifies the first
	 * character of its text. Class 1 selects the ASCII font, and class 0 selects it only when key
	 * 400 holds 1 directly. Any other class, no run, or empty text falls back to the default font
	 * at key 230.
	 */
	public String getEffectiveFontName() {
		TextRun6 collection = ComponentLocator.find(this.getPropertyStore(),
				TextRun6.class);
		if (collection != null && StringUtils.hasText(collection.getText())) {
			int characterType = Parse.classify(collection.getText().charAt(0));
			if (characterType == 1)
				return getAsciiFontName();
			if (characterType == 0) {
				Object value = this.getPropertyStore().peek(400);
				if (value != null && ((Integer) value).intValue() == 1) {
					return getAsciiFontName();
				}
			}
		}
		return getDefaultFont();
	}

	public Style2 getCharacterStyle() {
		// Looks the index from getStyleIndex up in the document's styles, passing 10 as the second
		// argument.
		return this.styles.getStyleByIstd(getStyleIndex(), 10);
	}

	/**
	 * The style must be non-null, belong to the same document as this format's style collection
	 * and have type 2; only its istd is stored, under key 50.
	 */
	public void setCharacterStyle(Style2 value) {
		Objects.requireNonNull(value, "value");
		if (value.getDocument() != this.styles.getOwner())
			throw new IllegalArgumentException("This style belongs to a different document.");

		if (value.getType() != 2)
			throw new IllegalArgumentException("This style is not a character style.");

		setStyleId(value.getIstd());
	}

	public final int getStyleIndex() {
		// Reads key 50 with peek instead of StyleResolver3, and falls back to the TextProperties2
		// default for key 50 when it is unset.
		Object obj = this.getPropertyStore().peek(50);
		return (Integer) (obj == null ? TextProperties2.getDefault(50) : obj);
	}

	public final void setStyleId(int value) {
		this.getPropertyStore().setElement(50, value);
	}

	public void setCharacterStyleById(int value) {
		// Fetches the style by id and routes it through setCharacterStyle, so the same ownership
		// and type checks apply.
		setCharacterStyle(this.styles.getRequiredStyle(value));
	}

	public int getFontSize() {
		return (Integer) getRawProperty(140);
	}

	public void setFontSize(int value) {
		this.getPropertyStore().setElement(140, value);
	}

	public int getStyleLevel() {
		// Needs a resolvable character style and returns that style's kind.
		return getCharacterStyle().getStyleKind();
	}

	public double getCharSpacing() {
		// Key 150 is stored in twentieths: a stored 30 reads as 1.5.
		return (Integer) getRawProperty(150) / 20.0;
	}

	public void setCharSpacing(double value) {
		// Converts with UnitConverter2.toTwentieths, matching the division by 20 in
		// getCharSpacing.
		setCharSpacingRaw(UnitConverter2.toTwentieths(value));
	}

	public final void setCharSpacingRaw(int value) {
		this.getPropertyStore().setElement(150, value);
	}

	public boolean isAllCapsFlag() {
		return hasFlag(120);
	}

	public void setAllCaps(boolean value) {
		setFlag(120, value);
	}

	public boolean isBoldFlag() {
		return hasFlag(60);
	}

	public void setBold(boolean value) {
		setFlag(60, value);
	}

	public boolean isShadowFlag() {
		return hasFlag(130);
	}

	public void setShadow(boolean value) {
		setFlag(130, value);
	}

	public boolean isSmallCaps() {
		return hasFlag(80);
	}

	public void setSmallCaps(boolean value) {
		setFlag(80, value);
	}

	public boolean isItalic() {
		return hasFlag(90);
	}

	public void setItalic(boolean value) {
		setFlag(90, value);
	}

	public boolean isStrikethrough() {
		return hasFlag(100);
	}

	public void setStrike(boolean value) {
		setFlag(100, value);
	}

	public boolean isOutline() {
		return hasFlag(110);
	}

	public void setOutline(boolean value) {
		setFlag(110, value);
	}

	public boolean isDoubleStrikeFlag() {
		return hasFlag(250);
	}

	public void setDoubleStrike(boolean value) {
		setFlag(250, value);
	}

	public boolean isEmbossed() {
		return hasFlag(170);
	}

	public void setEmbossed(boolean value) {
		setFlag(170, value);
	}

	public boolean isImprint() {
		return hasFlag(180);
	}

	public void setImprint(boolean value) {
		setFlag(180, value);
	}

	public boolean isSubscript() {
		// Key 210 is read as 0 for neither, 1 for superscript and 2 for subscript by these two
		// tests and the setters below.
		return getVerticalAlign() == 2;
	}

	public boolean isSuperscript() {
		return getVerticalAlign() == 1;
	}

	public void setSubscript(boolean value) {
		// setSubscript(true) always writes 2. Turning subscript off writes 0 only when the text is
		// not superscript, so setSubscript(false) on superscript text leaves the value at 1.
		if (value || !isSuperscript())
			setVerticalAlign(value ? 2 : 0);
	}

	public void setSuperscript(boolean value) {
		// Mirrors setSubscript: setSuperscript(false) on subscript text leaves the value at 2.
		if (value || !isSubscript())
			setVerticalAlign(value ? 1 : 0);
	}

	public boolean isUnderlined() {
		return hasFlag(300);
	}

	public void setUnderline(boolean value) {
		setFlag(300, value);
	}

	public void setHidden(boolean value) {
		setFlag(265, value);
	}

	public final void setFlag(int attribute, boolean value) {
		// Flags are stored as BoolEx values and read back through hasFlag.
		this.getPropertyStore().setElement(attribute, BoolEx.of(value));
	}

	public boolean isSpecVanishFlag() {
		return hasFlag(260);
	}

	public void setSpecVanish(boolean value) {
		setFlag(260, value);
	}

	public boolean isKerned() {
		return hasFlag(268);
	}

	public void setNoProof(boolean value) {
		setFlag(440, value);
	}

	public InheritableAttributes getShadow() {
		// Creates the shadow object for key 370 on first access and stores it, so even a read adds
		// the key; later calls find it there.
		InheritableAttributes shadow = (InheritableAttributes) this.getPropertyStore().peek(370);
		if (shadow == null) {
			shadow = new InheritableAttributes(this, 370);
			this.getPropertyStore().setElement(370, shadow);
		}
		return shadow;
	}

	public BorderSpec2 getBorder() {
		// Same create-on-read pattern as getShadow, for key 360.
		BorderSpec2 border = (BorderSpec2) this.getPropertyStore().peek(360);
		if (border == null) {
			border = new BorderSpec2(this, 360);
			this.getPropertyStore().setElement(360, border);
		}
		return border;
	}

	public final int getPositionForLevel(int position) {
		// Position 1 reads key 390, 2 reads key 340, and any other value reads key 380.
		switch (position) {
			case 1:
				return getComplexScale();
			case 2:
				return getFontScaleX();
			default:
				return getComplexSpacing();
		}
	}

	public final int getStyleFlags() {
		// Bold sets bit 1 and complex-script bold sets bit 2, so both give 3 and neither gives 0.
		int styleFlags = 0;
		if (isBoldFlag())
			styleFlags |= 1;
		if (isBoldComplexFlag())
			styleFlags |= 2;
		return styleFlags;
	}

	public final boolean hasFlag(int key) {
		// Flag reads go through StyleResolver3 rather than the store's own getters.
		return StyleResolver3.isFlagSet(this.getPropertyStore(), key);
	}

	public final Object getRawProperty(int key) {
		return StyleResolver3.getValue(this.getPropertyStore(), key);
	}

	public final IndexedObjectStore getPropertyStore() {
		return this.properties;
	}

	@Override
	@Deprecated
	public SortedArrayMap<Integer, Integer> getBounds() {
		// Returns null on every call.
		return null;
	}

	@Override
	@Deprecated
	public Object get(int key) {
		// get and getValue both use getElement on the store, and getDirectValue uses peek; none of
		// these goes through StyleResolver3.
		return this.getPropertyStore().getElement(key);
	}

	@Override
	@Deprecated
	public Object getValue(int key) {
		return this.getPropertyStore().getElement(key);
	}

	@Override
	@Deprecated
	public void setValue(int key, Object value) {
		this.getPropertyStore().setElement(key, value);
	}

	@Override
	@Deprecated
	public Object getDirectValue(int key) {
		return this.getPropertyStore().peek(key);
	}

	public void clearProperties() {
		// Affects only the store; styles and theme keep their references.
		this.getPropertyStore().clear2();
	}

}

package app.layout;

/**
 * Resolves run font properties from a document element or from style properties.
 */
public final class RunStyleResolver
{
	/**
	 * Selector 1 marks the secondary variant; any other value selects the primary properties.
	 */
	public RunStyleResolver(DocumentElement localPr, StyleProperties2 baseStyle, StyleProperties2 pageSetup, int startPos)
	{
		source = localPr;
		this.baseStyle = baseStyle;
		overrideStyle = pageSetup;
		selector = startPos;
	}

	public static RunStyleResolver forSource(DocumentElement localPr)
	{
		// Selector 1, so instances from here always read the secondary (Bi) values.
		return new RunStyleResolver(localPr, null, null, 1);
	}

	public static RunStyleResolver forSelector(DocumentElement localPr, int selectorStart)
	{
		return new RunStyleResolver(localPr, null, null, selectorStart);
	}

	public static RunStyleResolver of(DocumentElement localPr, StyleProperties2 pr1, StyleProperties2 pr2, int selectorStart)
	{
		return new RunStyleResolver(localPr, pr1, pr2, selectorStart);
	}


	/**
	 * Font size for complex script text, in points.
	 */
	public final double getFontSizeComplex()
	{
		// Sizes are stored in twentieths of a point: 24 becomes 12.0. With a base style and
		// selector 1, overrideStyle must be set; without a base style, the source property must
		// hold an Integer.
		int innerVal = hasBaseStyle() ? (isSecondary() ? overrideStyle.getOffset() : baseStyle.getOffset()) : ((Integer)source.getPropertyValue(1170, selector)).intValue();
		return innerVal / 20.0;
	}

	/**
	 * @return the name of the font for this text.
	 */
	public final String getFontName()
	{
		return isSecondary() ? source.getBorderTracker().getSecondaryName() : source.getBorderTracker().getPrimaryName();
	}

	/**
	 * @return the index of the associated character set of a font.
	 */
	public final int getCharsetIndex()
	{
		return isSecondary() ? source.getBorderTracker().getSecondaryLevelCount() : source.getBorderTracker().getPrimaryLevelCount();
	}

	/**
	 * Font size for East Asian text, in points.
	 */
	public final double getFontSizeEastAsia()
	{
		int innerVal = hasBaseStyle() ? (isSecondary() ? overrideStyle.getStart() : baseStyle.getStart()) : ((Integer)source.getPropertyValue(1160, selector)).intValue();
		return innerVal / 20.0;
	}

	/**
	 * Gives access to the resolved run properties.
	 */
	public final ParagraphProperties6 getRunProperties()
	{
		return source.resolveNumbering(isSecondary());
	}

	/**
	 * Font size in points.
	 */
	public final double getFontSize()
	{
		// Same rule as the other sizes: 22 twentieths give 11.0 points.
		int innerVal = hasBaseStyle() ? (isSecondary() ? overrideStyle.getInitialOffset() : baseStyle.getInitialOffset()) : ((Integer)source.getPropertyValue(1150, selector)).intValue();
		return innerVal / 20.0;
	}

	/**
	 * Language id used for spell checking.
	 */
	public final int getLanguageId()
	{
		return isSecondary() ? source.getBorderTracker().getSecondaryLevelWidth() : source.getBorderTracker().getPrimaryLevelWidth();
	}

	/**
	 * Specifies whether the text is right-to-left.
	 */
	public final boolean isRightToLeft()
	{
		return isSecondary() ? source.isAligned() : source.hasVisibleFlag();
	}

	/**
	 * True when the selector is 1.
	 */
	public final boolean isSecondary()
	{
		return selector == 1;
	}

	/**
	 * True if base style properties are set.
	 */
	public final boolean hasBaseStyle()
	{
		return baseStyle != null;
	}

	/**
	 * Paragraph properties.
	 * Is obtained from baseStyle, if exists or from the source.
	 */
	public final TabStopList getParagraphProperties()
	{
		TabStopList pr = hasBaseStyle() ? (isSecondary() ? overrideStyle.getHeader() : baseStyle.getHeader()) : (TabStopList)source.getPropertyValue(1140, selector);
		// Never returns null; an empty list is returned when nothing is set.
		return (pr != null) ? pr : new TabStopList();
	}

	public final DrawingShape getParagraphFormat()
	{
		ParagraphProperties6 pr = getRunProperties();
		return pr.getStyleDefinition();
	}

	public final CharacterFormat2 getFontMetrics()
	{
		// Flag 1 is always passed; 8 is added only for the secondary selector.
		int flags = 1;

		if (isSecondary())
			flags |= 8;

		CharacterFormat2 source = new CharacterFormat2(this.source.getBorderTracker().buildProperties(true, flags), this.source.getDocument2());
		return source;
	}

	public DocumentElement source;
	public StyleProperties2 baseStyle;
	public StyleProperties2 overrideStyle;
	public int selector;

}

package app.layout;

import app.core.StringEncoder;

public class ParseSettings
{

	/**
	 * Read only by the no-argument constructor, so changing it affects instances created
	 * afterwards, not existing ones.
	 */
	public static boolean defaultEnabled = true;

	public int level = 0;
	public String name;
	public String value;
	public StringEncoder charset;
	public Evaluator handlerA;
	public ItemVisitor handlerB;
	public boolean visible;
	public boolean vote;
	public CacheRegistry owner;
	public int depth;
	public boolean inherit;
	public LocaleResolver state;
	public ConstantsHolder fontRegistry;
	public boolean active;
	public boolean closed;
	public boolean ready;
	public int priority;

	public ParseSettings()
	{
		level = 0;
		active = true;
		depth = 0;
		priority = 3;
		state = new LocaleResolver();
		visible = defaultEnabled;
	}

	public boolean isVisibleSetting()
	{
		return visible;
	}

	public String getValue()
	{
		return value;
	}

	public boolean isReady()
	{
		return ready;
	}

	public CacheRegistry getOwner()
	{
		return owner;
	}

	public LocaleResolver getState()
	{
		return state;
	}

	public int getLevel()
	{
		return level;
	}

	public int getPriority()
	{
		return priority;
	}

	public String getName()
	{
		return name;
	}

	public boolean isEnabled()
	{
		return vote;
	}

	public Evaluator getHandlerA()
	{
		return handlerA;
	}

	public boolean isClosed()
	{
		return closed;
	}

	public ItemVisitor getHandlerB()
	{
		return handlerB;
	}

	public void setLevel(int value)
	{
		level = value;
	}

	public void setHandlerB(ItemVisitor value)
	{
		handlerB = value;
	}

	/**
	 * Gets a fresh state, and does not copy visible, inherit or fontRegistry, so a copy has them
	 * false or null whatever defaultEnabled holds.
	 */
	public ParseSettings(ParseSettings original)
	{
		state = new LocaleResolver();
		level = original.level;
		name = original.name;
		value = original.value;
		charset = original.charset;
		handlerA = original.handlerA;
		handlerB = original.handlerB;
		vote = original.vote;
		active = original.active;
		owner = original.owner;
		depth = original.depth;
		closed = original.closed;
		ready = original.ready;
		priority = original.priority;
		disabled = original.disabled;
		divsIgnored = original.divsIgnored;
		empty = original.empty;
		graphicFieldsIgnored = original.graphicFieldsIgnored;
		inline = original.inline;
		mergeOnly = original.mergeOnly;
		readOnly = original.readOnly;
		restricted = original.restricted;
		skipMode = original.skipMode;
		skippingGrid = original.skippingGrid;
		skipping = original.skipping;
		runPropertiesSkipped = original.runPropertiesSkipped;
		tableFixupSkipped = original.tableFixupSkipped;
		numberingIgnored = original.numberingIgnored;
		stylesIgnored = original.stylesIgnored;
		fontsIgnored = original.fontsIgnored;
	}

	public ParseSettings copy()
	{
		return new ParseSettings(this);
	}

	public final StringEncoder getCharset()
	{
		return charset;
	}

	public final ConstantsHolder getFontRegistry()
	{
		return fontRegistry;
	}

	public final boolean hasDepth()
	{
		// Zero and negative depths both count as no depth.
		return depth > 0;
	}

	public final boolean isOpen()
	{
		return inherit;
	}

	public final int getDepth()
	{
		return depth;
	}

	/*
	 * Parts of the input the readers can be told to pass over. All are off by default, so a
	 * document is read whole.
	 */

	/** The font table part and table property elements are skipped. */
	public boolean disabled;
	/** Web divs in the settings are skipped. */
	public boolean divsIgnored;
	/** Paragraph and table properties are skipped. */
	public boolean empty;
	/** Picture fields are kept as plain fields. */
	public boolean graphicFieldsIgnored;
	/** Paragraph properties are read in the inline mode. */
	public boolean inline;
	/** Of the cell properties only the horizontal merge is read. */
	public boolean mergeOnly;
	/** Revision save ids are not read, and no default paragraph style is made. */
	public boolean readOnly;
	/** Optional run properties are skipped. */
	public boolean restricted;
	/** Table property exceptions are skipped. */
	public boolean skipMode;
	/** Table grids are skipped. */
	public boolean skippingGrid;
	/** Table row properties are skipped. */
	public boolean skipping;
	/** Run properties are skipped. */
	public boolean runPropertiesSkipped;
	/** Row grids are not fixed up after a table is read. */
	public boolean tableFixupSkipped;
	/** The numbering part is not read. */
	public boolean numberingIgnored;
	/** The styles part is not read. */
	public boolean stylesIgnored;
	/** In the compatibility mode, the content of a cell merged into a preceding first cell is skipped. */
	public boolean skipMergedCells;

	public final boolean isDisabled()
	{
		return disabled;
	}

	public final boolean isDivsIgnored()
	{
		return divsIgnored;
	}

	public final boolean isEmpty()
	{
		return empty;
	}

	public final boolean isGraphicFieldsIgnored()
	{
		return graphicFieldsIgnored;
	}

	public final boolean isInline()
	{
		return inline;
	}

	public final boolean isMergeOnly()
	{
		return mergeOnly;
	}

	public final boolean isReadOnly()
	{
		return readOnly;
	}

	public final boolean isRestricted()
	{
		return restricted;
	}

	public final boolean isSkipMode()
	{
		return skipMode;
	}

	public final boolean isSkippingGrid()
	{
		return skippingGrid;
	}

	public final boolean isSkipping()
	{
		return skipping;
	}

	public final boolean skipsRunProperties()
	{
		return runPropertiesSkipped;
	}

	public final boolean skipsTableFixup()
	{
		return tableFixupSkipped;
	}

	public final boolean isNumberingIgnored()
	{
		return numberingIgnored;
	}

	public final boolean isStylesIgnored()
	{
		return stylesIgnored;
	}

	public final boolean isSkipMergedCells()
	{
		return skipMergedCells;
	}

	/** The font table part is not read. */
	public boolean fontsIgnored;

	public final boolean isSkipFonts()
	{
		return fontsIgnored;
	}

}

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

}

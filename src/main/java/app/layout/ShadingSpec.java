/*
 * Holds a shading level and two optional Node5 references, and records whether the instance came
 * from the no-argument constructor.
 */
package app.layout;

public final class ShadingSpec
{
	public Node5 primary;

	public Node5 secondary;

	public int level;

	public static ShadingSpec DEFAULT = new ShadingSpec();

	public boolean defaulted;

	public final Node5 getPrimary()
	{
		return this.primary;
	}

	public final Node5 getSecondary()
	{
		return this.secondary;
	}

	public final int getLevel()
	{
		return this.level;
	}

	public final boolean isDefaulted()
	{
		return this.defaulted;
	}

	/**
	 * Level 1 with no nodes; only this constructor sets defaulted, and DEFAULT is built through
	 * it.
	 */
	public ShadingSpec()
	{
		this(1);
		this.defaulted = true;
	}

	public ShadingSpec(int level)
	{
		this(level, null, null);
	}

	public ShadingSpec(int level, Node5 primary, Node5 secondary)
	{
		this.level = level;
		this.primary = primary;
		this.secondary = secondary;
	}
}

/*
 * A set of five spacing values that is shared per resource context. canonicalOf swaps an instance
 * for an equal one already in the context's tag cache, or registers it there. equals and mixFields
 * both use exactly the five fields, so they must change together. Every setter calls ensureMutable
 * before writing.
 */
package app.layout;

import app.core.CacheUtil;
import app.core.DictionaryUtil;

public final class SpacingFormat extends HashedValue
{
	public static int DEFAULT_LEFT_SPACING = (Integer)StyleProperties2.getDefault(1120);

	public static int NO_SPACING = 0;

	public static int DEFAULT_TOP_SPACING = (Integer)StyleProperties2.getDefault(1110);

	/**
	 * Left and top start from style property defaults; right, bottom and indent start at zero.
	 */
	public int leftSpacing = DEFAULT_LEFT_SPACING;

	public int topSpacing = DEFAULT_TOP_SPACING;

	public int rightSpacing = NO_SPACING;

	public int bottomSpacing;

	public int indent = 0;

	// Returns the shared equal instance from the context's cache, registering this one if none exists.
	public static SpacingFormat canonicalOf(SpacingFormat par)
	{
		// Without a context there is no cache to consult, and an instance already cached is its
		// own shared form.
		if (par.source == null)
			return par;
		if (par.isCached())
			return par;
		SpacingFormat existing = CacheUtil.lookup(par.source.tagCache,
				par);
		// The first instance with a given set of values becomes the shared one and later equal
		// ones are replaced by it, so callers must use the returned object.
		if (existing == null)
			DictionaryUtil.addUnique(par.source.tagCache, par, par);
		else
			par = existing;
		return par;
	}

	public static SpacingFormat copyOf(SpacingFormat par)
	{
		// The copy has the same context but is a new instance; passing it to canonicalOf gives
		// back the shared equal one if it exists.
		SpacingFormat newPar = new SpacingFormat(par.source);
		newPar.leftSpacing = par.leftSpacing;
		newPar.topSpacing = par.topSpacing;
		newPar.rightSpacing = par.rightSpacing;
		newPar.bottomSpacing = par.bottomSpacing;
		newPar.indent = par.indent;
		return newPar;
	}

	public SpacingFormat(ResourceCaches pctx)
	{
		super(pctx);
	}

	@Override
	public final boolean equals(Object obj)
	{
		if (obj == this)
			return true;
		// Differing hashes rule out equality before the field-by-field comparison.
		if (!hasSameHash(obj))
			return false;
		SpacingFormat par1 = (SpacingFormat)obj;
		return (leftSpacing == par1.leftSpacing && topSpacing == par1.topSpacing
				&& rightSpacing == par1.rightSpacing && bottomSpacing == par1.bottomSpacing
				&& indent == par1.indent);
	}

	@Override
	public final void mixFields()
	{
		// Feeds the same five fields that equals compares, in a fixed order, so equal instances
		// hash alike.
		addInt(leftSpacing);
		addInt(topSpacing);
		addInt(rightSpacing);
		addInt(bottomSpacing);
		addInt(indent);
	}

	public final int getRightSpacing() { return rightSpacing; }

	public final int getLeftSpacing() { return leftSpacing; }

	public final int getTopSpacing() { return topSpacing; }

	public final int getBottomSpacing() { return bottomSpacing; }

	public final void setRightSpacing(int value) { ensureMutable();rightSpacing = value; }

	public final void setLeftSpacing(int value) { ensureMutable();leftSpacing = value; }

	public final void setTopSpacing(int value) { ensureMutable();topSpacing = value; }

	public final void setBottomSpacing(int value) { ensureMutable();bottomSpacing = value; }

	public final void setIndent(int value) { ensureMutable();indent = value; }

	public final int getIndent() { return indent; }
}

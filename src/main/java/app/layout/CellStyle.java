/*
 * Pairs two colors with an integer mode and hashes them through HashedValue so that equal styles
 * can be shared. intern looks a style up in its source's pageCache: it returns the cached equal
 * instance if one exists, otherwise it stores this one. Each setter calls ensureMutable before
 * writing. DEFAULT is interned from empty colors and mode 0.
 */
package app.layout;

import app.core.CacheUtil;
import app.core.Color2;
import app.core.DictionaryUtil;
import app.core.ObjectUtils;

public final class CellStyle extends HashedValue
{
	public Color2 primary;
	public Color2 secondary;
	public int mode;
	/**
	 * Built with a null source, so intern returns it unchanged without any cache lookup.
	 */
	public static CellStyle DEFAULT;

	static
	{
		Color2 empty = Color2.EMPTY;
		CellStyle blockStyle = new CellStyle(null);
		blockStyle.setPrimary(empty);
		blockStyle.setSecondary(empty);
		blockStyle.setMode(0);
		CellStyle.DEFAULT = intern(blockStyle);
	}

	public CellStyle(ResourceCaches source)
	{
		super(source);
		this.primary = Color2.EMPTY;
		this.secondary = Color2.EMPTY;
		this.mode = 0;
	}

	/**
	 * A null src yields a fresh default style with no caches. Otherwise the copy keeps the
	 * source's caches and field values and is not interned.
	 */
	public static CellStyle copyStyle(CellStyle src)
	{
		CellStyle result;
		if (src == null)
		{
			result = new CellStyle(null);
		}
		else
		{
			CellStyle blockStyle = new CellStyle(src.source);
			blockStyle.setPrimary(src.primary);
			blockStyle.setSecondary(src.secondary);
			blockStyle.setMode(src.mode);
			result = blockStyle;
		}
		return result;
	}

	/**
	 * Styles with no source, or already cached, come back as given. Otherwise an equal style
	 * already in pageCache replaces src; if there is none, src itself becomes the cached entry.
	 * Callers must use the returned value.
	 */
	public static CellStyle intern(CellStyle src)
	{
		if (src == null)
		{
			throw new IllegalArgumentException("src");
		}
		if (src.source != null && !src.isCached())
		{
			CellStyle blockStyle = CacheUtil.find(src.source.pageCache, src);
			if (blockStyle == null)
			{
				DictionaryUtil.addUnique(src.source.pageCache, src, src);
			}
			else
			{
				src = blockStyle;
			}
		}
		return src;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == this)
		{
			return true;
		}
		if (!this.hasSameHash(obj))
		{
			return false;
		}
		CellStyle blockStyle = (CellStyle)obj;
		return ObjectUtils.equalsSafe(this.primary, blockStyle.primary) && ObjectUtils.equalsSafe(this.secondary, blockStyle.secondary) && this.mode == blockStyle.mode;
	}

	@Override
	public int hashCode()
	{
		return super.hashCode();
	}

	/**
	 * Feeds both colors and the mode into the hash, the same three fields that equals compares.
	 */
	@Override
	public final void mixFields()
	{
		this.mixStyle(this.primary);
		this.mixStyle(this.secondary);
		this.addInt(this.mode);
	}

	public int getMode()
	{
		return this.mode;
	}

	/**
	 * True for mode 0 or 65535 when the secondary color is transparent. The primary color is not
	 * considered.
	 */
	public boolean isPlain()
	{
		int num = this.mode;
		return (num == 0 || num == 65535) && this.secondary.isTransparent();
	}

	public void setMode(int mode)
	{
		this.ensureMutable();
		this.mode = mode;
	}

	public void setSecondary(Color2 secondary)
	{
		this.ensureMutable();
		this.secondary = secondary;
	}

	public Color2 getSecondary()
	{
		return this.secondary;
	}

	public Color2 getPrimary()
	{
		return this.primary;
	}

	public void setPrimary(Color2 value)
	{
		this.ensureMutable();
		this.primary = value;
	}
}

/*
 * Describes a border line by spacing, line style, alignment, border width, outlined, shadowed and
 * hidden. create builds a style through the setters, each of which calls ensureMutable first. It
 * then interns the style in the widget cache of its ResourceCaches, so equal styles resolve to one
 * shared instance. equals compares the same seven fields that mixFields feeds into the hash, so a
 * new field must be added to both. computeWidth turns the line description into a size through
 * BorderSpec2 and UnitConverter2.
 */
package app.layout;

import app.core.CacheUtil;
import app.core.Color2;
import app.core.DictionaryUtil;
import app.core.ObjectUtils;
import app.core.UnitConverter2;

public final class CellStyle3 extends HashedValue
{
	public static int defaultSize;
	public static CellStyle3 noneStyle;
	public static CellStyle3 defaultStyle;

	/**
	 * Both shared styles are built with null caches, so intern returns them as they are and
	 * touches no cache. setHidden runs after create because create has no hidden parameter and
	 * leaves it false.
	 */
	static
	{
		defaultSize = UnitConverter2.toMilli(1.45d);
		noneStyle = CellStyle3.create(null, 0.0f, 0, Color2.DEFAULT, 0.0f, false, false);
		noneStyle.setHidden(false);
		defaultStyle = CellStyle3.create(null, 0.1f, 1, Color2.DEFAULT, 0.0f, false, false);
		defaultStyle.setHidden(true);
	}
	public boolean hidden;
	public Color2 alignment;
	public int lineStyle;
	public float spacing;
	public float borderWidth;
	public boolean outlined;
	public boolean shadowed;

	public CellStyle3(ResourceCaches caches)
	{
		super(caches);
		this.alignment = Color2.DEFAULT;
		this.lineStyle = 0;
	}

	public static CellStyle3 create(ResourceCaches caches, float spacing, int lineStyle, Color2 alignment, float borderWidth, boolean outlined, boolean shadowed)
	{
		CellStyle3 result = new CellStyle3(caches);
		result.setSpacing(spacing);
		result.setLineStyle(lineStyle);
		result.setAlignment(alignment);
		result.setBorderWidth(borderWidth);
		result.setOutlined(outlined);
		result.setShadowed(shadowed);
		return CellStyle3.intern(result);
	}

	public static int getDefaultSize()
	{
		return CellStyle3.defaultSize;
	}

	/**
	 * The copy keeps the same caches reference but is not interned. A null src gives a style with
	 * null caches, default alignment and all other fields zero or false.
	 */
	public static CellStyle3 copy(CellStyle3 src)
	{
		if (src == null)
		{
			return new CellStyle3(null);
		}
		CellStyle3 result = new CellStyle3(src.source);
		result.setAlignment(src.alignment);
		result.setSpacing(src.spacing);
		result.setLineStyle(src.lineStyle);
		result.setOutlined(src.outlined);
		result.setShadowed(src.shadowed);
		result.setBorderWidth(src.borderWidth);
		result.setHidden(src.hidden);
		return result;
	}

	/**
	 * Interning applies only when the style has caches and is not already cached. An equal cached
	 * style is returned in place of src; otherwise src is added as both key and value and
	 * returned. A null src throws IllegalArgumentException.
	 */
	public static CellStyle3 intern(CellStyle3 src)
	{
		if (src != null)
		{
			if ((src.source != null) && !src.isCached())
			{
				CellStyle3 cached = CacheUtil.lookup(src.source.widgetCache, src);
				if (cached == null)
				{
					DictionaryUtil.addUnique(src.source.widgetCache, src, src);
				}
				else
				{
					src = cached;
				}
			}
			return src;
		}
		else
		{
			throw new IllegalArgumentException("src");
		}
	}

	public final void setBorderWidth(float val)
	{
		this.ensureMutable();
		this.borderWidth = val;
	}

	/**
	 * Width is 0 when BorderSpec2 reports the line as not visible. Otherwise the dash length for
	 * the line style and spacing is converted and doubled when outlined, and the converted border
	 * width is added. For example, converted values of 10 and 2 give 22 when outlined and 12 when
	 * not.
	 */
	public final int computeWidth()
	{
		if (this.isValid())
		{
			int size = UnitConverter2.toMilli(BorderSpec2.computeDashLength(this.lineStyle, this.spacing));
			if (this.outlined)
			{
				size *= 2;
			}
			return size + UnitConverter2.toMilli(this.borderWidth);
		}
		return 0;
	}

	public final float getBorderWidth()
	{
		return borderWidth;
	}

	public final boolean isOutlined()
	{
		return this.outlined;
	}

	public final Color2 getAlignment()
	{
		return this.alignment;
	}

	public final void setSpacing(float val)
	{
		this.ensureMutable();
		this.spacing = val;
	}

	@Override
	public final boolean equals(Object obj)
	{
		if (obj == this)
		{
			return true;
		}
		if (!this.hasSameHash(obj))
		{
			return false;
		}
		CellStyle3 style2 = (CellStyle3) obj;
		// Floats are compared with ==, matching the exact values mixed into the hash.
		return (this.spacing == style2.spacing) && (this.lineStyle == style2.lineStyle) && ObjectUtils.equalsSafe(this.alignment, style2.alignment) && (this.outlined == style2.outlined) && (this.shadowed == style2.shadowed) && (this.borderWidth == style2.borderWidth) && (this.hidden == style2.hidden);
	}

	@Override
	public final int hashCode()
	{
		return super.hashCode();
	}

	@Override
	public final void mixFields()
	{
		// Must cover exactly the fields equals compares, or equal styles could hash apart and be
		// missed by intern.
		this.mixBoolean(this.outlined);
		this.mixBoolean(this.shadowed);
		this.mixBoolean(this.hidden);
		this.mixStyle(this.alignment);
		this.addInt(this.lineStyle);
		this.mixFloat(this.spacing);
		this.mixFloat(this.borderWidth);
	}

	public final int getLineStyle()
	{
		return this.lineStyle;
	}

	public final boolean isHidden()
	{
		return hidden;
	}

	public final boolean isShadowed()
	{
		return this.shadowed;
	}

	public final boolean isValid()
	{
		return BorderSpec2.isVisibleLine(this.lineStyle, this.spacing, this.borderWidth);
	}

	public final void setLineStyle(int newVal)
	{
		this.ensureMutable();
		this.lineStyle = newVal;
	}

	public final float getSpacing()
	{
		return this.spacing;
	}

	public final void setHidden(boolean val)
	{
		this.ensureMutable();
		this.hidden = val;
	}

	public final void setShadowed(boolean val)
	{
		this.ensureMutable();
		this.shadowed = val;
	}

	public final void setOutlined(boolean val)
	{
		this.ensureMutable();
		this.outlined = val;
	}

	public final void setAlignment(Color2 val)
	{
		this.ensureMutable();
		// The value passes through SvgStyle.resolvePaint, while the constructor stores
		// Color2.DEFAULT directly.
		this.alignment = SvgStyle.resolvePaint(val);
	}
}

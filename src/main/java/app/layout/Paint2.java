/*
 * Abstract paint whose color comes from evaluate, is then passed through each filter in list
 * order, and finally through an optional extra filter in resolve. The static factories build a
 * TextValue3 that stores the RGB as text and expresses any alpha that is not 1 as an AlphaOpacity
 * filter. Equality compares type and filter lists.
 */
package app.layout;

import app.core.CharUtil;
import app.core.CollectionUtils;
import app.core.Color2;
import app.core.ListUtils;
import app.core.MathUtil;
import app.core.ArgChecks;
import java.util.ArrayList;

public abstract class Paint2 
{
	/**
	 * May be null until getFilters creates an empty list.
	 */
	public ArrayList<RenderContext4> filters;
	public static Paint2 defaultPaint = TextValue3.fromColor2(Color2.DEFAULT_COLOR);

	public static Paint2 fromColor(Color2 color) 
	{
		// Converts alpha from 0–255 to 0–1; for example, 128 becomes about 0.502.
		double alpha = color.alpha() / 255.0;
		return solid(alpha, color.red(), color.green(), color.blue());
	}

	public static Paint2 solid(double alpha, int red, int green, int blue)
	{
		TextValue3 scn = new TextValue3();
		// The alpha is zeroed here because the opacity is carried by the filter below instead.
		Color2 c = new Color2(0, red, green, blue);
		scn.setContent(CharUtil.toHexString(c.getArgb()).substring(2));

		if (!MathUtil.approxEquals(alpha, 1))
		{
			ColorEffect pfo = new AlphaOpacity();
			pfo.setValue(alpha);
			ListUtils.addAndGetIndex(scn.getFilters(), pfo);
		}

		return scn;
	}

	public abstract Color2 evaluate(TableLookup env);
	public abstract int getType();
	public abstract Paint2 copy();

	public void inherit(Paint2 parent)
	{

	}

	public final void setFilters(ArrayList<RenderContext4> filters) 
	{
		this.filters = filters;
	}

	public final void copyInto(Paint2 to)
	{
		// The target gets a new list built from each filter's parent(), not the filters
		// themselves.
		ArrayList<RenderContext4> tmp = new ArrayList<RenderContext4>(getFilters().size());
		for (RenderContext4 f : getFilters())
		{
			ListUtils.addAndGetIndex(tmp, f.parent());
		}

		to.filters = tmp;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == this)
		{
			return true;
		}
		else if (!ArgChecks.haveSameClassAndHash(this, obj))
		{
			return false;
		}

		Paint2 other = (Paint2)obj;
		return getType() == other.getType() && 
						CollectionUtils.equalsCollections(other.getFilters(), getFilters());
	}

	@Override
	public int hashCode()
	{
		// XOR does not depend on order, and equals needs matching hashes before it compares the
		// filter lists.
		int hc = getType();
		for (RenderContext4 f : getFilters())
		{
			hc ^= f.hashCode();
		}

		return hc;
	}

	public final Color2 resolve(TableLookup env, RenderContext4 filter)
	{
		Color2 value = evaluate(env);
		for (RenderContext4 f : getFilters())
		{
			value = f.resolve(value);
		}

		return (filter != null) ? filter.resolve(value) : value;
	}

	public final ArrayList<RenderContext4> getFilters() 
	{
		if (filters == null)
		{
			filters = new ArrayList<RenderContext4>();
		}

		return filters;
	}

	public boolean isNone()
	{
		return false;
	}
}

/*
 * Indexes font variants by their flag bits and finds the closest match for a requested style.
 * Lookup tries progressively looser keys and finally falls back to any stored variant.
 */
package app.core;

public final class StyleVariantTable
{
	public java.lang.String name;

	public app.core.IntMap<FontInfo2> variants;

	public StyleVariantTable(java.lang.String name, java.lang.Iterable<FontInfo2> variants)
	{
		this.name = name;
		this.variants = new app.core.IntMap<FontInfo2>();

		for (var variant : variants)
			this.variants.put(variant.getFlags(), variant);
	}

	public final FontInfo2 findVariant(int attr)
	{
		var result = this.variants.get(attr);

		if (result != null)
			return result;

		// Each fallback clears one bit from the original attr rather than building on the previous
		// key. For attr 6 the tries are 6, 2, 6, 4, 6 and then 0.
		result = this.variants.get(attr & ~4);

		if (result != null)
			return result;

		result = this.variants.get(attr & ~8);

		if (result != null)
			return result;

		result = this.variants.get(attr & ~2);

		if (result != null)
			return result;

		result = this.variants.get(attr & ~1);

		if (result != null)
			return result;

		result = this.variants.get(0);

		if (result != null)
			return result;

		// Takes the first variant the iteration yields. An empty table gives null.
		for (var v : this.variants.getValues())
		{
			result = v;

			break;
		}

		return result;
	}
}

/*
 * Lazily creates one StyleHolder5 per DataRecord2: the first lookup stores a new holder, so every
 * later lookup with an equal key returns that same instance.
 */
package app.layout;

import app.core.CacheUtil;
import java.util.HashMap;

/**
 * Maps each record to its style holder, created on demand.
 */
public final class StyleMap2
{
	public StyleMap2()
	{
		entries = new HashMap<DataRecord2, StyleHolder5>();
	}
	
	public final StyleHolder5 getOrCreate(DataRecord2 p_lookup)
	{
		StyleHolder5 styles = CacheUtil.getOrNull(entries, p_lookup);
		
		if(styles == null)
		{
			styles = new StyleHolder5();
			entries.put(p_lookup, styles);
		}
		
		return styles;
	}
		    
	public HashMap<DataRecord2, StyleHolder5> entries;
}

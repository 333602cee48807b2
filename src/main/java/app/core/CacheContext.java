/*
 * Holds state shared while producing one output: a keyed string cache, a lazily created encoder,
 * font cache entries keyed by cache key, and an id counter. getOrCreateEntry returns the existing
 * entry for a font or adds a new one. decodeCached returns a cached encoded string or builds one
 * through ImageEncoder and the encoder, then stores it. writeAll writes every entry to a stream.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;

public final class CacheContext  {
	
	public KeyedCache<String> cache = new KeyedCache<String>();
	public ResourceEncoder encoder;
	public HashMap<String, FontCacheEntry> entries = new HashMap<String, FontCacheEntry>();
	
	public OutputAdapter context;
	public PropertyValue2 settings;
	public int counter;
	
	public CacheContext(OutputAdapter context, PropertyValue2 settings) {
		this.context = context;
		this.settings = settings;
	}
	
	public final PropertyValue2 getSettings() {
		return this.settings;
	}
	
	public final OutputAdapter getContext() {
		return this.context;
	}

	public final int nextId() {
		// Post-increment, so the first call returns 0, then 1.
		return this.counter++;
	}

	public final FontCacheEntry getOrCreateEntry(FontInfo2 fc) {
		FontCacheEntry e = CacheUtil.find(this.entries, fc.getCacheKey());
		
		if (e == null) {
			e = new FontCacheEntry(fc);
			DictionaryUtil.addUnique(this.entries, fc.getCacheKey(), e);
		}
		
		return e;
	}

	public final String decodeCached(byte[] startText, Margins objTm) throws Exception {
		String val = this.cache.getByKey(startText, objTm);
		
		// An empty cached string counts as a miss and is rebuilt.
		if (!StringUtils.hasText(val)) {
			ImageEncoder ie = ImageEncoder.fromImageSpec(this, startText, objTm);
			
			// The encoder is created on the first miss and reused afterwards.
			if (this.encoder == null) {
				this.encoder = new ResourceEncoder(this);
			}
			
			val = this.encoder.encode(ie);
			this.cache.putByKey(startText, objTm, val);
		}
		
		return val;
	}

	public final void writeAll(OutputPosition w) throws Exception {
		for (Map.Entry<String, FontCacheEntry> item : this.entries.entrySet()) { // 写入 entries
			FontCacheEntry ce = item.getValue();
			ce.write(w);
		}
	}
}

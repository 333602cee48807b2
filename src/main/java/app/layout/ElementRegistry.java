/*
 * Lazily creates and caches one ElementHolder per string key, so repeated getOrCreate calls with
 * one key return the holder first stored for it.
 */
package app.layout;

import app.core.ElementHolder;
import app.core.StringKeyMap;

public final class ElementRegistry {
    public StringKeyMap<ElementHolder> cache;

    public ElementRegistry() {
        this.cache = new StringKeyMap<>();
    }

    public final ElementHolder getOrCreate(String key) {
        ElementHolder holder = this.cache.get(key);
        if (holder == null) {
            holder = new ElementHolder();
            this.cache.put(key, holder);
        }
        return holder;
    }
}

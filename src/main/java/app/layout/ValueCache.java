/*
 * Caches a Style2 per element and index, keyed by ElementIndexKey.
 */
package app.layout;

import app.core.CacheUtil;
import app.core.DictionaryUtil;
import java.util.HashMap;

public final class ValueCache {
    public static Style2 DEFAULT_VALUE = Style2.createStyle(2);
    public HashMap<ElementIndexKey, Style2> cache = new HashMap<>();

    public static boolean isDefault(Style2 style) {
        return style == DEFAULT_VALUE;
    }

    public final Style2 lookup(HtmlElement element, int index) {
        ElementIndexKey key = new ElementIndexKey(element, index);
        return CacheUtil.tryGet(this.cache, key);
    }

    public final void store(HtmlElement element, int index, Style2 style) {
        ElementIndexKey key = new ElementIndexKey(element, index);
        // A null style is stored as DEFAULT_VALUE, so the cached entry is non-null and isDefault
        // recognises it by identity.
        Style2 value = style != null ? style : DEFAULT_VALUE;
        DictionaryUtil.addUnique(this.cache, key, value);
    }
}

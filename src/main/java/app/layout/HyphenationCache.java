/*
 * Looks up a Hyphenator by language code in a shared static cache guarded by lock, and on a miss
 * asks the loader once with the language tag. A found non-default instance is returned; otherwise
 * null is returned and the layout gets a single warning.
 */
package app.layout;

import app.core.IntMap;

public class HyphenationCache {
    public static IntMap<Hyphenator> cache = new IntMap<>();
    public static Object lock = new Object();
    public static StringConsumer loader;

    public static StringConsumer getLoader() {
        return loader;
    }

    public static Hyphenator loadHyphenationDictionary(int i, DocumentLayout documentLayout) throws Exception {
        boolean attempted = false;
        while (true) {
            Hyphenator hyphenator;
            synchronized (lock) {
                hyphenator = cache.get(i);
            }
            if (hyphenator != null) {
                // A cached default instance is treated as missing, and the loader is not asked.
                if (!hyphenator.isDefaultInstance()) {
                    return hyphenator;
                }
                break;
            }
            // Ask the loader once, then look the dictionary up again.
            if (attempted) {
                break;
            }
            StringConsumer currentLoader = getLoader();
            if (currentLoader == null) {
                break;
            }
            currentLoader.accept(ValueParser.toLanguageTag(i, true));
            attempted = true;
        }
        // isHyphenationWarned limits the warning to one per DocumentLayout, and it is sent only
        // when a visitor is present.
        if (!documentLayout.isHyphenationWarned() && documentLayout.getItemVisitor() != null) {
            documentLayout.getItemVisitor().visitItem(NodeDescriber.createError("Missing hyphenation dictionary. Lines of text can wrap differently.", null));
            documentLayout.setHyphenationWarned(true);
        }
        return null;
    }
}

/*
 * Maps each preset text warp name to its whole definition line, read from an embedded XML
 * resource. The map is built once on first use and shared by all instances, and transform looks up
 * a key through CacheUtil.lookup.
 */
package app.layout;

import app.core.CacheUtil;
import app.core.DictionaryUtil;
import app.core.FontUtils2;
import app.core.ReaderSource;
import java.util.HashMap;

public final class PresetTextWarpCatalog implements StringTransform {
    public static volatile HashMap<String, String> cache;
    public static Object lock = new Object();

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * map, and the second check inside the lock stops two threads from both loading it.
     */
    public static HashMap<String, String> getCache() throws Exception {
        if (cache == null) {
            synchronized (lock) {
                if (cache == null) {
                    cache = PresetTextWarpCatalog.loadCache();
                }
            }
        }
        return cache;
    }

    public static HashMap<String, String> loadCache() throws Exception {
        ReaderSource reader = new ReaderSource(FontUtils2.loadResourceFont("Aspose.Words.Resources.PresetTextWarpDefinitions.xml", Document2.class));
        try {
            HashMap<String, String> table = new HashMap<String, String>(190);
            // The first two lines are skipped. Reading stops at the closing root tag or at the end
            // of input.
            reader.readLine();
            reader.readLine();
            String rawLine;
            while ((rawLine = reader.readLine()) != null && !rawLine.startsWith("</presetTextWarpDefinitions>")) {
                int keyStart = rawLine.indexOf("<");
                int keyEnd = rawLine.indexOf(">");
                int keyBegin = keyStart + 1;
                // The key is the text between the first '<' and the first '>'. For "<abc>...",
                // keyStart is 0 and keyEnd is 4, so substring(1, 4) gives "abc".
                DictionaryUtil.addUnique(table, rawLine.substring(keyBegin, keyEnd - keyStart - 1 + keyBegin), rawLine);
            }
            return table;
        }
        finally {
            reader.close();
        }
    }

    @Override
    public final String transform(String key) {
        try {
            return CacheUtil.lookup(PresetTextWarpCatalog.getCache(), key);
        }
        catch (Exception e) {
            // Checked exceptions from loading are rethrown unchecked, because transform cannot
            // declare them.
            throw new RuntimeException(e);
        }
    }
}

/*
 * Supplies preset shape definitions by name from an XML resource loaded beside Document2, keeping
 * one line of the file per definition. The map is loaded on first use and shared by all instances
 * through a volatile static field. Double-checked locking on cacheLock means concurrent first
 * callers load it once. resolve looks names up in that map and rethrows any checked failure as a
 * RuntimeException.
 */
package app.layout;

import java.util.HashMap;
import java.util.Map;
import app.core.CacheUtil;
import app.core.DictionaryUtil;
import app.core.FontUtils2;
import app.core.ReaderSource;
import app.core.OutputPosition;

public final class PresetShapeDefinitions implements NameResolver2 {

    public static volatile HashMap<String, String> cache;
    public static Object cacheLock = new Object();

    @Override
    public final String resolve(String s) {
        try {
            return CacheUtil.lookup(getDefinitions(), s);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public static Map<String, String> getDefinitions() throws Exception {
        // The unsynchronized check avoids taking the lock once the map exists; the second check
        // inside the lock stops a waiting thread from loading it again.
        if (cache == null) {
            synchronized (cacheLock) {
                if (cache == null) {
                    cache = loadDefinitions();
                }
            }
        }
        return cache;
    }

    public static HashMap<String, String> loadDefinitions() throws Exception {
        OutputPosition ms = FontUtils2.loadResourceFont("Aspose.Words.Resources.PresetShapeDefinitions.xml", Document2.class);
        try {
            ReaderSource m = new ReaderSource(ms);
            HashMap<String, String> presets;
            try {
                HashMap<String, String> dic = new HashMap<String, String>(190);
                presets = dic;
                // skip the two leading lines
                m.readLine();
                m.readLine();

                String line = m.readLine();
                // Reading stops at the end of input or at the line that starts with the closing
                // root tag. Each line read must contain '<' before '>'.
                while (line != null && !line.startsWith("</presetShapeDefinitons>")) {
                    int openTag = line.indexOf("<");
                    int closeTag = line.indexOf(">");
                    int nameStart = openTag + 1;
                    // nameEnd is the length of the tag name: for "<rect>…", openTag is 0 and
                    // closeTag is 5, so the name is substring(1, 5), which is "rect". Everything
                    // between the first '<' and the first '>', attributes included, becomes the
                    // key.
                    int nameEnd = closeTag - openTag - 1;
                    String name = line.substring(nameStart, nameStart + nameEnd);
                    // The key maps to the whole line, tags included.
                    DictionaryUtil.addUnique(dic, name, line);
                    line = m.readLine();
                }
            } finally {
                m.close();
            }
            return presets;
        } finally {
            ms.close();
        }
    }
}

/*
 * Maps shape type numbers to names read from a bundled text resource, and to StyleDefaults parsed
 * from those names; both stay cached for the whole process. The name table is loaded once with
 * double-checked locking on a volatile field. Shape definitions are looked up and stored under a
 * separate lock.
 */
package app.layout;

import app.core.FontUtils2;
import app.core.IntMap;
import app.core.ReaderSource;
import app.core.StringUtils;

public final class ShapeTypeCache {
    public static volatile IntMap<String> shapeTypeNames;
    public static Object namesLock = new Object();
    public static IntMap<StyleDefaults> shapeCache = new IntMap<>();
    public static Object cacheLock = new Object();

    public static IntMap<String> getShapeTypeNames() throws Exception {
        if (shapeTypeNames == null) {
            synchronized (namesLock) {
                if (shapeTypeNames == null) {
                    shapeTypeNames = loadShapeTypeNames();
                }
            }
        }
        return shapeTypeNames;
    }

    public static IntMap<String> loadShapeTypeNames() throws Exception {
        var seekStream = FontUtils2.loadResourceFont("Aspose.Words.Resources.ShapeTypes.txt", Document2.class);
        try {
            var reader = new ReaderSource(seekStream);
            try {
                var map = new IntMap<String>(220);
                // Numbering starts at -2, so the first line names type -2, the second -1 and the
                // third 0.
                var index = -2;
                var line = reader.readLine();
                while (line != null) {
                    map.add(index++, line);
                    line = reader.readLine();
                }
                return map;
            } finally {
                reader.close();
            }
        } finally {
            seekStream.close();
        }
    }

    public static StyleDefaults getShapeType(int type) {
        try {
            StyleDefaults cached;

            synchronized (cacheLock) {
                cached = shapeCache.get(type);
            }

            // A null here can mean not cached or a null marker, so containsKey decides under the
            // lock, and an entry or marker that another thread has stored is used instead of
            // loading again.
            if (cached == null) {
                synchronized (cacheLock) {
                    if (shapeCache.containsKey(type)) {
                        cached = shapeCache.get(type);
                    } else {
                        // A null entry marks a type that was already looked up.
                        shapeCache.put(type, null);
                        // The marker stays when the type has no name or parsing throws, so later
                        // calls return null without retrying.
                        var shapeTypeName = getShapeTypeName(type);
                        if (StringUtils.hasText(shapeTypeName)) {
                            var parserFactory = new TextParserFactory();
                            cached = parserFactory.load(shapeTypeName);
                            shapeCache.put(type, cached);
                        }
                    }
                }
            }

            return cached;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String getShapeTypeName(int shapeType) throws Exception {
        var landmarks = getShapeTypeNames();
        return landmarks.get(shapeType);
    }
}

/*
 * Keeps one shared font resolver and runs each method that reads or changes it inside one lock
 * object, which the constructor also hands to both holder objects. A lookup either asks the
 * resolver directly or goes through one of four helpers reached via the secondary holder, each
 * given the shared resolver. When the resolver has no default face, a bundled font is loaded once
 * and kept. The fallback settings are likewise loaded on first request and then reused.
 */
package app.layout;

import app.core.FallbackSettings;
import app.core.FontInfo2;
import app.core.FontResolver2;
import app.core.FontUtils;

public class CacheRegistry {
    /**
     * Created once by the static initializer when the class is first initialized.
     */
    public static CacheRegistry instance;
    public FontResolver2 cache;
    public Object lock;
    public SyncHolder primary;
    public HelperHolder secondary;
    public FontInfo2 fallback;
    public FallbackSettings fallbackSettings;

    static {
        CacheRegistry.instance = new CacheRegistry();
    }

    public CacheRegistry() {
        super();
        this.cache = new FontResolver2();
        // Both holders receive this same lock object, which every synchronized method here also
        // uses.
        this.lock = new Object();
        this.primary = new SyncHolder(this.lock, this);
        this.secondary = new HelperHolder(this.lock);
    }

    public static CacheRegistry getInstance() {
        return CacheRegistry.instance;
    }

    public SyncHolder getPrimary() {
        return this.primary;
    }

    public HelperHolder getSecondary() {
        return this.secondary;
    }

    public final FontInfo2 getDefault() {
        synchronized (this.lock) {
            // A default found in the resolver always wins; only when it has none is the bundled
            // face loaded, and it is then kept in fallback so later calls skip loading it.
            FontInfo2 font = this.cache.findDefault();
            if (font != null) {
                return font;
            }

            if (this.fallback == null) {
                this.fallback = FontUtils.loadFanwoodFont();
            }

            return this.fallback;
        }
    }

    public final FontInfo2 getCached(String name, int style) {
        synchronized (this.lock) {
            return this.cache.lookup(name, style);
        }
    }

    public final FontInfo2 lookupPrimary(String name, int style, RunProperties4 properties) {
        synchronized (this.lock) {
            // The four lookup methods differ only in which helper of the secondary holder resolves
            // the name; each passes the shared resolver along.
            return this.getSecondary().getFocusHelper().resolveFont(name, style, properties, this.cache);
        }
    }

    public final FontInfo2 lookupSecondary(String name, int style, RunProperties4 properties) {
        synchronized (this.lock) {
            return this.getSecondary().getTouchHelper().resolveFont(name, style, properties, this.cache);
        }
    }

    public final FontInfo2 lookupTertiary(String name, int style, RunProperties4 properties) {
        synchronized (this.lock) {
            return this.getSecondary().getScrollHelper().resolveFont(name, style, properties, this.cache);
        }
    }

    public final FontInfo2 lookupQuaternary(String name, int style, RunProperties4 properties) {
        synchronized (this.lock) {
            return this.getSecondary().getLayoutHelper().resolveFont(name, style, properties, this.cache);
        }
    }

    /**
     * The fallback rules that pick a face with a glyph the requested font lacks, read once from the
     * bundled settings on first use.
     */
    public final FallbackSettings getFallbackSettings() {
        synchronized (this.lock) {
            if (this.fallbackSettings == null) {
                this.fallbackSettings = FallbackSettings.load();
            }
            return this.fallbackSettings;
        }
    }

    public final void clearCache() {
        synchronized (this.lock) {
            // Calls load on the resolver under the lock; the kept fallback face and fallback
            // settings are left as they are.
            this.cache.load();
        }
    }
}

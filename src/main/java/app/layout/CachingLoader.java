/*
 * Creates FontInfo2 objects by looking them up in a FontConfigLookup, passing the run properties
 * in native form. The factory can be enabled only while that lookup reports itself available, and
 * the check and the change both happen under the lock given to the base class.
 */
package app.layout;

import app.core.FontConfigLookup;
import app.core.FontInfo2;
import app.core.FontResolver2;

public class CachingLoader extends GuardedFactory {

    public FontConfigLookup cache = new FontConfigLookup();

    public CachingLoader(final Object lock) {
        super(lock);
    }

    @Override
    public void setEnabled(boolean value) {
        synchronized(lock) {
            super.setEnabled(value && isCacheEnabled());
        }
    }

    @Override
    public final FontInfo2 createInstance(String name, int flags, RunProperties4 props, FontResolver2 resolver) {
        return cache.findFont(name, flags, props.toNative(), resolver);
    }

    public boolean isCacheEnabled() {
        return cache.isAvailable();
    }
}

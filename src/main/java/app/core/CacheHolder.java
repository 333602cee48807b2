/*
 * Builds one LruCache sized 1024 over factor, so factor 4 gives 256.
 */
package app.core;

public final class CacheHolder
{
    public LruCache cache;

    public CacheHolder(int factor)
    {
        cache = new LruCache(1024.0f / factor);
    }

    public final LruCache getCache()
    {
        return cache;
    }
}

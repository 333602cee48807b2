/*
 * Keeps one LocaleInfo and one TimeZone per thread in two maps keyed by thread ID and guarded by
 * the class lock. The getters fill a missing entry with the default through the matching setter.
 * The setters store a value only when its ID or LCID differs, and each store calls pruneCaches,
 * which rebuilds both maps with live threads only once they grow large. offsetFor uses the current
 * thread's zone to turn a DateTimeValue into a TimeOfDay offset.
 */
package app.core;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/// <summary>
/// Caches locale and time zone settings per thread.
/// The cache starts purging entries of dead threads once its size reaches
/// the active threads + 64.
/// </summary>
public class ThreadLocaleCache {
    /**
     * Volatile because pruneCaches replaces both maps with new objects rather than clearing them;
     * every read and write here also holds the class lock.
     */
    public static volatile Map<Long,LocaleInfo> localeCache = new HashMap<>();
    public static volatile Map<Long,TimeZone> zoneCache = new HashMap<>();

    public static TimeZone currentTimeZone() {
        Long threadId=Thread.currentThread().getId();
        TimeZone tz=null;
        synchronized (ThreadLocaleCache.class)
        {
            tz=zoneCache.get(threadId);
            if(null==tz)
            {
                // add default value if missing
                setTimeZone(TimeZone.getDefault());
                tz=zoneCache.get(threadId);
            }
        }
        return tz;
    }

    public static void setTimeZone(TimeZone zone) {
        Long threadId=Thread.currentThread().getId();
        synchronized (ThreadLocaleCache.class)
        {
            if(null==zone)
            {
                zone=TimeZone.getDefault();
            }

            // Zones with the same ID count as equal, so setting an equal zone keeps the stored
            // object and skips pruning.
            TimeZone current=zoneCache.get(threadId);
            if(null==current
                    ||(!(current.getID().equals(zone.getID()))))
            {
                zoneCache.put(threadId,zone);
                pruneCaches();
            }
        }
    }

    public static LocaleInfo currentLocale() {
        Long threadId=Thread.currentThread().getId();
        LocaleInfo loc=null;
        synchronized (ThreadLocaleCache.class)
        {
            loc=localeCache.get(threadId);
            if(null==loc)
            {
                setLocale(defaultLocale());
                loc=localeCache.get(threadId);
            }
        }
        return loc;
    }

    public static TimeOfDay offsetFor(DateTimeValue dt) {
        // A kind of 1 gives a zero offset; any other kind uses the thread zone's offset at dt's
        // instant, which TimeZone.getOffset(long) computes with daylight saving included.
        if (dt.getKind() == 1L) {
            return TimeOfDay.ZERO;
        } else {
            return TimeOfDay.fromMillis(currentTimeZone().getOffset(dt.getMillis()));
        }
    }

    public static void setLocale(LocaleInfo locale) {
        Long threadId=Thread.currentThread().getId();
        synchronized (ThreadLocaleCache.class)
        {
            if(null==locale)
            {
                locale=defaultLocale();
            }

            LocaleInfo current=localeCache.get(threadId);
            // LocaleInfo objects with equal getLcid values count as the same, so the stored one
            // stays in place.
            if(null==current
                    ||(!(current.getLcid().equals(locale.getLcid()))))
            {
                localeCache.put(threadId,locale);
                pruneCaches();
            }
        }
    }

    public static LocaleInfo defaultLocale() {
        LocaleInfo loc= LocaleInfo.fromLocale(Locale.getDefault());
        // LocaleInfo.getDefault is the fallback when fromLocale gives null for the JVM default
        // locale.
        if(null==loc) {
            loc=LocaleInfo.getDefault();
        }
        return loc;
    }

    public static int cacheSize() {
        int size;
        synchronized (ThreadLocaleCache.class) {
            // The larger size decides pruning, because a thread may have set only a zone or only a
            // locale.
            size=Math.max(localeCache.size(),zoneCache.size());
        }
        return size;
    }

    public static void pruneCaches() {
        synchronized (ThreadLocaleCache.class){
            // Thread.activeCount is an estimate for the current thread's group; with 10 active
            // threads, the maps are rebuilt once either one holds 74 entries.
            if(cacheSize()>= Thread.activeCount()+64)
            {
                // collect the ids of the live threads
                Set<Thread> threadSet= Thread.getAllStackTraces().keySet();

                Set<Long> runningIds=new HashSet<>();
                for(Thread t:threadSet){
                    if(t.isAlive())
                    {
                        runningIds.add(t.getId());
                    }
                }

                // copy to a new cache, removing dead threads
                synchronized (ThreadLocaleCache.class){

                    // Fresh maps are built and swapped in instead of removing entries from the
                    // maps being iterated.
                    Map<Long,LocaleInfo> newLocaleCache=new HashMap<Long,LocaleInfo>();
                    Map<Long,TimeZone> newZoneCache=new HashMap<Long,TimeZone>();

                    for(Map.Entry<Long,LocaleInfo> entry:localeCache.entrySet())
                    {
                        Long threadId=entry.getKey();
                        if(runningIds.contains(threadId))
                        {
                            newLocaleCache.put(threadId,entry.getValue());
                        }
                    }
                    for(Map.Entry<Long,TimeZone> entry:zoneCache.entrySet())
                    {
                        Long threadId=entry.getKey();
                        if(runningIds.contains(threadId))
                        {
                            newZoneCache.put(threadId,entry.getValue());
                        }
                    }
                    localeCache=newLocaleCache;
                    zoneCache=newZoneCache;
                }
            }
        }
    }
}

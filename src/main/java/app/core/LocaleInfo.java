/*
 * Holds one culture's names, font and licence strings, separator settings, LCID and calendar ids.
 * It is built either by create from raw values or by copying a registry entry found by name or
 * LCID, and all lookups go through CultureRegistry2. Calendars are made on demand from numeric ids
 * by createCalendar: getHandler builds and keeps the one for fallbackId, while getFallbackHandlers
 * builds a new array on each call. Date symbols are kept per instance in a static map shared by
 * all threads.
 */
package app.core;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Culture metadata: name, {@link java.util.Locale}, LCID, {@link DateSymbols},
 * {@link BaseCalendar} handlers and a {@link SeparatorHolder} for separators.
 * Instances are obtained from {@link CultureRegistry2} by name, LCID or
 * {@link Locale}.
 */
public final class LocaleInfo implements DocumentModel {
    /**
     * LocaleInfo does not override equals or hashCode, so keys compare by identity and each
     * instance gets its own entry.
     */
    public static final Map<LocaleInfo, DateSymbols> CACHE = new ConcurrentHashMap<LocaleInfo, DateSymbols>(10);
    /**
     * Built on the first getHandler call from fallbackId and lenient; changing either later does
     * not rebuild it.
     */
    public BaseCalendar cachedHandler;
    /**
     * Not copied by the name constructor, so those copies start with false.
     */
    public boolean lenient;
    public SeparatorHolder settings = new SeparatorHolder();
    public Locale locale;
    public String name;
    public String variant;
    public String script;
    public String language;
    public String fontFamily;
    public String fontName;
    public String subfamily;
    public String postScriptName;
    public String fullName;
    public String uniqueId;
    public String trademark;
    public String copyright;
    public String description;
    public String vendor;
    public String license;
    public String country;
    public int lcid;
    /**
     * Calendar id used by getHandler; fallbackIds holds the ids that getFallbackHandlers turns
     * into calendars.
     */
    public int fallbackId;
    public int[] fallbackIds;

    public LocaleInfo() {
    }

    public static LocaleInfo getDefault() {
        return CultureRegistry2.getDefaultCulture();
    }

    public static LocaleInfo current() {
        return ThreadLocaleCache.currentLocale();
    }

    /**
     * Ids 2 and 9 to 12 are passed into GregorianChronology. Any id not listed, such as 13 or 16,
     * also falls back to a plain GregorianChronology.
     */
    public static BaseCalendar createCalendar(int id) {
        switch (id) {
            case 1:
                return new GregorianChronology();
            case 2:
            case 9:
            case 10:
            case 11:
            case 12:
                return new GregorianChronology(id);
            case 3:
                return new EraCalendar();
            case 4:
                return new EraCalendar3();
            case 5:
                return new PresetTable();
            case 6:
                return new HijriCalendar();
            case 7:
                return new StdTableSet();
            case 8:
                return new HebrewCalendar();
            case 14:
                return new LunisolarCalendar();
            case 15:
                return new ChineseLunisolarCalendar();
            case 20:
                return new KoreanLunisolarCalendar();
            case 21:
                return new TaiwanLunisolarCalendar();
            case 22:
                return new ThirtyThreeYearCalendar();
            case 23:
                return new UmAlQuraCalendar();
            default:
                return new GregorianChronology();
        }
    }

    public static LocaleInfo fromLcid(int lcid) {
        // The LCID is turned into a name first, so the result is what forName would give for that
        // name.
        return CultureRegistry2.findByName(CultureRegistry2.getNameByLcid(lcid));
    }

    public static LocaleInfo forName(String name) {
        return CultureRegistry2.findByName(name);
    }

    public static LocaleInfo forTag(String languageTag) {
        return CultureRegistry2.findByName(languageTag);
    }

    /**
     * The lcid and fallbackId arguments are unboxed, so passing null for either throws
     * NullPointerException.
     */
    public static LocaleInfo create(String name, String variant, String script, String language, String fontFamily, String fontName, String subfamily, String postScriptName, String fullName, String uniqueId, String trademark, String copyright, String description, String vendor, String license, String country, String separator, Integer lcid, Integer fallbackId, String fallbackIds) {
        LocaleInfo info = new LocaleInfo();
        // An empty name leaves locale null. "Invariant" builds the en-US Locale but keeps
        // "Invariant" as its name.
        if (!"".equals(name)) {

            String localeName = name;
            if ("Invariant".equals(name)) {
                localeName = "en-US";
            }
            // Only the first two dash-separated parts are used: "zh-Hant-TW" gives language "zh"
            // with country "Hant".
            String[] parts = localeName.split("-");
            if (parts.length > 1) {
                info.locale = new Locale(parts[0], parts[1]);
            } else if (parts.length == 1) {
                info.locale = new Locale(parts[0]);
            }
        }
        info.name = name;
        info.variant = variant;
        info.script = script;
        info.language = language;
        info.fontFamily = fontFamily;
        info.fontName = fontName;
        info.subfamily = subfamily;
        info.postScriptName = postScriptName;
        info.fullName = fullName;
        info.uniqueId = uniqueId;
        info.trademark = trademark;
        info.copyright = copyright;
        info.description = description;
        info.vendor = vendor;
        info.license = license;
        info.country = country;
        info.settings.setSeparator(separator);
        info.lcid = lcid;
        info.fallbackId = fallbackId;
        // Expects semicolon-separated base-10 integers, so "1;2" gives {1, 2}.
        info.setFallbackIds(fallbackIds);
        return info;
    }

    public static LocaleInfo fromLocale(Locale locale) {
        // Builds "language-COUNTRY", or just the language when there is no country: en_GB gives
        // "en-GB", and fr gives "fr".
        String country = locale.getCountry();
        if (Text2.isNullOrEmpty(country)) {
            country = "";
        } else {
            country = "-" + country;
        }
        String langTag = locale.getLanguage() + country;

        return CultureRegistry2.findByName(langTag);
    }

    public final String getCountry() {
        return this.country;
    }

    public final String getScript() {
        return this.script;
    }

    public final DateSymbols getCache() {
        Map<LocaleInfo, DateSymbols> cache = CACHE;

        // Locking the map makes the get-then-put step atomic, so two threads asking at once build
        // only one DateSymbols for this instance.
        synchronized (cache) {
            DateSymbols symbols = cache.get(this);
            if (symbols == null) {
                symbols = new DateSymbols(this);
                cache.put(this, symbols);
            }

            return symbols;
        }
    }

    public final Locale getLocale() {
        return this.locale;
    }

    public final String getName() {
        return this.name;
    }

    public final void setFallbackIds(String fallbackIds) {
        // An empty string splits into one empty part, which parseInt rejects with
        // NumberFormatException; a null string throws at split.
        String[] parts = fallbackIds.split(";");
        this.fallbackIds = new int[parts.length];

        for (int index = 0; index < parts.length; ++index) {
            this.fallbackIds[index] = Integer.parseInt(parts[index], 10);
        }

    }

    public final BaseCalendar[] getFallbackHandlers() {
        // Makes new calendars on every call, in fallbackIds order. It throws if fallbackIds was
        // never set, as happens with the no-argument constructor.
        BaseCalendar[] handlers = new BaseCalendar[this.fallbackIds.length];

        for (int index = 0; index < handlers.length; ++index) {
            handlers[index] = createCalendar(this.fallbackIds[index]);
        }

        return handlers;
    }

    public final BaseCalendar getHandler() {
        if (this.cachedHandler == null) {
            BaseCalendar handler = createCalendar(this.fallbackId);
            // lenient is applied only here, at creation time.
            handler.setLenient(this.lenient);
            this.cachedHandler = handler;
        }

        return this.cachedHandler;
    }

    public final Integer getLcid() {
        return this.lcid;
    }

    public final SeparatorHolder getSettings() {
        return this.settings;
    }

    public final String getLicense() {
        return this.license;
    }

    public final String getVendor() {
        return this.vendor;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getCopyright() {
        return this.copyright;
    }

    public final String getTrademark() {
        return this.trademark;
    }

    @Override
    public final String toString() {
        return this.name;
    }

    public final String getUniqueId() {
        return this.uniqueId;
    }

    public final String getFullName() {
        return this.fullName;
    }

    public final String getPostScriptName() {
        return this.postScriptName;
    }

    public final String getSubfamily() {
        return this.subfamily;
    }

    public final String getFontName() {
        return this.fontName;
    }

    public final String getFontFamily() {
        return this.fontFamily;
    }

    public final String getLanguage() {
        return this.language;
    }

    public LocaleInfo(String name) {
        // An unknown name falls back to the default culture. settings and fallbackIds are assigned
        // by reference, so this copy shares them with the registry entry. lenient and the cached
        // calendar are not copied.
        this();
        LocaleInfo source = CultureRegistry2.findByName(name);
        if (source == null) {
            source = CultureRegistry2.getDefaultCulture();
        }

        this.locale = source.locale;
        this.name = source.name;
        this.variant = source.variant;
        this.script = source.script;
        this.language = source.language;
        this.fontFamily = source.fontFamily;
        this.fontName = source.fontName;
        this.subfamily = source.subfamily;
        this.postScriptName = source.postScriptName;
        this.fullName = source.fullName;
        this.uniqueId = source.uniqueId;
        this.trademark = source.trademark;
        this.copyright = source.copyright;
        this.description = source.description;
        this.vendor = source.vendor;
        this.license = source.license;
        this.country = source.country;
        this.settings = source.settings;
        this.lcid = source.lcid;
        this.fallbackId = source.fallbackId;
        this.fallbackIds = source.fallbackIds;
    }

    public LocaleInfo(int lcid) {
        // Takes the same name path as the string constructor, default fallback included.
        this(CultureRegistry2.getNameByLcid(lcid));
    }
}

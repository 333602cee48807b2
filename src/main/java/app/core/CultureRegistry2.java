package app.core;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The cultures LocaleInfo is made from: by name ("en-US", case ignored) or Windows LCID. The date
 * and time patterns of a culture come from the JVM's locale data, turned into the .NET pattern
 * letters DateTimeFormat reads ("tt" for the AM/PM marker, "dddd" for the weekday name). A
 * LocaleInfo keeps them in its fields: fontFamily short date, script long date, fontName short
 * time, language long time, subfamily month-day, postScriptName year-month, description and
 * copyright the AM and PM markers, fullName the date separator, uniqueId the time separator,
 * vendor, license and country the RFC 1123, sortable and universal patterns.
 */
public final class CultureRegistry2 {
    private CultureRegistry2() {
    }

    /** The name of the culture-invariant culture. */
    public static final String INVARIANT = "Invariant";

    /** The LCID Windows gives cultures without one of their own. */
    public static final int CUSTOM_LCID = 0x1000;

    private static final Map<Integer, String> NAMES_BY_LCID = new HashMap<Integer, String>();

    private static final Map<String, Integer> LCIDS_BY_NAME = new HashMap<String, Integer>();

    private static final Map<String, LocaleInfo> CULTURES = new ConcurrentHashMap<String, LocaleInfo>();

    private static final Object[] LCIDS = {
            127, INVARIANT, 1025, "ar-SA", 1026, "bg-BG", 1027, "ca-ES", 1028, "zh-TW", 1029, "cs-CZ",
            1030, "da-DK", 1031, "de-DE", 1032, "el-GR", 1033, "en-US", 1035, "fi-FI", 1036, "fr-FR",
            1037, "he-IL", 1038, "hu-HU", 1039, "is-IS", 1040, "it-IT", 1041, "ja-JP", 1042, "ko-KR",
            1043, "nl-NL", 1044, "nb-NO", 1045, "pl-PL", 1046, "pt-BR", 1048, "ro-RO", 1049, "ru-RU",
            1050, "hr-HR", 1051, "sk-SK", 1052, "sq-AL", 1053, "sv-SE", 1054, "th-TH", 1055, "tr-TR",
            1056, "ur-PK", 1057, "id-ID", 1058, "uk-UA", 1059, "be-BY", 1060, "sl-SI", 1061, "et-EE",
            1062, "lv-LV", 1063, "lt-LT", 1065, "fa-IR", 1066, "vi-VN", 1067, "hy-AM", 1069, "eu-ES",
            1071, "mk-MK", 1078, "af-ZA", 1079, "ka-GE", 1080, "fo-FO", 1081, "hi-IN", 1086, "ms-MY",
            1087, "kk-KZ", 1089, "sw-KE", 1093, "bn-IN", 1094, "pa-IN", 1095, "gu-IN", 1097, "ta-IN",
            1098, "te-IN", 1099, "kn-IN", 1102, "mr-IN", 1106, "cy-GB", 1110, "gl-ES", 1124, "fil-PH",
            2052, "zh-CN", 2055, "de-CH", 2057, "en-GB", 2058, "es-MX", 2060, "fr-BE", 2064, "it-CH",
            2067, "nl-BE", 2068, "nn-NO", 2070, "pt-PT", 2074, "sr-Latn-CS", 3076, "zh-HK", 3079, "de-AT",
            3081, "en-AU", 3082, "es-ES", 3084, "fr-CA", 4100, "zh-SG", 4105, "en-CA", 4108, "fr-CH",
            5124, "zh-MO", 5129, "en-NZ", 6153, "en-IE", 7177, "en-ZA", 16393, "en-IN",
    };

    static {
        for (int i = 0; i < LCIDS.length; i += 2) {
            int lcid = (Integer) LCIDS[i];
            String name = (String) LCIDS[i + 1];
            NAMES_BY_LCID.put(lcid, name);
            LCIDS_BY_NAME.put(name.toLowerCase(Locale.ROOT), lcid);
        }
    }

    /** The name of the culture with the LCID; the invariant culture's name for an unknown one. */
    public static String getNameByLcid(int lcid) {
        String name = NAMES_BY_LCID.get(lcid);
        return name != null ? name : INVARIANT;
    }

    public static LocaleInfo getDefaultCulture() {
        return findByName(INVARIANT);
    }

    /**
     * The culture of the name, made once and kept; null for a name the JVM knows no language of.
     * An empty name or "Invariant" gives the invariant culture.
     */
    public static LocaleInfo findByName(String name) {
        if (name == null) {
            return null;
        }
        String key = name.isEmpty() ? INVARIANT.toLowerCase(Locale.ROOT) : name.toLowerCase(Locale.ROOT);
        LocaleInfo culture = CULTURES.get(key);
        if (culture == null) {
            culture = create(name.isEmpty() ? INVARIANT : name);
            if (culture == null) {
                return null;
            }
            CULTURES.put(key, culture);
        }
        return culture;
    }

    private static LocaleInfo create(String name) {
        if (INVARIANT.equalsIgnoreCase(name)) {
            return LocaleInfo.create(INVARIANT, "", "dddd, dd MMMM yyyy", "HH:mm:ss", "MM/dd/yyyy", "HH:mm",
                    "MMMM dd", "yyyy MMMM", "/", ":", "", "PM", "AM",
                    "ddd, dd MMM yyyy HH':'mm':'ss 'GMT'", "yyyy'-'MM'-'dd'T'HH':'mm':'ss",
                    "yyyy'-'MM'-'dd HH':'mm':'ss'Z'", "", 127, 1, "1");
        }
        Locale locale = Locale.forLanguageTag(name.replace('_', '-'));
        if (locale.getLanguage().isEmpty() || !isKnown(locale)) {
            return null;
        }
        String shortDate = widenYear(toNet(pattern(DateFormat.getDateInstance(DateFormat.SHORT, locale))));
        String longDate = widenYear(toNet(pattern(DateFormat.getDateInstance(DateFormat.FULL, locale))));
        String shortTime = toNet(pattern(DateFormat.getTimeInstance(DateFormat.SHORT, locale)));
        String longTime = toNet(pattern(DateFormat.getTimeInstance(DateFormat.MEDIUM, locale)));
        String dayAndMonth = longDate.replaceAll("d{3,}", "");
        boolean dayFirst = dayAndMonth.indexOf('d') < dayAndMonth.indexOf('M');
        String[] amPm = new DateFormatSymbols(locale).getAmPmStrings();
        Integer lcid = LCIDS_BY_NAME.get(name.toLowerCase(Locale.ROOT));
        return LocaleInfo.create(name, "", longDate, longTime, shortDate, shortTime,
                dayFirst ? "d MMMM" : "MMMM d", dayFirst ? "MMMM yyyy" : "MMMM, yyyy",
                separator(shortDate, "/"), separator(longTime, ":"), "", amPm[1], amPm[0],
                "ddd, dd MMM yyyy HH':'mm':'ss 'GMT'", "yyyy'-'MM'-'dd'T'HH':'mm':'ss",
                "yyyy'-'MM'-'dd HH':'mm':'ss'Z'", "",
                lcid != null ? lcid : CUSTOM_LCID, 1, "1");
    }

    private static boolean isKnown(Locale locale) {
        for (Locale available : Locale.getAvailableLocales()) {
            if (available.getLanguage().equals(locale.getLanguage())) {
                return true;
            }
        }
        return false;
    }

    private static String pattern(DateFormat format) {
        return format instanceof SimpleDateFormat ? ((SimpleDateFormat) format).toPattern() : "";
    }

    /**
     * Java pattern letters to .NET ones: "a" becomes "tt", "EEEE" "dddd" and shorter E runs
     * "ddd", stand-alone months "L" "M"; time zones ("z", "Z", "X", "v") are dropped with the
     * blank before them. Quoted text is kept.
     */
    private static String toNet(String java) {
        StringBuilder net = new StringBuilder();
        int i = 0;
        while (i < java.length()) {
            char c = java.charAt(i);
            int run = 1;
            while (i + run < java.length() && java.charAt(i + run) == c && c != '\'') {
                run++;
            }
            if (c == '\'') {
                int end = java.indexOf('\'', i + 1);
                end = end < 0 ? java.length() - 1 : end;
                net.append(java, i, end + 1);
                i = end + 1;
                continue;
            }
            if (c == 'a') {
                net.append("tt");
            } else if (c == 'E') {
                net.append(run >= 4 ? "dddd" : "ddd");
            } else if (c == 'z' || c == 'Z' || c == 'X' || c == 'v') {
                while (net.length() > 0 && net.charAt(net.length() - 1) == ' ') {
                    net.setLength(net.length() - 1);
                }
            } else if (c == 'L') {
                net.append(repeat('M', run));
            } else {
                net.append(java, i, i + run);
            }
            i += run;
        }
        return net.toString().trim();
    }

    private static String repeat(char c, int count) {
        char[] chars = new char[count];
        java.util.Arrays.fill(chars, c);
        return new String(chars);
    }

    /** A year of one, two or three letters becomes "yyyy", so dates show all four digits. */
    private static String widenYear(String pattern) {
        return pattern.replaceAll("(?<!y)y{1,3}(?!y)", "yyyy");
    }

    /** The first text between two pattern letters, such as "/" in "M/d/yyyy". */
    private static String separator(String pattern, String fallback) {
        int start = 0;
        while (start < pattern.length() && !Character.isLetter(pattern.charAt(start))) {
            start++;
        }
        while (start < pattern.length() && Character.isLetter(pattern.charAt(start))) {
            start++;
        }
        int end = start;
        while (end < pattern.length() && !Character.isLetter(pattern.charAt(end))) {
            end++;
        }
        String text = pattern.substring(start, end).replace("'", "").trim();
        return text.isEmpty() ? fallback : text;
    }
}

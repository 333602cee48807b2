/*
 * Supplies the default chart title text for the current locale. A static map from locale names to
 * title strings is filled once when the class loads. getLocalizedTitle looks up the name that
 * FontUtils2 reports and falls back to the English text. Only English, Japanese and Russian locale
 * names have entries.
 */
package app.layout;

import app.core.CacheUtil;
import app.core.FontUtils2;
import java.util.HashMap;

public final class ChartTitles {

    // ============================================================
    // Fields
    // ============================================================

    public static HashMap<String, String> TITLES;

    // ============================================================
    // Static init
    // ============================================================

    static {
        // The map is public, static and mutable, so entries that any code adds or removes change
        // the result for every later caller.
        TITLES = new HashMap<String, String>();
        TITLES.put("en", "Chart Title");
        TITLES.put("en-AU", "Chart Title");
        TITLES.put("en-BZ", "Chart Title");
        TITLES.put("en-CA", "Chart Title");
        TITLES.put("en-IN", "Chart Title");
        TITLES.put("en-IE", "Chart Title");
        TITLES.put("en-JM", "Chart Title");
        TITLES.put("en-MY", "Chart Title");
        TITLES.put("en-NZ", "Chart Title");
        TITLES.put("en-PH", "Chart Title");
        TITLES.put("en-SG", "Chart Title");
        TITLES.put("en-ZA", "Chart Title");
        TITLES.put("en-TT", "Chart Title");
        TITLES.put("en-GB", "Chart Title");
        TITLES.put("en-US", "Chart Title");
        TITLES.put("en-ZW", "Chart Title");
        TITLES.put("ja", "グラフ タイトル");   // グラフ タイトル
        TITLES.put("ja-JP", "グラフ タイトル");
        TITLES.put("ru", "Название диаграммы"); // Название диаграммы
        TITLES.put("ru-RU", "Название диаграммы");
    }

    // ============================================================
    // Public static methods
    // ============================================================

    public static String getLocalizedTitle() {
        String localeName = FontUtils2.getLocaleName();
        String name = CacheUtil.getValue(TITLES, localeName);
        // A null from the lookup leads to the English default below.
        if (name != null) {
            return name;
        }
        return "Chart Title";
    }
}

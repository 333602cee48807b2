/*
 * Chooses a format entry by the source's id from one of two static tables: the default table when
 * the format is neither custom nor overridden, and otherwise the scaled table whose styles carry a
 * 75.0 measure.
 */
package app.layout;

public class StandardFormat extends FormatBase {
    public static FormatTable defaultFormats = new FormatTable();
    public static FormatTable scaledFormats = new FormatTable();

    static {
        defaultFormats.put(1, new FormatEntry(new NumberStyle(12, null)));
        defaultFormats.put(33, new FormatEntry(new NumberStyle(0, null)));
        defaultFormats.put(41, new FormatEntry(new NumberStyle(1, null)));
        scaledFormats.put(1, new FormatEntry(new NumberStyle(12, Measures.of(75.0))));
        scaledFormats.put(33, new FormatEntry(new NumberStyle(0, Measures.of(75.0))));
    }

    public StandardFormat(FormatSource source) {
        super(source);
        // Id 41 appears only in defaultFormats, so a custom or overridden source with id 41 finds
        // no entry in scaledFormats.
        setEntry(!isCustom() && !isOverridden() ? defaultFormats.get(source.getId()) : scaledFormats.get(source.getId()));
    }
}

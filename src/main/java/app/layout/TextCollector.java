/*
 * Builds plain text by turning each MessageSink call into an append to out. Counter names become
 * their formatted values, info keys become their resource text with an empty default, and error
 * text is copied as given. extract runs a content list over a new collector and returns the text
 * gathered.
 */
package app.layout;

import app.core.CharUtil;
import app.core.Formatter;
import app.core.Text2;

public final class TextCollector implements MessageSink {
    public StringBuilder out;
    public SourceNode resources;
    public CounterSet charMap;

    public TextCollector(SourceNode resources, CounterSet charMap) {
        this.resources = resources;
        this.charMap = charMap;
        out = new StringBuilder();
    }

    public static String extract(ContentItemList pl, SourceNode res, CounterSet charMap) {
        TextCollector tc = new TextCollector(res, charMap);
        pl.applyTo(tc);
        return tc.out.toString();
    }

    @Override
    public void report(String counterName, String separator) {
        // All counter values for counterName are formatted and joined with separator.
        int[] values = charMap.getValues(counterName);
        String[] texts = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            texts[i] = CharUtil.formatCounter(values[i]);
        }
        String s = Text2.concatWithSeparator(separator, texts);
        Formatter.appendNonNull(out, s);
    }

    @Override
    public void info(String s) {
        String s2 = resources.lookup(s, "");
        Formatter.appendNonNull(out, s2);
    }

    @Override
    public void warn(String s) {
        // warn formats the single value of counter s rather than writing s itself.
        String s2 = CharUtil.formatCounter(charMap.getValue(s));
        Formatter.appendNonNull(out, s2);
    }

    @Override
    public void error(String s) {
        Formatter.appendNonNull(out, s);
    }
}

/*
 * Shared factory for the style and layout objects, with a process-wide instance created lazily.
 * Its single StyleMap is passed to each resolver, merger and metrics object it builds, so they all
 * see the same rules. Its other settings feed the objects built here.
 */
package app.layout;

import app.core.Color2;
import java.util.ArrayList;
import java.util.Collection;

public final class RenderContext7 {

    public int precision;
    public int options;
    public StyleMap fontCache;
    public Color2 locale;
    public boolean compat;

    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully built
     * instance; the second null check inside the lock keeps two racing callers from creating two.
     */
    public static volatile RenderContext7 instance;
    public static Object lock = new Object();

    public static RenderContext7 getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null)
                    instance = new RenderContext7(0);
            }
        }
        return instance;
    }

    /**
     * The shared instance uses this, with precision 0, no options, Color2.EMPTY and compat off.
     */
    public RenderContext7(int p) { this(p, 0, Color2.EMPTY, false); }

    public RenderContext7(int p, int o, Color2 locale, boolean compat) {
        this.precision = p;
        this.options = o;
        this.fontCache = new StyleMap(p);
        this.locale = locale;
        this.compat = compat;
    }

    public StylesheetCollector createDocument(String url, ResourceLoader2 loader) {
        return new StylesheetCollector(url, loader, createFontResolver(), createParser());
    }

    public StyleResolver createFontResolver() {
        return new StyleResolver(new SelectorParser(), this.fontCache);
    }

    public static TemplateParser createParser() {
        return new TemplateParser(new SelectorTokenizer());
    }

    public ElementDisplay createDiagnostics() { return new ElementDisplay(this); }

    public HtmlTreeBuilder createRenderer(
        ArrayList<RuleSet> pageElem, ArrayList<PageRule> pqs, StyleContext2 styleContext, boolean Profiling) {
        app.core.StringIndexMap knownTags = HtmlTreeBuilder.KNOWN_TAGS;
        ElementDisplay diagn = createDiagnostics();
        RevisionTracker2 ext = new RevisionTracker2();
        HtmlTagParser tp = styleContext.getStyleResolver();
        CssBorderResolver layoutContext = this.createTextMetrics();
        // Rendering is on only while the bit with value 2 is clear in options.
        boolean render = (this.options & 2) == 0;
        BoxLayoutContext boxContext = new BoxLayoutContext(this.precision, render, this.compat);
        return new HtmlTreeBuilder(
            pageElem, pqs, styleContext, diagn, ext, tp, layoutContext, boxContext, Profiling);
    }


    public StyleContext2 createLayoutContext(Collection<RuleSet> pageRules) {
        return new StyleContext2(pageRules, new FontLookup2(createParser(), createFontResolver()), new HtmlTagParser(this.precision, this.options), new ResultCache(), new StyleMerger(this.fontCache), new TableStyleAdjuster(this.options), this.createTextMetrics(), this.precision, this.locale);
    }

    public CssBorderResolver createTextMetrics() {
        return new CssBorderResolver(this.fontCache, this.compat);
    }

    public StyleMap getFontCache() {
        return this.fontCache;
    }
}

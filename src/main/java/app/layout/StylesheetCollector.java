/*
 * Gathers CSS from an element tree: collectFrom resets state and walks every node, handling style
 * blocks, linked stylesheets and base tags in document order. Each stylesheet goes through
 * processStylesheet, which pushes a ChangeTracker for the length of that sheet and follows linked
 * sheets recursively through loadLinkedSheet. Rule groups go through addPageRule into fontEntries,
 * and page bundles go into styleRules. Media lists count only when they are empty or contain "all"
 * or "screen".
 */
package app.layout;

import app.core.IdentitySet;
import app.core.PathUtils;
import app.core.ReverseStack;
import app.core.StringIndexMap;
import app.core.StringUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public final class StylesheetCollector {
    /**
     * A base tag replaces this, which affects every style and link tag visited after it.
     */
    public String baseUrl;
    public StyleResolver styleFactory;
    public ArrayList<RuleSet> fontEntries;
    public ArrayList<PageRule> styleRules;
    public ResourceLoader2 urlResolver;
    public TemplateParser parser;
    /**
     * Paths are added before loading, and loadLinkedSheet returns early for a path already
     * present.
     */
    public IdentitySet<String> visitedUrls;
    public static final StringIndexMap headTags = new StringIndexMap("style", "link", "base");
    /**
     * Holds one ChangeTracker per sheet being processed; the top belongs to the innermost sheet,
     * so nested sheets keep separate stores.
     */
    public ReverseStack<ChangeTracker> contextStack = new ReverseStack<>();

    public StylesheetCollector(String baseUrl, ResourceLoader2 urlResolver, StyleResolver styleFactory, TemplateParser parser) {
        this.urlResolver = urlResolver;
        this.styleFactory = styleFactory;
        this.parser = parser;
        this.visitedUrls = new IdentitySet<>();
        this.baseUrl = baseUrl;
        if (baseUrl == null) {
            this.baseUrl = "";
        }
    }

    /**
     * A missing attribute yields "", and double quotes are replaced by %22.
     */
    public static String attrValue(LocaleInfo node, String key) {
        return node.lookup(key, "").replace("\"", "%22");
    }

    /**
     * An empty list matches; otherwise at least one query must equal all or screen under
     * StringUtils normalization, so a print-only list is rejected.
     */
    public static boolean mediaApplies(ElementList7 mediaQueries) {
        if (mediaQueries.getCount() == 0) {
            return true;
        }
        for (CssToken query : mediaQueries) {
            if (StringUtils.equalsNormalized(query.getText(), "all")) {
                return true;
            }
            if (StringUtils.equalsNormalized(query.getText(), "screen")) {
                return true;
            }
        }
        return false;
    }

    /**
     * The context is pushed before parsing and popped in finally, so the stack stays balanced even
     * when parsing or a nested load throws.
     */
    public final void processStylesheet(String cssText, String pageBaseUrl) throws Exception {
        ChangeTracker context = new ChangeTracker();
        this.contextStack.push(context);
        try {
            ArrayList<IntValueHolder> elements = this.parser.parseAll(cssText);
            for (IntValueHolder element : elements) {
                switch (element.getValue()) {
                    case 1:
                        if (!context.isDirty()) {
                            ListLevelHolder level = (ListLevelHolder) element;
                            // Only level types 14 and 5 whose media list applies are loaded,
                            // resolved against the current sheet's directory.
                            if ((level.getLevel().getType() == 14 || level.getLevel().getType() == 5) && mediaApplies(level.getLevelData())) {
                                loadLinkedSheet(pageBaseUrl, level.getLevel().getText());
                                break;
                            }
                        }
                        break;
                    case 2:
                        if (!context.isDirty()) {
                            RangeBounds rangeType = (RangeBounds) element;
                            String end = rangeType.getEnd() != null ? rangeType.getEnd().getText() : "";
                            // Stored only in the current sheet's context, where later rule sets of
                            // the same sheet read it through addPageRule.
                            currentContext().getStore().addStyle(end, rangeType.getStart().getText());
                            break;
                        }
                        break;
                    case 3:
                        // A media block's rule sets are added only when its media list applies,
                        // and unlike kinds 1 and 2 it is still handled after rules were seen.
                        SectionLayout mediaStart = (SectionLayout) element;
                        if (mediaApplies(mediaStart.getColumns())) {
                            Iterator<StyleContainer> it = mediaStart.getSection().iterator();
                            while (it.hasNext()) {
                                StyleContainer ruleset = it.next();
                                addPageRule(ruleset, pageBaseUrl);
                            }
                            break;
                        } else {
                            break;
                        }
                    case 4:
                        StyleSheetBundle bundle = (StyleSheetBundle) element;
                        StyleResolver resolver = this.styleFactory;
                        ElementList6 textStyles = bundle.getTextStyles();
                        ItemList13 entries = new ItemList13();
                        // An empty list gets one EmptyElement so that the conversion loop runs
                        // once; entries that convert to null are dropped.
                        if (textStyles.getCount() == 0) {
                            textStyles.add(new EmptyElement());
                        }
                        for (EmptyElement entry : textStyles) {
                            NamedValue2 styleEntry = ConverterRegistry.convert(entry);
                            if (styleEntry != null) {
                                entries.add(styleEntry);
                            }
                        }
                        PropertyList style = resolver.buildStyle(bundle.getColorStyles());
                        // A PageRule is kept only when both the converted entries and the built
                        // style are non-empty.
                        PageRule entry2 = (entries.getCount() == 0 || style.getCount() == 0) ? null : new PageRule(entries, style);
                        if (entry2 != null) {
                            this.styleRules.add(entry2);
                            break;
                        } else {
                            break;
                        }
                    case 5:
                        // once a rule has been seen, cases 1 and 2 are ignored
                        context.markDirty();
                        addPageRule((StyleContainer) element, pageBaseUrl);
                        break;
                }
            }
        } finally {
            popContext();
        }
    }

    public final void loadLinkedSheet(String baseUrl, String href) throws Exception {
        StringUtils.hasText(href);
        String resolvedPath = PathUtils.resolveDecoded(baseUrl, href);
        // A sheet whose text loads as null has still been recorded, so it is not requested again.
        if (this.visitedUrls.contains(resolvedPath)) {
            return;
        }
        this.visitedUrls.add(resolvedPath);
        String cssText = this.urlResolver.loadText(baseUrl, href);
        if (cssText != null) {
            // Relative URLs in the loaded sheet resolve against the directory of its resolved path
            // rather than the page base.
            String newSheetDir = PathUtils.getDirectory(resolvedPath);
            processStylesheet(cssText, newSheetDir);
        }
    }

    /**
     * Walks depth-first over all descendants: each child is handled and then recursed into, so
     * tags nested anywhere are found in document order.
     */
    public final void walkTags(LocaleInfo node) throws Exception {
        Iterator<LocaleInfo> it = Arrays.asList(node.getChildren()).iterator();
        while (it.hasNext()) {
            LocaleInfo child = it.next();
            int tagType = headTags.indexOf(child.getName());
            switch (tagType) {
                case 0:
                    // A style tag with no type attribute counts as text/css.
                    if (StringUtils.equalsNormalized(child.lookup("type", "text/css"), "text/css")) {
                        String cssContent = child.getCode();
                        processStylesheet(cssContent, this.baseUrl);
                        break;
                    }
                    break;
                case 1:
                    // A link needs rel stylesheet, a non-empty href and an applicable media
                    // attribute.
                    if (StringUtils.equalsNormalized(child.lookup("type", "text/css"), "text/css") && StringUtils.equalsNormalized(child.lookup("rel", ""), "stylesheet")) {
                        String href = attrValue(child, "href");
                        if (href.length() > 0) {
                            String mediaSpec = attrValue(child, "media");
                            ElementList7 mediaQueries = this.parser.readText(mediaSpec);
                            if (mediaApplies(mediaQueries)) {
                                loadLinkedSheet(this.baseUrl, href);
                                break;
                            } else {
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                    break;
                case 2:
                    String base = attrValue(child, "href");
                    // An empty href sets baseUrl to "".
                    this.baseUrl = base;
                    break;
            }
            walkTags(child);
        }
    }

    /**
     * Must run before the getters, which return null until the lists are created here; a second
     * call discards earlier results.
     */
    public final void collectFrom(LocaleInfo root) throws Exception {
        this.fontEntries = new ArrayList<>();
        this.styleRules = new ArrayList<>();
        this.contextStack.clear();
        walkTags(root);
    }

    /**
     * Reads the current sheet's context store, so it works only while processStylesheet is
     * running; null rule sets are skipped, and the others have their URLs resolved against
     * baseUrl.
     */
    public final void addPageRule(StyleContainer group, String baseUrl) {
        RuleSet entry = this.styleFactory.createRuleSet(group, currentContext().getStore());
        if (entry != null) {
            RuleSet processed = this.styleFactory.resolveUrls(entry, baseUrl);
            this.fontEntries.add(processed);
        }
    }

    public final ChangeTracker currentContext() {
        this.contextStack.size();
        return this.contextStack.peek();
    }

    public final void popContext() {
        this.contextStack.size();
        this.contextStack.pop();
    }

    public final ArrayList<PageRule> getStyleRules() {
        return this.styleRules;
    }

    public final ArrayList<RuleSet> getFontEntries() {
        return this.fontEntries;
    }
}

/*
 * Computes the resolved style of each HTML element during a tree walk and keeps one StyleTree per
 * open element on a stack. processElement gathers tag defaults, matching rule sets, the inline
 * style and any passed style into the shared ResultCache, writes them into a StyleSink, inherits
 * from the element on top of the stack, adjusts and resolves the result, and pushes it. It then
 * computes pseudo-element styles 1 and 2 onto the new top. Each processElement must be paired with
 * a popStack, and the body element's color is kept as a base color for tables processed later at
 * depth 2.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.Color2;
import app.core.ListUtils;
import app.core.StringUtils;
import java.util.ArrayList;
import java.util.Collection;

/**
 * CSS style context used during the HTML tree traversal: holds the active
 * style stack and resolves inherited properties.
 */
public final class StyleContext2 {

    public TableStyleAdjuster attributeApplier;
    public StyleMerger styleApplier;
    public ResultCache writer;
    /**
     * Fixed at construction; passed to the rule index and used to decide whether tables get the
     * body color.
     */
    public int depth;
    public StyleResolverSet ruleIndex;
    public HtmlTagParser styleResolver;
    public FontLookup2 styleSheet;
    public CssBorderResolver colorMerger;
    /**
     * bodyColor starts null and is set each time an element named body is processed; defaultColor
     * stands in until then.
     */
    public Color2 defaultColor, bodyColor;
    /**
     * The bottom item is the outermost open element; processElement appends and popStack removes
     * the last item.
     */
    public ArrayList<StyleTree> stack;

    public StyleContext2(Collection<RuleSet> e,
            FontLookup2 styleSheet, HtmlTagParser styleResolver,
            ResultCache holder, StyleMerger styleApplier,
            TableStyleAdjuster attributeApplier,
            CssBorderResolver colorMerger, int depth, Color2 defaultColor) {

        ruleIndex = new StyleResolverSet(e, depth);
        this.styleSheet = styleSheet;
        this.styleResolver = styleResolver;
        writer = holder;
        this.styleApplier = styleApplier;
        this.attributeApplier = attributeApplier;
        this.depth = depth;
        this.defaultColor = defaultColor;
        this.colorMerger = colorMerger;
        stack = new ArrayList<>();
    }

    /**
     * Returns the style tree item {@code significance} places from the top
     * of the stack, or the default item when out of range.
     */
    public final StyleTree peek(int significance) {
        // peek(1) is the top and peek(size) the bottom. Zero, negative or too large values give
        // StyleTree.EMPTY, so an empty stack never throws. Example: with three items, peek(3)
        // returns index 0.
        return significance > 0
                && significance <= stack.size() ? stack.get(stack.size()
                - significance) : StyleTree.EMPTY;
    }

    public final HtmlTagParser getStyleResolver() {
        return styleResolver;
    }

    public final void processNode(LocaleInfo data) {
        // Same as processElement with no extra style.
        processElement(data, null);
    }

    public final PropertyList resolveStyle(StyleSink style, boolean includeCurrent) {

        PropertyList finStyle;
        // Bottom item of the stack. On an empty stack both lookups give EMPTY.
        PropertyList globalStyle = peek(stack.size()).getBaseStyle();
        PropertyList currentStyle = peek(1).getBaseStyle();

        // includeCurrent is false for elements and true for pseudo-elements.
        finStyle = colorMerger.resolveStyle(style.snapshot(),
                currentStyle, globalStyle, includeCurrent);

        return finStyle;
    }

    public final void processPseudoElement(BorderRegistry searcher, int significance) {

        ArrayList<RuleSet> base =
                searcher.getBorders(significance);

        // Nothing is added for a pseudo-element that has no matching rules.
        if (base.size() > 0) {

            base.size();

            PropertyList ps;

            if(base.size() == 0) {
                ps = PropertyList.EMPTY;
            } else {
        
            StyleSink style = new StyleSink();

            /* Reset the collected entries */
            writer.clear();
            
            // Each matching rule merges its sheet at level 0 with that rule's specificity.
            for (RuleSet styled : base) {

                for (HtmlElement data : styled.getRules()) {

                    writer.merge(styled.getSheet(), 0, data.getSpecificity());
                }
            }

            writer.writeTo(style);
            
                stack.size();
                // Runs after the element's StyleTree was pushed, so styleAt(0) reads that
                // element's entry and the pseudo-element inherits from it.
                PropertyList parent = styleAt(0);

                styleApplier.mergeInherited(style, parent);

                ps = resolveStyle(style, true);
            }

            stack.size();
            // Stored on the element's tree under significance, which is 1 or 2 when called from
            // processElement.
            peek(1).addStyle(significance, ps);
        }

        
    }

    public final void processElement(LocaleInfo data,
            PropertyList styleData) {

        StyleSink style = new StyleSink();


        // Resolved even for default data, because the StyleTree and the pseudo-element passes need
        // it.
        final BorderRegistry searcher = ruleIndex.resolve(data);

        /* Collect tag defaults, matching rules and inline styles */
        if (!data.isDefault()) {

            final ArrayList<RuleSet> base =
                    searcher.getBorders(0);

            /* Reset the collected entries */
            writer.clear();

            // Tag defaults go in first, with level 2 and zero specificity; rules, inline style and
            // passed style follow at level 0.
            final PropertyList tagData = styleResolver.parse(data);

            writer.merge(tagData, 2, VersionTriple.zeroValue);

            if (depth == 2 && "table".equals(data.getName())) {

                // Tables get the body color, or else the default color, as a base rule
                final Color2 bodyColor = this.bodyColor == null ? defaultColor : this.bodyColor;

                // bodyColor is null until a body element is seen, so defaultColor is used; when
                // both are null, no color rule is added.
                if (bodyColor != null) {
                    StyleSink colorStyles = new StyleSink();
                    colorStyles.addEntry(new StringStyleProperty("color",
                            new ColorValue(bodyColor),
                            (byte) 0));

                    writer.merge(colorStyles.snapshot(), 2, VersionTriple.inlineValue);
                    
                }
            }

            for (RuleSet styled : base) {

                for (HtmlElement element : styled.getRules()) {

                    writer.merge(styled.getSheet(), 0, element.getSpecificity());
                }
            }

            /* Process style="" attribute */
            PropertyList inlineStyle;
            // A NodeSource component's prepared structure takes precedence. Only without one is
            // the style attribute text parsed, and an empty result is not merged.
            NodeSource elementData = ComponentLocator.find(data, NodeSource.class);
            if (elementData != null) {
                inlineStyle = elementData.getStructure();
            } else {
                inlineStyle = null;
                String styleAttr = data.translate("style");
                if (StringUtils.hasText(styleAttr)) {
                    inlineStyle = styleSheet.resolve(styleAttr);
                }
            }
            if(inlineStyle != null && inlineStyle.getCount() != 0) {
               writer.merge(inlineStyle, 0,
                       VersionTriple.inlineValue);
            }

            /* Merge the passed style info */
            if(styleData != null) {
                // styleData is merged after the inline style, at the same inline specificity.
                writer.merge(styleData, 0,
                        VersionTriple.inlineValue);
            }
            
            /* Construct the style definition */
            writer.writeTo(style);
        }

        // The root element has nothing on the stack and inherits nothing.
        if (stack.size() != 0) {

            final PropertyList parent = peek(1).getBaseStyle();

            styleApplier.mergeInherited(style, parent);
        }

        attributeApplier.adjustStyle(style, data);


        final PropertyList base = resolveStyle(style, false);

        PropertyList.initialize();

        if ("body".equals(data.getName())) {
            // Remembered for tables processed later at depth 2.
            this.bodyColor = base.getColor("color");
        }

        final StyleTree tree = new StyleTree(base, searcher);

        // Pushed before the pseudo-element passes so they see this element at peek(1).
        ListUtils.addAndGetIndex(stack, tree);

        processPseudoElement(searcher, 1);
        processPseudoElement(searcher, 2);
    }

    public final PropertyList getCurrentStyle() {
        return peek(1).computeStyle();
    }

    public final ArrayList<HtmlElement> getCurrentElements() {
        return peek(1).getElements();
    }

    public final void popStack() {
        stack.size();
        // On an empty stack remove(-1) throws IndexOutOfBoundsException, so every pop needs an
        // earlier processElement.
        stack.remove(stack.size() - 1);
        ruleIndex.clearAll();
    }

    public final PropertyList styleAt(int i) {
        // Reads entry i of the top element's tree; entries 1 and 2 are filled by addStyle in
        // processPseudoElement, and an empty stack reads from StyleTree.EMPTY.
        return peek(1).getStyle(i);
    }

    public final PropertyList getRootStyle() {
        return this.styleAt(0);
    }
    
}

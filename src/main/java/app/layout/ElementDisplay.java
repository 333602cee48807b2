/*
 * Decides how an element's display is classed for layout. A static map turns display keywords into
 * codes 0 to 15, and a fixed list of tag names answers the question when no usable display value
 * is set. isInlineFor first replays style processing over the node's whole ancestor chain in a
 * fresh context built from the given rule sets, then applies isInlineLevel to the style that
 * results.
 */
package app.layout;

import app.core.DictionaryUtil;
import app.core.ReverseStack;
import app.core.StringIndexMap;
import java.util.Collection;
import java.util.HashMap;
import java.util.Stack;

public final class ElementDisplay {

    /**
     * Filled once in the static block below with sixteen keyword-to-code pairs; displayCode reads
     * it.
     */
    public static HashMap<DecorationKind, Integer> DISPLAY_CODES = new HashMap<DecorationKind, Integer>();

    /**
     * Holds 36 tag names whose positions 0 to 35 are exactly the cases isBlockTag accepts.
     */
    public static final StringIndexMap BLOCK_TAGS = new StringIndexMap(
        "address", "article", "aside", "audio", "blockquote", "body", "canvas", "div", "dl", "dd",
        "fieldset", "figcaption", "figure", "footer", "form", "h1", "h2", "h3", "h4", "h5", "h6", "hr", "html", "header", "hgroup",
        "li", "noscript", "ol", "p", "pre", "table", "tfoot", "ul", "video", "xmp", "listing" );

    /**
     * Only isInlineFor uses this, to create the fresh layout context for each query.
     */
    public RenderContext7 context;

    static {
        DictionaryUtil.addUnique(DISPLAY_CODES, DecorationKind.inline, 0);
        DictionaryUtil.addUnique(DISPLAY_CODES, DecorationKind.block, 1);
        DictionaryUtil.addUnique(DISPLAY_CODES, DecorationKind.inlineBlock, 2);
        DictionaryUtil.addUnique(DISPLAY_CODES, DecorationKind.listItem, 3);
        DictionaryUtil.addUnique(DISPLAY_CODES, DecorationKind.runIn, 4);
        DictionaryUtil.addUnique(DISPLAY_CODES, DecorationKind.table, 5);
        DictionaryUtil.addUnique(DISPLAY_CODES, DecorationKind.inlineTable, 6);
        DictionaryUtil.addUnique(DISPLAY_CODES, DecorationKind.tableCaption, 7);
        DictionaryUtil.addUnique(DISPLAY_CODES, DecorationKind.tableHeaderGroup, 8);
        DictionaryUtil.addUnique(DISPLAY_CODES, DecorationKind.tableColumnGroup, 9);
        DictionaryUtil.addUnique(DISPLAY_CODES, DecorationKind.tableColumn, 10);
        DictionaryUtil.addUnique(DISPLAY_CODES, DecorationKind.tableRowGroup, 11);
        DictionaryUtil.addUnique(DISPLAY_CODES, DecorationKind.tableRow, 12);
        DictionaryUtil.addUnique(DISPLAY_CODES, DecorationKind.tableCell, 13);
        DictionaryUtil.addUnique(DISPLAY_CODES, DecorationKind.tableFooterGroup, 14);
        DictionaryUtil.addUnique(DISPLAY_CODES, DecorationKind.none, 15);
    }

    public ElementDisplay( RenderContext7 context ) {
        this.context = context;
    }

    /**
     * Returns the code of the first value of the display property, or 0 when the property is
     * absent or its value is not in the map; since inline also maps to 0, those cases look the
     * same. For example display: table gives 5.
     */
    public static int displayCode( PropertyList style ) {
        StyledRunKey prop = style.findProperty("display");
        if (prop == null) {
            return 0;
        }
        return DISPLAY_CODES.containsKey(prop.getStyle().first()) ? DISPLAY_CODES.get(prop.getStyle().first()) : 0;
    }

    public static boolean isBlockTag( String tag ) {
        // Every position of the 36 listed names returns true; any other index from indexOf returns
        // false.
        switch( BLOCK_TAGS.indexOf( tag ) ) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns true when display is set to anything but inline or inline-block, for example block
     * or table-cell; with no display or display: none it falls back to the tag name, so a p
     * element gives true.
     */
    public static boolean isInlineLevel( SourceNode node, PropertyList style ) {
        StyledRunKey displayProp = style.findProperty("display");
        if (displayProp == null || displayProp.getStyle().isSingle(DecorationKind.none)) {
            return isBlockTag(node.getName());
        }
        return !displayProp.getStyle().isSingle(DecorationKind.inline) && !displayProp.getStyle().isSingle(DecorationKind.inlineBlock);
    }

    public boolean isInlineFor( SourceNode node, Collection<RuleSet> styles ) {
        // Collects the node and each ancestor so they can be replayed through processNode in one
        // pass, letting the new context build up inherited style before the final style is read.
        Stack reverseStack = new ReverseStack();
        for (LocaleInfo current = node; current != null; current = current.getParent()) {
            reverseStack.push(current);
        }
        StyleContext2 newContext = this.context.createLayoutContext(styles);
        while (reverseStack.size() != 0) {
            newContext.processNode((LocaleInfo) reverseStack.pop());
        }
        return isInlineLevel(node, newContext.getRootStyle());
    }
}

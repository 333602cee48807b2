/*
 * Turns a string into a formula value: FormulaParser.parse builds a token queue with a given
 * TokenProcessor, and FormulaParser2.parseFormula turns that queue into a value. The parse
 * wrappers differ only in their LinkRewriter flags; parseFromReader wraps the document in a new
 * BookmarkLocator.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.Text2;

public final class HtmlParser {
    public static NumericValue2 parseElement(BookmarkLocator locator, String str) throws Exception {
        // '=', character 7, tab and carriage return become spaces first; a null queue gives null
        // here, and the result is located as a NumericValue2.
        ShapeQueue queue = FormulaParser.parse(locator, Text2.replaceChar(Text2.replaceChar(Text2.replaceChar(Text2.replaceChar(str, '=', ' '), (char) 7, ' '), '\t', ' '), '\r', ' '), new PlainTokenProcessor());
        if (queue == null) {
            return null;
        }
        return ComponentLocator.locate(FormulaParser2.parseFormula(queue), NumericValue2.class);
    }

    public static AbstractValue parseInline(BookmarkLocator locator, String str) throws Exception {
        return parseAll(locator, str, new LinkRewriter(false, false, false));
    }

    public static AbstractValue parseBlock(BookmarkLocator locator, String str) throws Exception {
        return parseAll(locator, str, new LinkRewriter(false, true, false));
    }

    public static AbstractValue parseDefault(BookmarkLocator locator, String str) throws Exception {
        return parseAll(locator, str, new LinkRewriter(false));
    }

    public static AbstractValue parseFromReader(ContentNode2 document, String str) throws Exception {
        return parseAll(new BookmarkLocator(document), str, new LinkRewriter(true));
    }

    public static AbstractValue parseAll(BookmarkLocator locator, String str, TokenProcessor processor) throws Exception {
        ShapeQueue queue = FormulaParser.parse(locator, str, processor);
        // Unlike parseElement, a null queue here yields FormulaError.syntaxError().
        if (queue == null) {
            return FormulaError.syntaxError();
        }
        return FormulaParser2.parseFormula(queue);
    }
}

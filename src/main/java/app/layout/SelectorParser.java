/*
 * A recursive-descent parser that turns a token list into a tree of selector objects, resolving
 * namespace prefixes through the style sheet. Every method shares three fields: the tokens, the
 * position cursor and the style sheet. parse resets all three, so one instance can parse many
 * selectors, but only one at a time. Past the end of the list, current, currentType and
 * peekNextType report type 37, so no method indexes outside the list. parse splits the input into
 * compound selectors joined by combinator parts. parseCompoundSelector builds each compound from a
 * type selector and simple components. A failed parse method returns null, and its callers pass
 * the null upward.
 */
package app.layout;

import app.core.ListUtils;
import app.core.StringIndexMap;
import app.core.Text2;
import java.util.ArrayList;

public final class SelectorParser
{
    /**
     * Positions matter. Indices 0 to 3 become ElementSelector kinds, 4 is the lang function, 5 to
     * 8 are the functional nth forms, and 9 to 17 are pseudo-classes without arguments.
     */
    public static final StringIndexMap PSEUDO_CLASS_NAMES = new StringIndexMap("before",
        "after", "first-line", "first-letter", "lang", "nth-child", "nth-last-child",
        "nth-of-type", "nth-last-of-type", "root", "empty", "first-child", "last-child",
        "first-of-type", "last-of-type", "only-child", "only-of-type", "link");

    public ElementList7 tokens;
    /**
     * Index of the current token. advance never moves it past tokens.getCount().
     */
    public int position;
    public StyleSheet styleSheet;

    public final void advance()
    {
        // Clamping at the count makes extra calls at the end harmless, so currentType keeps
        // returning 37.
        if (this.position < this.tokens.getCount())
            ++this.position;
    }

    /**
     * Consumes the token only when its type matches. On a mismatch the cursor stays where it was,
     * so callers can try another branch.
     */
    public final CssToken expect(int type)
    {
        CssToken token = this.current();
        if (token.getType() != type)
            return null;
        else
        {
            this.advance();
            return token;
        }
    }

    public final HtmlElement parse(EmptyElement tokens, StyleSheet styleSheet)
    {
        this.tokens = tokens;
        this.styleSheet = styleSheet;
        // This index is reused later as the loop counter for the pseudo-element check.
        int index = 0;
        this.position = 0;
        // A null or empty token list gives null.
        if (tokens != null && tokens.getCount() > 0)
        {
            // Every selector starts with one compound selector, and any failure inside it fails
            // the whole parse.
            ChildSelector first = this.parseCompoundSelector();
            if (first == null)
            {
                return null;
            }

            ArrayList parts = new ArrayList();

            // Each combinator is followed by a compound selector; token type 37 ends the input.
            while (this.currentType() != 37)
            {
                // The previous compound stopped on one of types 18, 26, 27, 28 or 37, so only
                // those can appear here, and 37 has already ended the loop.
                int type = this.currentType();
                if (type == 18)
                {
                    // Whitespace in front of an explicit combinator is skipped.
                    if (this.peekNextType() == 28 || this.peekNextType() == 26 || this.peekNextType() == 27)
                    {
                        this.skipWhitespace();
                    }
                }
                else if (type != 26 && type != 27 && type != 28)
                {
                    // Any other token type after a compound selector makes the whole selector
                    // invalid.
                    parts = null;
                    break;
                }

                // This is read again because the whitespace skip above may have moved to an
                // explicit combinator.
                int combinator = this.currentType();
                AbstractPart part;
                ChildSelector next;
                switch (combinator)
                {
                    case 18:
                        // A type-18 token that reaches here acts as a combinator on its own, and
                        // the next compound is wrapped in an UnderscoreMarker.
                        if (this.expect(18) != null && (next = this.parseCompoundSelector()) != null)
                        {
                            part = new UnderscoreMarker(next);
                        } else
                        {
                            part = null;
                        }
                        break;

                    case 26:
                        if (this.expect(26) == null)
                        {
                            part = null;
                            break;
                        }

                        // Only one type-18 token after the combinator is skipped, so a second one
                        // would make parseCompoundSelector fail.
                        this.skipWhitespace();
                        next = this.parseCompoundSelector();
                        // Type 26 wraps the next compound in a ChildCombinator, 27 in a
                        // SiblingCombinator and 28 in a SumExpression.
                        part = next == null ? null : new ChildCombinator(next);
                        break;

                    case 27:
                        if (this.expect(27) == null)
                        {
                            part = null;
                            break;
                        }

                        this.skipWhitespace();
                        next = this.parseCompoundSelector();
                        part = next == null ? null : new SiblingCombinator(next);
                        break;

                    case 28:
                        if (this.expect(28) == null)
                        {
                            part = null;
                            break;
                        }

                        this.skipWhitespace();
                        next = this.parseCompoundSelector();
                        part = next == null ? null : new SumExpression(next);
                        break;

                    default:
                        part = null;
                        break;
                }

                if (part != null)
                {
                    ListUtils.addAndGetIndex(parts, part);
                    continue;
                }

                // A combinator without a valid compound after it invalidates the whole selector.
                parts = null;
                break;
            }

            if (parts == null)
            {
                return null;
            }

            if (parts.size() > 0)
            {
                // If the first compound carries a pseudo-element while combinators follow it, the
                // selector is rejected.
                if (first.allowsNesting())
                    return null;

                // Only the last compound selector may carry a pseudo-element.
                for (; index < parts.size() - 1; ++index)
                {
                    if (((AbstractPart) parts.get(index)).getOwner().allowsNesting())
                        return null;
                }

                // The ChainedExpression keeps the first compound and then the combinator parts in
                // source order.
                return new ChainedExpression(first, parts);
            }

            // With no combinators, the single compound selector is the result.
            return first;
        }
        else
        {
            return null;
        }
    }

    /**
     * Reads an optional namespace prefix and returns the filter to use, or null on failure. A type
     * 0 or 20 token followed by type 25 consumes both tokens. A leading type 25 consumes one token
     * and gives PipePrefixFilter. Without type 25 as the next token, nothing is consumed and the
     * given default comes back.
     */
    public final StringFilter parseNamespacePrefix(StringFilter namespace)
    {
        int type = this.currentType();
        // Any other token type here cannot start a type or attribute name, so null is returned.
        if (type != 0 && type != 20)
        {
            if (type == 25)
            {
                this.advance();
                return PipePrefixFilter.INSTANCE;
            } else
            {
                return null;
            }
        } else
        {
            if (this.peekNextType() == 25)
            {
                // A type-0 prefix is looked up in the style sheet, and an unknown prefix fails the
                // selector. A type-20 prefix gives AnyNamespaceSelector.
                if (this.currentType() == 0)
                {
                    String prefix = this.current().getText();
                    namespace = this.styleSheet.getStyle(prefix);
                    if (namespace == null)
                    {
                        return null;
                    }
                } else
                {
                    namespace = AnyNamespaceSelector.INSTANCE;
                }

                this.advance();
                this.advance();
            }

            return namespace;
        }
    }

    /**
     * One-token lookahead; it reports 37 when the next position is beyond the list.
     */
    public final int peekNextType()
    {
        return this.position + 1 < this.tokens.getCount() ? this.tokens.get(this.position + 1).getType() : 37;
    }

    public final CssToken current()
    {
        // Past the end, a synthetic empty token of type 37 is returned, so callers can read its
        // text and type without a null check.
        return this.position < this.tokens.getCount() ? this.tokens.get(this.position) : new CssToken("", 37);
    }

    public final void skipWhitespace()
    {
        // Consumes at most one type-18 token; it does not loop.
        if (this.currentType() == 18)
        {
            this.advance();
        }

    }

    /**
     * Parses an element type selector, optionally with a namespace prefix. The style sheet's
     * default namespace is used when no prefix is written. Type 0 gives a NamedReference2 and type
     * 20 gives a WildcardTypeMatcher. For example, tokens (0 "svg")(25)(0 "rect") resolve "svg"
     * through getStyle and name the element from "rect".
     */
    public final AbstractChartStyle parseTypeSelector()
    {
        // A prefix that fails to resolve returns null before any name is read.
        StringFilter namespace = this.parseNamespacePrefix(this.styleSheet.getDefaultStyle());
        if (namespace == null)
        {
            return null;
        }

        int type = this.currentType();
        if (type != 0)
        {
            if (type != 20)
            {
                return null;
            }
            else
            {
                this.advance();
                return new WildcardTypeMatcher(namespace);
            }
        }

        CssToken token = this.current();
        this.advance();
        // The name goes through Text2.toUpperCaseChars before it is stored.
        String name = Text2.toUpperCaseChars(token.getText());
        return new NamedReference2(namespace, name);
    }

    public final AbstractChartStyle parseIdSelector()
    {
        // A type-7 token's text becomes the id; no case conversion is applied.
        CssToken token = this.expect(7);
        IdSelector selector;
        if (token == null)
        {
            selector = null;
        } else
        {
            selector = new IdSelector(token.getText());
        }

        return selector;
    }

    public final ClassSelector parseClassSelector()
    {
        // A type-6 token's text becomes the class name, again without case conversion.
        CssToken token = this.expect(6);
        ClassSelector selector;
        if (token == null)
        {
            selector = null;
        } else
        {
            selector = new ClassSelector(token.getText());
        }

        return selector;
    }

    /**
     * Parses a bracketed attribute test that starts at type 12 and must close with type 13. Unlike
     * type selectors, an attribute without a prefix defaults to PipePrefixFilter. The attribute
     * name is case-converted like element names. Types 30 to 35 pick one of six comparison
     * selectors. A bare name followed straight by type 13 gives a BracketedReference.
     */
    public final AbstractChartStyle parseAttributeSelector()
    {
        if (this.expect(12) == null)
        {
            return null;
        }
        else
        {
            this.skipWhitespace();
            StringFilter namespace = this.parseNamespacePrefix(PipePrefixFilter.INSTANCE);
            if (namespace == null)
            {
                return null;
            }

            CssToken nameToken = this.expect(0);
            if (nameToken == null)
            {
                return null;
            }

            this.skipWhitespace();
            String name = Text2.toUpperCaseChars(nameToken.getText());
            int type = this.currentType();
            VersionedNode selector;
            switch (type)
            {
                // After an operator, the value must be a type-0 or type-14 token. Otherwise the
                // selector stays null and the parse fails whatever follows.
                case 30:
                case 31:
                case 32:
                case 33:
                case 34:
                case 35:
                {
                    int operator = this.currentType();
                    this.advance();
                    this.skipWhitespace();
                    CssToken valueToken = this.current();
                    int valueType = valueToken.getType();
                    String value;
                    if (valueType == 0 || valueType == 14)
                    {
                        this.advance();
                        value = valueToken.getText();
                    } else
                    {
                        value = null;
                    }

                    selector = null;
                    if (value != null)
                    {
                        this.skipWhitespace();
                        switch (operator)
                        {
                            case 30:
                                selector = new AttributeSelector(namespace, name, value);
                                break;

                            case 31:
                                selector = new AttributePrefixSelector2(namespace, name, value);
                                break;

                            case 32:
                                selector = new EndsWithSelector(namespace, name, value);
                                break;

                            case 33:
                                selector = new AttributeContainsSelector(namespace, name, value);
                                break;

                            case 34:
                                selector = new AttributeWordSelector(namespace, name, value);
                                break;

                            case 35:
                                selector = new AttributePrefixSelector(namespace, name, value);
                                break;

                            default:
                                selector = null;
                        }
                    }
                    break;
                }

                case 13:
                    // This case does not consume the type-13 token; the expect below does.
                    selector = new BracketedReference(namespace, name);
                    break;

                default:
                    selector = null;
                    break;
            }

            // The closing type 13 is required in every branch, so a valid selector is still
            // discarded if it is missing.
            return this.expect(13) == null ? null : selector;
        }
    }

    /**
     * Parses a pseudo-element name. Indices 0 to 3 map to kinds 1, 2, 4 and 3, so first-line
     * becomes kind 4 and first-letter becomes kind 3. Any other name returns null after the
     * identifier has been consumed.
     */
    public final AbstractChartStyle parsePseudoElement()
    {
        CssToken token = this.expect(0);
        if (token == null)
        {
            return null;
        }
        else
        {
            String name = Text2.toUpperCaseChars(token.getText());
            int kind;
            switch (PSEUDO_CLASS_NAMES.indexOf(name))
            {
                case 0:
                    kind = 1;
                    break;

                case 1:
                    kind = 2;
                    break;

                case 2:
                    kind = 4;
                    break;

                case 3:
                    kind = 3;
                    break;

                default:
                    return null;
            }

            // The stored name is the case-converted text, and ElementSelector.toText prints that
            // text.
            return new ElementSelector(kind, name);
        }
    }

    /**
     * Entered at a type-15 token. There are three branches. A second type 15 leads to a
     * pseudo-element. A type-23 function token collects argument tokens up to type 9 and
     * dispatches on the function name. A type-0 identifier is either one of the four
     * pseudo-element names written with a single colon, or one of the pseudo-classes at indices 9
     * to 17.
     */
    public final AbstractChartStyle parsePseudoClass()
    {
        if (this.expect(15) == null)
        {
            return null;
        }
        else
        {
            int type = this.currentType();
            if (type != 0)
            {
                if (type != 15)
                {
                    if (type != 23)
                    {
                        return null;
                    }
                    else
                    {
                        CssToken function = this.expect(23);
                        if (function == null)
                        {
                            return null;
                        }
                        else
                        {
                            // Whitespace straight after the function token is dropped before the
                            // arguments are collected.
                            this.skipWhitespace();
                            ElementList7 arguments = new ElementList7();

                            // A single whitespace token is kept only when it follows another token.
                            boolean afterToken;
                            argumentLoop:
                            while (true)
                            {
                                afterToken = false;

                                while (this.currentType() != 9 && this.currentType() != 37)
                                {
                                    if (this.currentType() == 18)
                                    {
                                        // This rejects two type-18 tokens in a row. For example,
                                        // tokens (2n)(18)(18) add "2n" and the first whitespace,
                                        // reset the flag, then return null on the second. A single
                                        // whitespace before type 9 stays in the argument list.
                                        if (!afterToken)
                                        {
                                            return null;
                                        }

                                        arguments.add(this.current());
                                        this.advance();
                                        continue argumentLoop;
                                    }

                                    arguments.add(this.current());
                                    this.advance();
                                    afterToken = true;
                                }

                                // Reaching the end of input without a type-9 token fails the
                                // parse.
                                if (this.expect(9) == null)
                                {
                                    return null;
                                }

                                String functionName = function.getText();
                                switch (PSEUDO_CLASS_NAMES.indexOf(Text2.toUpperCaseChars(functionName)))
                                {
                                    case 4:
                                    {
                                        // The lang argument is read as text from the collected
                                        // tokens, and null means the argument was not acceptable.
                                        String language = (new LangArgumentReader(arguments)).readText();
                                        if (language != null)
                                        {
                                            return new LangPseudoClass(language);
                                        }

                                        return null;
                                    }

                                    case 5:
                                    {
                                        // The collected tokens go to NthExpressionParser, and the
                                        // same pattern parse serves cases 5 to 8; null from it
                                        // fails the selector.
                                        NthPattern pattern = (new NthExpressionParser(arguments)).parse();
                                        if (pattern != null)
                                        {
                                            return new NthChildSelector(pattern);
                                        }

                                        return null;
                                    }

                                    case 6:
                                    {
                                        NthPattern pattern = (new NthExpressionParser(arguments)).parse();
                                        if (pattern != null)
                                        {
                                            return new NthLastChildSelector(pattern);
                                        }

                                        return null;
                                    }

                                    case 7:
                                    {
                                        NthPattern pattern = (new NthExpressionParser(arguments)).parse();
                                        if (pattern != null)
                                        {
                                            return new NthOfTypeSelector(pattern);
                                        }

                                        return null;
                                    }

                                    case 8:
                                    {
                                        NthPattern pattern = (new NthExpressionParser(arguments)).parse();
                                        if (pattern != null)
                                        {
                                            return new NthLastOfTypeSelector(pattern);
                                        }

                                        return null;
                                    }

                                    default:
                                        return null;
                                }
                            }
                        }
                    }
                } else
                {
                    this.advance();
                    return this.parsePseudoElement();
                }
            } else
            {
                // Pseudo-elements may also be written with a single colon.
                int index = PSEUDO_CLASS_NAMES.indexOf(Text2.toUpperCaseChars(this.current().getText()));
                // The identifier is not consumed here because parsePseudoElement expects it and
                // consumes it itself.
                if (index == 0 || index == 1 || index == 2 || index == 3)
                {
                    return this.parsePseudoElement();
                }

                CssToken token = this.expect(0);
                if (token != null)
                {
                    switch (PSEUDO_CLASS_NAMES.indexOf(Text2.toUpperCaseChars(token.getText())))
                    {
                        case 9:
                            return new RootSelector();

                        case 10:
                            return new EmptyPseudoClass();

                        case 11:
                            // first-child, last-child, first-of-type and last-of-type reuse the
                            // nth selectors with a fixed NthPattern(0, 1).
                            return new NthChildSelector(new NthPattern(0, 1));

                        case 12:
                            return new NthLastChildSelector(new NthPattern(0, 1));

                        case 13:
                            return new NthOfTypeSelector(new NthPattern(0, 1));

                        case 14:
                            return new NthLastOfTypeSelector(new NthPattern(0, 1));

                        case 15:
                            return new OnlyChildSelector();

                        case 16:
                            return new OnlyOfTypeSelector();

                        case 17:
                            return new LinkSelector();

                        default:
                            break;
                    }
                }

                // Unknown names and tokens that are not identifiers end here. The identifier, if
                // present, has already been consumed.
                return null;
            }
        }
    }

    /**
     * Parses one simple component that can follow or stand in for a type selector, choosing the
     * parser by the current token type. Type 24 opens a negation, which is handled below the
     * switch.
     */
    public final AbstractChartStyle parseSelectorComponent()
    {
        switch (this.currentType())
        {
            case 6:
                return this.parseClassSelector();

            case 7:
                return this.parseIdSelector();

            case 12:
                return this.parseAttributeSelector();

            case 15:
                return this.parsePseudoClass();

            case 24:
                break;

            default:
                return null;
        }

        // Negation: the argument is a single simple selector that is not a pseudo-element.
        if (this.expect(24) == null)
        {
            return null;
        }

        this.skipWhitespace();
        int type = this.currentType();
        AbstractChartStyle inner;
        // The negated selector may be a type selector, an attribute, a pseudo-class, a class or an
        // id. A nested type 24 is not in the list, so a negation inside a negation fails.
        if (type == 0 || type == 20 || type == 25)
        {
            inner = this.parseTypeSelector();
        } else if (type == 12)
        {
            inner = this.parseAttributeSelector();
        } else if (type == 15)
        {
            inner = this.parsePseudoClass();
        } else if (type == 6)
        {
            inner = this.parseClassSelector();
        } else if (type == 7)
        {
            inner = this.parseIdSelector();
        } else
        {
            inner = null;
        }

        if (inner == null)
        {
            return null;
        }

        // A pseudo-element is not allowed inside a negation.
        if (inner instanceof ElementSelector)
        {
            return null;
        }

        this.skipWhitespace();
        // Optional whitespace is followed by a required type-9 token that closes the negation.
        if (this.expect(9) == null)
        {
            return null;
        }

        return new NotSelector(inner);
    }

    /**
     * Parses one compound selector. It starts with a type selector when the token is type 0, 20 or
     * 25, and with a simple component otherwise. It then takes more components until a combinator,
     * type 18 or the end. The parts are nested from the right, so [first, c1, c2] becomes
     * CompoundSelector(first, CompoundSelector(c1, c2)).
     */
    public final ChildSelector parseCompoundSelector()
    {
        AbstractChartStyle first;
        int type = this.currentType();
        if (type != 0 && type != 20 && type != 25)
        {
            first = this.parseSelectorComponent();
        } else
        {
            first = this.parseTypeSelector();
        }

        if (first == null)
        {
            return null;
        } else
        {
            ArrayList components = new ArrayList();

            while (this.currentType() != 28 && this.currentType() != 26 && this.currentType() != 27
                && this.currentType() != 18 && this.currentType() != 37)
            {
                int next = this.currentType();
                // Only tokens that can begin a component are accepted here.
                if (next == 6 || next == 7 || next == 12 || next == 15 || next == 24)
                {
                    AbstractChartStyle component = this.parseSelectorComponent();
                    if (component != null)
                    {
                        ListUtils.addAndGetIndex(components, component);
                        continue;
                    }
                }

                // A component that fails to parse, or an unexpected token type, invalidates the
                // compound selector.
                components = null;
                break;
            }

            if (components == null)
            {
                return null;
            } else
            {
                if (components.size() == 0)
                {
                    return first;
                } else
                {
                    // The first selector is put at the front so that the right-nested fold below
                    // covers it too.
                    components.add(0, first);
                    ChildSelector result = (ChildSelector) components.get(components.size() - 1);

                    for (int index = components.size() - 2; index >= 0; --index)
                    {
                        AbstractChartStyle component = (AbstractChartStyle) components.get(index);
                        // Only the last part may be a pseudo-element; one found earlier rejects
                        // the compound.
                        if (component instanceof ElementSelector)
                        {
                            return null;
                        }

                        result = new CompoundSelector(component, result);
                    }

                    return result;
                }
            }
        }
    }

    public final int currentType()
    {
        // Returns 37 past the end of the list, and the parsing loops use 37 as their end marker.
        return this.position < this.tokens.getCount() ? this.tokens.get(this.position).getType() : 37;
    }
}

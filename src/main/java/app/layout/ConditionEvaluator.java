/*
 * Evaluates a condition of the form secondary, operator, tertiary against a document and yields a
 * BooleanLiteral or a FormulaError. evaluate first checks the parts in a fixed order. It then
 * resolves each operand as a quoted literal, a bookmark's text or a parsed expression. If either
 * side ends up as text it compares strings, using wildcard matching for = and <> when the right
 * side has ? or *. Otherwise it compares numbers. compare and isEqualOp re-read the operator from
 * the condition on every call.
 */
package app.layout;

import app.core.CharUtil;
import app.core.RegexUtils;
import app.core.Formatter;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;

public final class ConditionEvaluator {
    /**
     * The index order matters: isOperator and compare rely on 0 being =, 1 <>, 2 >, 3 <, 4 >= and
     * 5 <=.
     */
    public static final StringIndexMap OPERATORS = new StringIndexMap("=", "<>", ">", "<", ">=", "<=");

    public TextSource condition;
    /**
     * Built from docField; used to look up bookmarks and to parse operands that are not literals.
     */
    public BookmarkLocator resolver;

    public ConditionEvaluator(ContentNode2 docField, TextSource condition) {
        this.condition = condition;
        this.resolver = new BookmarkLocator(docField);
    }

    public static String wildcardToRegex(String pattern, String text) {
        StringBuilder builder = new StringBuilder();
        builder.append("\\A");
        String wildcardIndexString = pattern;
        int length = wildcardIndexString.length();
        int wildcardIndex = wildcardIndexString.indexOf('*');

        if (wildcardIndex > 0 && wildcardIndex < length - 1) {
            int prefixLength = text.length();
            // If the text length equals the star's index, replaceChar turns * into ?. For example,
            // pattern ab*d against text ab becomes ab?d.
            if (prefixLength == wildcardIndex) {
                wildcardIndexString = Text2.replaceChar(wildcardIndexString, '*', '?');
            } else {
                // A star in the second-to-last position drops the final pattern character, so ab*d
                // becomes ab*.
                if (wildcardIndex == length - 2) {
                    wildcardIndexString = Text2.left(wildcardIndexString, length - 1);
                } else {
                    prefixLength = text.length();
                    if (wildcardIndex == prefixLength - 1) {
                        wildcardIndexString = Text2.left(wildcardIndexString, wildcardIndex + 1);
                    } else {
                        // When the star is past index 1, removeRange starts just after the star
                        // with the smaller of the characters after the star and the star's index.
                        // For example, abc*defgh has the star at 3 with 5 characters after it,
                        // giving 3.
                        if (wildcardIndex > 1) {
                            prefixLength = wildcardIndexString.length() - 1 - wildcardIndex;
                            if (prefixLength > wildcardIndex) {
                                prefixLength = wildcardIndex;
                            }
                            wildcardIndexString = Text2.removeRange(wildcardIndexString, wildcardIndex + 1, prefixLength);
                        } else {
                            prefixLength = text.length();
                            int suffixLength = wildcardIndexString.length();
                            // When the star is at index 1, the count works out to pattern length
                            // minus text length, raised to 1 if not positive. For example, a*bcde
                            // (6) against axyz (4) gives 2.
                            prefixLength = suffixLength - wildcardIndex - 1 - (prefixLength - wildcardIndex - 1);
                            if (prefixLength <= 0) {
                                prefixLength = 1;
                            }
                            wildcardIndexString = Text2.removeRange(wildcardIndexString, wildcardIndex + 1, prefixLength);
                        }
                    }
                }
            }
        }

        boolean doAppendReluctant = true;
        boolean breakLoop = false;
        int i = 0;

        while (true) {
            if (i < wildcardIndexString.length()) {
                // wildcardIndex is reused here to hold the current character's code.
                wildcardIndex = wildcardIndexString.charAt(i);

                if (wildcardIndex != '*') {
                    if (wildcardIndex == '?') {
                        builder.append('.');
                    } else {
                        Formatter.appendNonNull(builder, "\\u");
                        Formatter.appendNonNull(builder, CharUtil.toHexString((char) wildcardIndex));
                    }
                } else {
                    if (doAppendReluctant) {
                        Formatter.appendNonNull(builder, ".*");
                        doAppendReluctant = false;
                    } else {
                        Formatter.appendNonNull(builder, "\\u");
                        Formatter.appendNonNull(builder, CharUtil.toHexString((char) wildcardIndex));
                    }

                    // Compared with the length of the pattern as passed in
                    breakLoop = i == length - 1;
                }

                i++;
                // The loop ends when every character is consumed, or when a star sits at the last
                // index of the pattern as passed in; \z then closes the regex.
                if (!breakLoop) {
                    continue;
                }
            }

            Formatter.appendNonNull(builder, "\\z");

            return builder.toString();
        }
    }

    /**
     * Returns true only for one of the six entries in OPERATORS.
     */
    public static boolean isOperator(String name) {
        int pos = OPERATORS.indexOf(name);

        return pos == 0 || pos == 1 || pos == 2 || pos == 3 || pos == 4 || pos == 5;
    }

    public final boolean isEqualOp() throws Exception {
        return "=".equals(condition.getPrimary());
    }

    /**
     * The checks run in this order: a missing left operand is an error; a missing operator yields
     * true; an unknown operator is an error; a missing right operand is an error.
     */
    public static AbstractValue evaluate(ContentNode2 docField, TextSource condition) throws Exception {
        boolean match = true;
        ConditionEvaluator evaluator = new ConditionEvaluator(docField, condition);

        if (condition.getSecondary() == null) {
            return new FormulaError("Error! Missing test condition.");
        }

        if (condition.getPrimary() == null) {
            return new BooleanLiteral(true);
        }

        if (!isOperator(evaluator.condition.getPrimary())) {
            return new FormulaError("Error! Unknown op code for conditional.");
        }
        if (condition.getTertiary() == null) {
            return new FormulaError("Error! Missing second part of test condition.");
        }

        AbstractValue leftType;
        AbstractValue rightType;

        // Literal operands become ExternalNameRef text. Non-literal ones are looked up as
        // bookmarks or parsed, giving four combinations.
        boolean wrapped1 = Parse.isLiteral(condition.getSecondary());
        boolean wrapped2 = Parse.isLiteral(condition.getTertiary());

        if (wrapped1 && wrapped2) {
            leftType = new ExternalNameRef(condition.getSecondary());
            rightType = new ExternalNameRef(condition.getTertiary());
        } else {
            if (wrapped1) {
                leftType = new ExternalNameRef(condition.getSecondary());
                // lookupValue returns null for an unknown bookmark. resultOrText below then falls
                // back to the operand text.
                rightType = evaluator.lookupValue(condition.getTertiary());
            } else {
                if (wrapped2) {
                    leftType = evaluator.lookupValue(condition.getSecondary());
                    // If the left bookmark is found, the right literal stays text. If it is not
                    // found, both sides are unquoted and parsed, the left as inline and the right
                    // as an element.
                    if (leftType != null) {
                        rightType = new ExternalNameRef(condition.getTertiary());
                    } else {
                        leftType = HtmlParser.parseInline(evaluator.resolver, Parse.unquote(condition.getSecondary()));
                        rightType = HtmlParser.parseElement(evaluator.resolver, Parse.unquote(condition.getTertiary()));
                    }
                } else {
                    leftType = HtmlParser.parseBlock(evaluator.resolver, Parse.unquote(condition.getSecondary()));
                    rightType = HtmlParser.parseBlock(evaluator.resolver, Parse.unquote(condition.getTertiary()));
                }
            }
        }

        // A null, none or boolean result is replaced by the raw operand text, which sends the
        // comparison down the string path.
        AbstractValue left1 = resultOrText(leftType, condition.getSecondary());
        AbstractValue right1 = resultOrText(rightType, condition.getTertiary());

        if (left1 instanceof ExternalNameRef || right1 instanceof ExternalNameRef) {
            String left2 = left1.getString();
            String right2 = right1.getString();
            String left3 = Parse.unquote(left2);
            String right3 = Parse.unquote(right2);

            boolean fullCaseInsensitive = true;
            // Wildcards apply only to = and <>. The other operators compare strings in locale
            // order against 0. For example, apple < banana gives a negative compareLocale result,
            // and < tests it against 0.0 as true.
            if (!evaluator.isEqualOp() && !"<>".equals(evaluator.condition.getPrimary())) {
                fullCaseInsensitive = false;
            }

            boolean isWildcard = true;
            // Only the right operand is treated as a pattern.
            if (right3.indexOf('?') == -1 && right3.indexOf('*') == -1) {
                isWildcard = false;
            }

            if (fullCaseInsensitive && isWildcard) {
                String regex = wildcardToRegex(right3, left3);
                boolean matched = new RegexUtils(regex).matches(left3);
                // With =, the match is true when the regex matches; with <>, it is true when the
                // regex does not match. For example, left abcd and right ab* give true for = and
                // false for <>.
                match = matched == evaluator.isEqualOp();
            } else {
                match = evaluator.compare(StringUtils.compareLocale(left3, right3), 0.0);
            }
        } else {
            // If neither side is text, both operands are compared through getNumber.
            match = evaluator.compare(left1.getNumber(), right1.getNumber());
        }

        return new BooleanLiteral(match);
    }

    /**
     * Wraps the text as an ExternalNameRef whenever the value is null, none or a BooleanLiteral;
     * otherwise returns the value unchanged.
     */
    public static AbstractValue resultOrText(AbstractValue value, String text) {
        if (value == null || value.isNone() || (value instanceof BooleanLiteral)) {
            return new ExternalNameRef(text);
        }

        return value;
    }

    /**
     * Throws IllegalArgumentException for an operator outside the six. evaluate checks isOperator
     * before it can reach this method.
     */
    public final boolean compare(double left, double right) throws Exception {
        boolean result;

        switch (OPERATORS.indexOf(condition.getPrimary())) {
            case 0:
                result = left == right;
                break;
            case 1:
                result = left != right;
                break;
            case 2:
                result = left > right;
                break;
            case 3:
                result = left < right;
                break;
            case 4:
                result = left >= right;
                break;
            case 5:
                result = left <= right;
                break;
            default:
                throw new IllegalArgumentException();
        }

        return result;
    }

    /**
     * Returns the text of the bookmark range named str in the resolver's document, or null when
     * there is no such bookmark.
     */
    public final AbstractValue lookupValue(String str) throws Exception {
        BookmarkRange doc = BidiUtil.findRange(resolver.getDocument(), str);

        if (doc != null) {
            return new ExternalNameRef(doc.getTextBetween(true));
        }
        return null;
    }
}

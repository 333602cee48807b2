/*
 * Parses a token list holding an an+b expression into NthPattern(step, offset). Accepted tokens
 * are joined into one string, with whitespace tokens as single spaces. The string is trimmed of
 * spaces, lower-cased and matched against even, odd, a form with n, or a plain integer. Any
 * failure returns null.
 */
package app.layout;

import app.core.CharUtil;
import app.core.Formatter;
import app.core.StringUtils;
import app.core.Text2;

public final class NthExpressionParser {
    public ElementList7 tokens;

    public NthExpressionParser(ElementList7 tokens) {
        this.tokens = tokens;
    }

    public final NthPattern parse() {
        if (tokens == null || tokens.getCount() == 0) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < tokens.getCount(); i++) {
            // Types 0, 2, 4, 28 and 29 contribute their text, type 18 contributes one space, and
            // any other type rejects the whole expression.
            switch (tokens.get(i).getType()) {
                case 0:
                case 2:
                case 4:
                case 28:
                case 29:
                    break;
                case 18:
                    builder.append(' ');
                    continue;
                default:
                    return null;
            }
            Formatter.appendNonNull(builder, tokens.get(i).getText());
        }
        // Trimming removes spaces from whitespace tokens at either end, so " odd " still matches.
        int leadingSpaces = 0;
        for (int i2 = 0; i2 < builder.length(); i2++) {
            if (builder.charAt(i2) != ' ') {
                break;
            }
            leadingSpaces++;
        }
        if (leadingSpaces > 0) {
            builder.delete(0, 0 + leadingSpaces);
        }
        int trailingSpaces = 0;
        for (int i3 = builder.length() - 1; i3 >= 0; i3--) {
            if (builder.charAt(i3) != ' ') {
                break;
            }
            trailingSpaces++;
        }
        if (trailingSpaces > 0) {
            builder.delete(builder.length() - trailingSpaces, (builder.length() - trailingSpaces) + trailingSpaces);
        }
        // Lower-casing lets EVEN, Odd and 2N+1 match.
        String normalized = Text2.toLowerCaseChars(builder.toString());
        if (normalized.length() == 0) {
            return null;
        }
        if ("even".equals(normalized)) {
            return new NthPattern(2, 0);
        }
        if ("odd".equals(normalized)) {
            return new NthPattern(2, 1);
        }
        // Splits at the first n: the text before it (afterOnly) is the step and the text after it
        // (afterMulti) is the offset. "2n+1" gives NthPattern(2, 1). "-n+3" gives step -1, because
        // a lone sign with allowEmpty yields the sign. "n" gives step 1 and offset 0.
        int nPos = normalized.indexOf('n');
        if (nPos >= 0) {
            String afterOnly = normalized.substring(0, nPos + 0);
            String afterMulti = normalized.substring(nPos + 1);
            int afterOffset = 1;
            if (afterOnly.length() > 0) {
                afterOffset = parseInteger(afterOnly, false, true);
            }
            if (afterOffset == Integer.MIN_VALUE) {
                return null;
            }
            int offset = 0;
            if (afterMulti.length() > 0) {
                offset = parseInteger(afterMulti, true, false);
            }
            if (offset == Integer.MIN_VALUE) {
                return null;
            }
            return new NthPattern(afterOffset, offset);
        }
        // Without an n, a plain integer such as "5" gives NthPattern(0, 5).
        int atOnly = parseInteger(normalized, false, false);
        if (atOnly != Integer.MIN_VALUE) {
            return new NthPattern(0, atOnly);
        }
        return null;
    }

    /**
     * Returns Integer.MIN_VALUE on failure. allowPlusSign only turns on skipping spaces before and
     * after the sign; a leading + or - is accepted either way. allowEmpty lets a lone sign return
     * 1 or -1. For example ("+ 3", true, false) gives 3, while ("+ 3", false, false) fails on the
     * space.
     */
    public static int parseInteger(String text, boolean allowPlusSign, boolean allowEmpty) {
        int index = 0;
        if (allowPlusSign) {
            while (index < text.length() && text.charAt(index) == ' ') {
                index++;
            }
        }
        if (index >= text.length()) {
            return Integer.MIN_VALUE;
        }
        int sign = 1;
        if (text.charAt(index) == '+') {
            index++;
        } else if (text.charAt(index) == '-') {
            sign = -1;
            index++;
        }
        if (allowPlusSign) {
            while (index < text.length() && text.charAt(index) == ' ') {
                index++;
            }
        }
        if (index >= text.length()) {
            return allowEmpty ? sign : Integer.MIN_VALUE;
        }
        String numText = text.substring(index);
        if (StringUtils.isAllDigits(numText)) {
            int value = CharUtil.parseDigits(numText);
            // A negative result from parseDigits counts as failure.
            if (value >= 0) {
                return value * sign;
            }
        }
        return Integer.MIN_VALUE;
    }
}

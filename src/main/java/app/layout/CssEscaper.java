/*
 * Converts between raw text and CSS source form: unescape decodes backslash escapes, escapeString
 * prepares text for a quoted string with a chosen delimiter, and escapeIdentifier prepares text
 * for use as an identifier. A hex escape may be ended by one whitespace character. The escapers
 * therefore insert a space when the next character could be read as more hex, and unescape
 * consumes one whitespace character after a hex run. Decoded code points go through decodeEscape,
 * which turns unusable values into U+FFFD. Each escaper creates a builder only at the first
 * character that needs escaping and otherwise returns its input unchanged.
 */
package app.layout;

import app.core.CharUtil;
import app.core.Formatter;
import app.core.StringUtils;
import app.core.Text2;
import app.core.Utf16;

public final class CssEscaper {
    public static String unescape(String source, boolean newlines) {
        if (!StringUtils.hasText(source)) {
            return source;
        }

        // Text with no backslash is returned as it is, without creating any builder.
        int escapeIndex = source.indexOf('\\');
        if (escapeIndex < 0) {
            return source;
        }

        StringBuilder result = new StringBuilder();
        StringBuilder pending = new StringBuilder();
        // 0: plain text, 1: after a backslash, 2: after an escaped CR, 3: reading a hex escape
        int state = 0;

        for (int index = 0; index < source.length(); ++index) {
            char c = source.charAt(index);

            switch (state) {
                case 0:
                    if (c == '\\') {
                        state = 1;
                    } else {
                        result.append(c);
                    }
                    break;

                // With newlines set, a backslash before \n or \f is a line continuation and both
                // characters are dropped, while a backslash before \r moves to state 2. Without
                // newlines, the escaped character is kept literally.
                case 1:
                    if (StringUtils.isHexDigit(c)) {
                        pending.append(c);
                        state = 3;
                    } else if (c == '\r' && newlines) {
                        state = 2;
                    } else {
                        if (c != '\n' && c != '\f' || !newlines) {
                            result.append(c);
                        }
                        state = 0;
                    }
                    break;

                // Each \n after an escaped \r is dropped. The first other character is appended
                // and returns to plain text, and a backslash starts a new escape.
                case 2:
                    if (c != '\\') {
                        if (c != '\n') {
                            result.append(c);
                            state = 0;
                        }
                    } else {
                        state = 1;
                    }
                    break;

                // Collects at most six hex digits, and the first non-digit or a seventh digit ends
                // the escape. Example: "\41 B" collects "41", the space is consumed as the
                // terminator and not output, then B is appended after the decoded character.
                case 3:
                    if (pending.length() < 6 && StringUtils.isHexDigit(c)) {
                        pending.append(c);
                    } else {
                        Formatter.appendNonNull(result, decodeEscape(pending.toString()));
                        pending.setLength(0);
                        if (c == ' ' || c == '\t' || c == '\r' || c == '\n' || c == '\f') {
                            state = 0;
                        } else if (c == '\\') {
                            state = 1;
                        } else {
                            result.append(c);
                            state = 0;
                        }
                    }
                    break;
            }
        }

        // An escape still open at the end of input is decoded here. A lone trailing backslash is
        // dropped, since state 1 appends nothing.
        if (pending.length() > 0) {
            Formatter.appendNonNull(result, decodeEscape(pending.toString()));
        }

        return result.toString();
    }

    public static String escapeString(String source, char delimiter) {
        StringBuilder builder = null;
        int index = 0;

        while (index < source.length()) {
            char c = source.charAt(index);
            // The backslash and the chosen delimiter get a plain backslash prefix. Line break
            // characters are written as hex escapes, because unescape treats a backslash before
            // them as a line continuation.
            boolean requiresEscape = c == '\\' || c == delimiter;
            boolean requiresNonNull = c == '\n' || c == '\r' || c == '\f';

            if (requiresEscape || requiresNonNull) {
                if (builder == null) {
                    builder = new StringBuilder();
                    // The builder starts with the unchanged prefix that comes before the first
                    // character needing escape.
                    builder.append(source, 0, index + 0);
                }

                builder.append('\\');
            }

            if (builder != null) {
                if (requiresNonNull) {
                    Formatter.appendNonNull(builder, CharUtil.escapeHexChar(c));

                    char next = (char) 0;
                    if (source.length() - 1 > index) {
                        next = source.charAt(index + 1);
                    }

                    // a following hex digit or space would otherwise be read as part of the escape
                    if (StringUtils.isHexDigit(next) || next == ' ') {
                        builder.append(' ');
                    }
                } else {
                    builder.append(c);
                }
            }

            ++index;
        }

        return builder == null ? source : builder.toString();
    }

    /**
     * Zero, an invalid code point, or a lone surrogate value in the BMP all become U+FFFD. Any
     * other value becomes its UTF-16 string, which is two chars for a supplementary code point.
     */
    public static String decodeEscape(String escapeSequence) {
        int codePoint = CharUtil.firstCodePoint(escapeSequence);
        boolean invalid = !Utf16.isValidCodePoint(codePoint);
        boolean surrogate;
        if (!Utf16.isSupplementary(codePoint)) {
            char c = (char) codePoint;
            surrogate = Utf16.isHighSurrogate(c) || Utf16.isLowSurrogate(c);
        } else {
            surrogate = false;
        }

        if (codePoint != 0 && !invalid && !surrogate) {
            return Utf16.codePointToString(codePoint);
        }

        return "\uFFFD";
    }

    public static boolean needsEscape(String value) {
        StringUtils.hasText(value);
        return Text2.equalsNullSafe(value, escapeIdentifier(value));
    }

    public static String escapeIdentifier(String value) {
        if (!StringUtils.hasText(value)) {
            return value;
        }
        if ("-".equals(value)) {
            return "\\-";
        }

        StringBuilder builder = null;
        // A leading '-' is copied unchanged and checking starts at the next character, so "-1"
        // still has its digit escaped; a lone "-" is handled above.
        int index = value.charAt(0) == '-' ? 1 : 0;
        boolean afterHexEscape = false;
        boolean first = true;

        while (index < value.length()) {
            char c = value.charAt(index);
            boolean hex = StringUtils.isHexDigit(c);
            // digits and '-' are only safe after the first checked character
            boolean safe = c >= '\u0080' || StringUtils.isAsciiLetter(c) || c == '_'
                    || !first && (StringUtils.isDigitCode(c) || c == '-');
            if (!safe) {
                if (builder == null) {
                    builder = new StringBuilder();
                    builder.append(value, 0, index + 0);
                }

                builder.append('\\');
                afterHexEscape = false;
            }

            if (builder != null) {
                // Given the safe rule, an unsafe hex digit can only be a digit in first position.
                // It gets a hex escape rather than a backslash and the digit, since \1 would
                // itself read as a hex escape. Example: "1a" becomes a backslash, the hex form of
                // '1', a space, then 'a'.
                if (!safe && hex) {
                    Formatter.appendNonNull(builder, CharUtil.toHexEscape(c));
                } else {
                    if (afterHexEscape && hex) {
                        builder.append(' ');
                    }

                    builder.append(c);
                }
            }

            // Records whether a hex escape was just written, so that a following hex digit gets a
            // separating space.
            afterHexEscape = !safe && hex;
            ++index;
            first = false;
        }

        return builder == null ? value : builder.toString();
    }

    public static String quoteSingle(String value) {
        return escapeString(value, '\'');
    }

    public static String quoteDouble(String value) {
        return escapeString(value, '"');
    }
}

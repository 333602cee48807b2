package app.core;

import java.util.regex.Pattern;

/**
 * A compiled regular expression. The option bits follow the usual regex option numbering:
 * 1 ignore case, 2 multiline, 16 single line (dot matches newlines), 32 ignore pattern
 * whitespace; other bits change nothing here.
 */
public final class RegexUtils {
    public final Pattern pattern;

    public RegexUtils(String pattern) {
        this(pattern, 0);
    }

    public RegexUtils(String pattern, int options) {
        this.pattern = Pattern.compile(pattern, toFlags(options));
    }

    public static int toFlags(int options) {
        int flags = 0;
        if ((options & 1) != 0) {
            flags |= Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
        }
        if ((options & 2) != 0) {
            flags |= Pattern.MULTILINE;
        }
        if ((options & 16) != 0) {
            flags |= Pattern.DOTALL;
        }
        if ((options & 32) != 0) {
            flags |= Pattern.COMMENTS;
        }
        return flags;
    }

    /**
     * Replaces every match in the input; "$n" in the replacement stands for group n.
     */
    public final String replaceAll(String input, String replacement) {
        return pattern.matcher(input).replaceAll(replacement);
    }

    public static String replaceAll(String input, String pattern, String replacement) {
        return Pattern.compile(pattern).matcher(input).replaceAll(replacement);
    }

    /**
     * Within each match of pattern, replaces every match of innerPattern; text outside the
     * matches is kept. For example, comments can be blanked while their line breaks stay.
     */
    public static String replace(String input, String pattern, String innerPattern, String replacement) {
        Pattern inner = Pattern.compile(innerPattern);
        java.util.regex.Matcher outer = Pattern.compile(pattern).matcher(input);
        StringBuilder result = new StringBuilder(input.length());
        int last = 0;
        while (outer.find()) {
            result.append(input, last, outer.start());
            result.append(inner.matcher(outer.group()).replaceAll(java.util.regex.Matcher.quoteReplacement(replacement)));
            last = outer.end();
        }
        result.append(input, last, input.length());
        return result.toString();
    }

    /**
     * The first match of the pattern in the input; isFound tells whether there was one.
     */
    public static RegexMatch matchRegex(String input, String pattern) {
        return new RegexMatch(Pattern.compile(pattern), input);
    }

    /**
     * True when the pattern occurs anywhere in the input.
     */
    public final boolean matches(CharSequence input) {
        return pattern.matcher(input).find();
    }

    public static boolean matches(String input, String pattern) {
        return Pattern.compile(pattern).matcher(input).find();
    }

    /**
     * The first match in the input; isFound tells whether there was one.
     */
    public final RegexMatch match(String input) {
        return new RegexMatch(pattern, input);
    }

    /**
     * The first match at or after startIndex.
     */
    public final RegexMatch match(String input, int startIndex) {
        return new RegexMatch(pattern, input, startIndex);
    }

    public static RegexMatch match(String input, String pattern) {
        return new RegexMatch(Pattern.compile(pattern), input);
    }

    /**
     * Every match in the input, left to right and without overlap. After an empty match the
     * search goes on one character later.
     */
    public final ObjectList findAll(String input) {
        ObjectList result = new ObjectList();
        int start = 0;
        while (start <= input.length()) {
            RegexMatch m = new RegexMatch(pattern, input, start);
            if (!m.isFound()) {
                break;
            }
            result.addItem(m);
            int end = m.matcher.end();
            start = end > m.matcher.start() ? end : end + 1;
        }
        return result;
    }

    public static ObjectList findAll(String input, String pattern) {
        return new RegexUtils(pattern).findAll(input);
    }

    /**
     * Every match at or after startIndex, left to right and without overlap. After an empty match
     * the search goes on one character later.
     */
    public final MatchCollection matches(String input, int startIndex) {
        MatchCollection result = new MatchCollection();
        int start = startIndex;
        while (start <= input.length()) {
            RegexMatch m = new RegexMatch(pattern, input, start);
            if (!m.isFound()) {
                break;
            }
            result.add(m);
            int end = m.matcher.end();
            start = end > m.matcher.start() ? end : end + 1;
        }
        return result;
    }

    /**
     * The first match lying wholly between start and end.
     */
    public final RegexMatch matchRegion(String input, int start, int end) {
        return new RegexMatch(pattern, input, start, end - start);
    }

    /**
     * The pieces of the input between matches, trailing empty pieces included.
     */
    public final String[] split(String input) {
        return pattern.split(input, -1);
    }

    public final String replaceFirst(String input, String replacement) {
        return pattern.matcher(input).replaceFirst(replacement);
    }

    /**
     * The text with every regex metacharacter escaped, so it matches itself.
     */
    public static String escape(String text) {
        return RegexUtil.escapeRegex(text);
    }
}

/*
 * Builds the regular-expression fragments for a CSS tokenizer once, at class load, from a small
 * macro table. Each macro is stored under a "{name}" key after expanding the macros defined before
 * it. The public pattern fields are then produced by expanding against the same table, and every
 * stored value is already free of macro keys. Literal patterns and three integer settings are
 * assigned directly without expansion.
 */
package app.layout;

import app.core.IndexedMap;
import java.util.Map;

public final class CssPatterns {
    public static IndexedMap<String> macros;
    public static String identPattern;
    public static String atIdentPattern;
    public static String numPattern;
    public static String percentNumPattern;
    public static String dimensionPattern;
    public static int minLength;
    public static int maxLength;
    public static String classPattern;
    public static String idPattern;
    public static String hashPattern;
    public static String stringPattern;
    public static String whitespacePattern;
    public static String commentPattern;
    public static String nonNewlinePattern;
    public static String dotPattern;
    public static String starPattern;
    public static String urlPattern;
    public static int minOccurrence;
    public static String importantPattern;
    public static String notPattern;
    public static String plusPattern;
    public static String childPattern;
    public static String tildePattern;

    static {
        macros = new IndexedMap<>(true);
        // Order matters here. defineMacro expands only against the table as it stands, so a macro
        // can only refer to macros defined above it. A reference to a later macro would stay in
        // the regex as literal braces.
        defineMacro("nonascii", "[^\\x00-\\x7F]");
        defineMacro("num", "([-\\+]?([0-9]*\\.[0-9]+|[0-9]+))");
        defineMacro("w", "[ \\t\\r\\n\\f]");
        // Only exact keys such as {w} are replaced, so the regex quantifier {1,6} survives
        // expansion unchanged.
        defineMacro("unicode", "\\\\[0-9a-f]{1,6}(\\r\\n|{w})?");
        defineMacro("escape", "{unicode}|\\\\[^\\r\\n\\f0-9a-f]");
        defineMacro("nmchar", "([_a-z0-9-]|{nonascii}|{escape})");
        defineMacro("hashchar", "([0-9a-f]|{escape})");
        defineMacro("nmstart", "([_a-z]|{nonascii}|{escape})");
        defineMacro("name", "{nmchar}+");
        defineMacro("ident", "[-]?{nmstart}{nmchar}*");
        defineMacro("string1", "\"[^\"\\\\]*(?:\\\\.[^\"\\\\]*)*\"");
        defineMacro("string2", "'[^'\\\\]*(?:\\\\.[^'\\\\]*)*'");
        defineMacro("string", "({string1}|{string2})");
        identPattern = expandMacros("{ident}");
        atIdentPattern = expandMacros("@{ident}");
        numPattern = expandMacros("{num}");
        percentNumPattern = expandMacros("{num}%");
        // For "12px", the first group captures "12" and the last top-level group captures "px".
        // The expanded macros add nested groups, so the unit's group number is higher than 2.
        dimensionPattern = expandMacros("({num})({ident})");
        minLength = 1;
        maxLength = 4;
        classPattern = expandMacros("\\.{ident}");
        idPattern = expandMacros("#{ident}");
        hashPattern = expandMacros("#{hashchar}+");
        stringPattern = expandMacros("{string}");
        whitespacePattern = expandMacros("{w}+");
        commentPattern = "(?s)/\\*.*?\\*/|\\<!--|(//)?--\\>";
        nonNewlinePattern = "[^\\r\\n]";
        dotPattern = "\\.";
        starPattern = "\\*";
        // The argument is either a quoted string or, through the lazy .*?, the shortest text
        // before optional whitespace and the closing parenthesis.
        urlPattern = expandMacros("url\\({w}*({string}|.*?){w}*\\)");
        minOccurrence = 1;
        importantPattern = "!important";
        notPattern = ":not\\(";
        plusPattern = "\\+";
        childPattern = ">";
        tildePattern = "~";
    }

    public static void defineMacro(String name, String pattern) {
        // Braces are added here, so callers pass bare names while pattern texts refer to macros as
        // {name}.
        String key = "{" + name + "}";
        String expanded = expandMacros(pattern);
        macros.put(key, expanded);
    }

    public static String expandMacros(String text) {
        // A single pass is enough because each stored value was fully expanded when it was
        // defined. String.replace substitutes literally, so regex metacharacters in keys or values
        // need no quoting.
        for (Map.Entry<String, String> entry : macros) {
            text = text.replace(entry.getKey(), entry.getValue());
        }
        return text;
    }
}

package app.layout;

import java.util.regex.Pattern;

/**
 * Decides how a font family name is written in CSS. A name made of identifiers separated by
 * single spaces, such as Times New Roman, may stand unquoted; any other name (one starting with a
 * digit, holding a comma or quote, or with leading, trailing or double spaces) must be quoted.
 */
public final class CssFontNames {
    public static final Pattern UNQUOTED_NAME = Pattern.compile(
        "(?:" + CssPatterns.identPattern + ")(?: (?:" + CssPatterns.identPattern + "))*",
        Pattern.CASE_INSENSITIVE);

    public static boolean isUnquotedName(String name) {
        return name != null && UNQUOTED_NAME.matcher(name).matches();
    }
}

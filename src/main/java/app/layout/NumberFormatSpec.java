/*
 * Holds a number format code twice: rawCode as given and code as normalised, with setRawCode
 * updating both together. visible starts true.
 */
package app.layout;

import app.core.RegexUtils;
import app.core.StringUtils;

public final class NumberFormatSpec implements Cloneable {
    public String code;
    public boolean visible;
    public String rawCode;

    public NumberFormatSpec() {
        this.visible = true;
    }

    public static boolean isGeneral(String s) {
        // Blank text also counts as general.
        return !StringUtils.hasText(s) || StringUtils.equalsNormalized(s, "general");
    }

    public final String getCode() {
        return this.code;
    }

    /**
     * A shallow clone; with only strings and a boolean, the copy shares nothing that can change.
     */
    public final Object duplicate() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public final void setRawCode(String s) {
        this.rawCode = s;
        this.code = normalize(s);
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final String getRawCode() {
        return this.rawCode;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final NumberFormatSpec copy() {
        return (NumberFormatSpec)this.duplicate();
    }

    public static String normalize(String s) {
        if (!StringUtils.hasText(s)) {
            return s;
        } else {
            // A match returns the single form "general" before any stripping.
            if (StringUtils.equalsNormalized(s, "general") || StringUtils.equalsNormalized(s, "standard") || StringUtils.equalsNormalized(s, "estandar") || StringUtils.equalsNormalized(s, "standaard")) {
                return "general";
            }

            // Colour tags such as [Red] or [Color 3] and [#n] tags are removed, and a [$x-n] tag
            // keeps only its one symbol, so "[$$-409]0.00" becomes "$0.00".
            s = RegexUtils.replaceAll(s, "\\[([Bb]lack|[Ww]hite|[Rr]ed|[Gg]reen|[Bb]lue|[Yy]ellow|[Mm]agenta|[Cc]yan)\\]", "");
            s = RegexUtils.replaceAll(s, "\\[([Cc]olor \\d+)\\]", "");
            s = RegexUtils.replaceAll(s, "\\[(\\#\\d+)\\]", "");
            s = RegexUtils.replaceAll(s, "\\[\\$(\\S{1})-\\d+\\]", "$1");
            // Each ? becomes #, then every * together with the next character is removed.
            s = s.replace("?", "#");
            s = RegexUtils.replaceAll(s, "\\*.", "");
            // Only a bare @ is emptied, and the check runs before the _x removal, so "@_)" ends as
            // "@".
            if ("@".equals(s)) {
                s = "";
            }

            // Each _ and the character after it are dropped, so "0_)" becomes "0".
            s = RegexUtils.replaceAll(s, "_.", "");
            return s;
        }
    }
}

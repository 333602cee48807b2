/*
 * A settings entry tied to one character. contains accepts only the one-character string of that
 * symbol, lookup accepts strings that the built pattern matches fully, and nameFor and resolve
 * return the symbol as text whatever their argument.
 */
package app.layout;

import app.core.RegexUtils;
import app.core.Text2;

public abstract class SingleCharMatcher extends SettingsBase {
    public SingleCharMatcher(char c) {
        this(c, false);
    }

    public SingleCharMatcher(char c, boolean ignoreAlphaNumeric) {
        super(true, false, 23);

        symbol_ = c;
        String pat = ignoreAlphaNumeric ? "\\s" : "(\\w|\\s)";
        pattern_ = new RegexUtils(Text2.format("^\\u{0:X4}{1}",
                (int) symbol_, pat), 0);
    }

    @Override
    public final String nameFor(int key) {
        return Character.toString(symbol_);
    }

    @Override
    public final KeyValue lookup(String samp) {
        // matches() requires the whole string to match, so only the symbol followed by exactly one
        // allowed character is accepted: "- " is accepted, while "-" alone and "- x" are not. Both
        // the key array and the value hold only the symbol.
        if (pattern_.pattern.matcher(samp).matches()) {
            String[] lhs = new String[]{Character.toString(symbol_)};
            return new KeyValue(lhs, lhs[0]);
        }
        return null;
    }

    @Override
    public final String resolve(String key) {
        return Character.toString(symbol_);
    }

    @Override
    public final boolean contains(String samp) {
        return (samp.length() == 1) && (samp.charAt(0) == symbol_);
    }

    public char symbol_;
    public RegexUtils pattern_;
}

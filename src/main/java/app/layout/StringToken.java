/*
 * A DecorationKind of type 0 that holds a string and its lowercase key. Equality and hashing use
 * the key, so they ignore case, while appendTo writes the original text through
 * CssEscaper.escapeIdentifier.
 */
package app.layout;

import app.core.RegexUtils;
import app.core.Formatter;
import app.core.StringUtils;
import app.core.Text2;

public class StringToken extends DecorationKind
{
    public String value;
    public String key;

    public StringToken(String str)
    {
        super(0, str);

        // charAt(0) requires str to be non-empty.
        StringUtils.isDigitCode(str.charAt(0));

        RegexUtils.matches(str, "[()'\" ]");

        value = str;
        key = Text2.toLowerCaseChars(str);
    }

    @Override
    public final Object getValue()
    {
        return value;
    }

    @Override
    public final void appendTo(StringBuilder builder) 
    {
        Formatter.appendNonNull(builder, CssEscaper.escapeIdentifier(value));
    }

    @Override
    public final boolean valueEquals(DecorationKind that)
    {
        // The argument is cast to StringToken, so any other DecorationKind subtype throws
        // ClassCastException.
        return Text2.equalsNullSafe(key, ((StringToken) that).key);
    }

    @Override
    public int hashCode() 
    {
        // Example: "Foo" and "FOO" share the key "foo" and therefore the same hash.
        return key.hashCode() * 397 ^ getType();
    }

    public final String getSource() 
    {
        return value;
    }
}

/*
 * A StringFilter that accepts only parts without text and transforms a part by prefixing a pipe,
 * so "x" becomes "|x".
 */
package app.layout;

import app.core.StringUtils;

public final class PipePrefixFilter extends StringFilter
{
    public static PipePrefixFilter INSTANCE = new PipePrefixFilter();

    @Override
    public final boolean accepts(String part)
    {
        return !StringUtils.hasText(part);
    }

    @Override
    public final String transform(String part)
    {
        return "|" + part;
    }
}

/*
 * Selector part that matches an element whose attribute equals a given value, under an operator
 * that can change how the name is written. It can print itself as CSS text, give a plain key
 * string, and test an element's attribute value.
 */
package app.layout;

import app.core.StringUtils;
import app.core.Text2;

public final class AttributeSelector extends VersionedNode
{
    public String attribute;
    public String value;
    public StringFilter operator;

    public AttributeSelector(StringFilter operator, String attribute, String value)
    {
        StringUtils.hasText(attribute);
        Text2.equalsNullSafe(Text2.toUpperCaseChars(attribute), attribute);
        this.operator = operator;
        this.attribute = attribute;
        this.value = value;
    }

    @Override
    public final String toText(boolean inFunction)
    {
        // Only inside a function context with the pipe-prefix operator is the escaped name used as
        // is; in every other case the operator transforms the name after it has been escaped.
        boolean escapePipe = inFunction && operator == PipePrefixFilter.INSTANCE;
        String escapedName = CssEscaper.escapeIdentifier(attribute);
        String escapedValue = CssEscaper.quoteDouble(value);
        String part2 = escapePipe ? escapedName : operator.transform(escapedName);
        return "[" + part2 + "=\"" + escapedValue + "\"]";
    }

    @Override
    public final String getSelectorKey()
    {
        // The key is built from the raw attribute and value with no escaping or quoting, so it can
        // differ from the toText output.
        return operator.transform(attribute) + "=" + value;
    }

    @Override
    public final boolean acceptsChild(LocaleInfo node, int flags)
    {
        // Operators of type SelectorType never match an element here.
        if (operator instanceof SelectorType) {
            return false;
        }
        String actual = node.translate(attribute);
        // An element without the attribute never matches, whatever the value is.
        if (actual == null) {
            return false;
        }
        // Attributes that HtmlElement marks as case-insensitive are compared in normalized form,
        // while all others are compared exactly.
        if (HtmlElement.isCaseInsensitive(attribute)) {
            return StringUtils.equalsNormalized(value, actual);
        }
        return Text2.equalsNullSafe(value, actual);
    }
}

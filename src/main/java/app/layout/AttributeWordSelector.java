/*
 * Models an attribute selector of the "~=" form, which matches when one whitespace-separated word
 * of an attribute equals a given value. It provides the selector's text, its key and its match
 * test. toText escapes the name and quotes the value for output. getSelectorKey joins the
 * qualified raw name and the raw value. acceptsChild fetches the attribute through the LocaleInfo,
 * splits it into tokens and compares each token with attrValue.
 */
package app.layout;

import app.core.StringUtils;
import app.core.ArgChecks;
import app.core.Text2;

public final class AttributeWordSelector extends VersionedNode {
    public StringFilter qualifier;
    public String attrName;
    public String attrValue;

    public AttributeWordSelector(StringFilter qualifier, String attrName, String attrValue) {
        // attrName must be non-empty; qualifier and attrValue are stored as given.
        ArgChecks.checkNotEmpty(attrName, "attrName");
        Text2.equalsNullSafe(Text2.toUpperCaseChars(attrName), attrName);
        this.qualifier = qualifier;
        this.attrName = attrName;
        this.attrValue = attrValue;
    }

    @Override
    public final String toText(boolean readable) {
        // Only readable output with the pipe-prefix qualifier leaves the escaped name bare; every
        // other case passes the name through the qualifier.
        boolean excludeComparer = readable && this.qualifier == PipePrefixFilter.INSTANCE;
        String escapedLocalName = CssEscaper.escapeIdentifier(this.attrName);
        String quotedValue = CssEscaper.quoteDouble(this.attrValue);
        if (!excludeComparer) {
            escapedLocalName = this.qualifier.transform(escapedLocalName);
        }
        return "[" + escapedLocalName + "~=\"" + quotedValue + "\"]";
    }

    @Override
    public final String getSelectorKey() {
        StringFilter stringFilter = this.qualifier;
        String str = this.attrName;
        StringBuilder sb = new StringBuilder();
        // Uses the raw name and value with no escaping. For example, with a qualifier that returns
        // its input, name class and value warn give class~=warn.
        sb.append(stringFilter.transform(str));
        sb.append("~=");
        sb.append(this.attrValue);
        return sb.toString();
    }

    @Override
    public final boolean acceptsChild(LocaleInfo ctx, int childSelector) {
        StringFilter stringFilter = this.qualifier;
        // A qualifier that is a SelectorType never matches.
        if (stringFilter instanceof SelectorType) {
            return false;
        }
        String attributes = ctx.translate(this.attrName);
        // An absent attribute matches nothing.
        if (attributes == null) {
            return false;
        }
        String[] splitWhitespace = StyleUtils2.splitTokens(attributes);
        for (int i = 0; i < splitWhitespace.length; i++) {
            // HtmlElement decides by attribute name whether tokens are compared with
            // StringUtils.equalsNormalized or with plain null-safe equality. The first equal token
            // returns true.
            if (HtmlElement.isCaseInsensitive(this.attrName)) {
                if (StringUtils.equalsNormalized(this.attrValue, splitWhitespace[i])) {
                    return true;
                }
            } else if (Text2.equalsNullSafe(this.attrValue, splitWhitespace[i])) {
                return true;
            }
        }
        return false;
    }
}

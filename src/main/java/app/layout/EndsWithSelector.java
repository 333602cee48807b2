/*
 * Represents a CSS attribute selector of the form [name$="value"], which matches when an
 * attribute's value ends with the given text. toText renders the escaped selector and
 * getSelectorKey builds an unescaped key. acceptsChild performs the match against values looked up
 * through a LocaleInfo.
 */
package app.layout;

import app.core.StringUtils;
import app.core.Text2;

public final class EndsWithSelector extends VersionedNode {
    public StringFilter namespace;
    public String attributeName;
    public String attributeValue;

    public EndsWithSelector(StringFilter namespace, String key, String value) {
        StringUtils.hasText(key);
        Text2.equalsNullSafe(Text2.toUpperCaseChars(key), key);
        this.namespace = namespace;
        this.attributeName = key;
        this.attributeValue = value;
    }

    @Override
    public final String toText(boolean fullSyntax) {
        // With full syntax and the pipe-prefix namespace the escaped name is written bare; in
        // every other case it is passed through namespace.transform.
        boolean isPipePrefix = fullSyntax && (namespace == PipePrefixFilter.INSTANCE);

        String escapedKey = CssEscaper.escapeIdentifier(attributeName);
        String escapedValue = CssEscaper.quoteDouble(attributeValue);

        String formattedKey = isPipePrefix ? escapedKey : namespace.transform(escapedKey);

        StringBuilder sb = new StringBuilder();
        sb.append('[');
        sb.append(formattedKey);
        sb.append('$');
        sb.append('=');
        sb.append('\"');
        sb.append(escapedValue);
        sb.append('\"');
        sb.append(']');

        return sb.toString();
    }

    @Override
    public final String getSelectorKey() {
        // Built from the raw name and value, without escaping or quotes: if transform leaves href
        // unchanged and the value is .pdf, the key is href$=.pdf.
        return namespace.transform(attributeName) + "$=" + attributeValue;
    }

    @Override
    public final boolean acceptsChild(LocaleInfo locale, int isInline) {
        if (namespace instanceof SelectorType) {
            return false;
        }
        // An empty suffix never matches here, even though every string ends with it.
        if (attributeValue.length() == 0) {
            return false;
        }

        // Takes the last attributeValue.length() characters of the looked-up value: for report.pdf
        // and suffix .pdf the substring runs from 6 to 10 and equals .pdf. A null lookup, or a
        // value shorter than the suffix, gives false.
        String val = locale.translate(attributeName);
        if (val != null && val.length() >= attributeValue.length()) {
            String subStr = val.substring(val.length() - attributeValue.length(), val.length() - attributeValue.length() + attributeValue.length());
            // Attribute names that HtmlElement lists as case-insensitive are compared with
            // StringUtils.equalsNormalized; all others are compared exactly.
            if (HtmlElement.isCaseInsensitiveAttribute(attributeName)) {
                return StringUtils.equalsNormalized(subStr, attributeValue);
            } else {
                return Text2.equalsNullSafe(subStr, attributeValue);
            }
        }
        return false;
    }
}

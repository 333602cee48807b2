/*
 * Represents an attribute selector that matches when an attribute's value contains a given
 * substring. toText renders it as [name*="value"] through the CSS escaper. getSelectorKey builds a
 * key from the namespace-transformed name and the raw value. acceptsChild reads the attribute
 * through the child and tests whether the result contains the stored value.
 */
package app.layout;

import app.core.StringUtils;
import app.core.ArgChecks;
import app.core.Text2;

/**
 * A CSS selector matching elements that have an attribute whose value
 * contains a specific substring (attr*="val").
 */
public final class AttributeContainsSelector extends VersionedNode {

    public StringFilter namespace;
    public String attributeName;
    public String value;

    public AttributeContainsSelector(StringFilter namespace, String attributeName, String value) {
        ArgChecks.checkNotEmpty(attributeName, "attributeName");
        Text2.equalsNullSafe(Text2.toUpperCaseChars(attributeName), attributeName);
        this.namespace = namespace;
        this.attributeName = attributeName;
        this.value = value;
    }

    @Override
    public final String toText(boolean asFilter) {
        // In filter mode with the PipePrefixFilter namespace, the escaped name is written without
        // the namespace transform.
        boolean denyUniversal = asFilter && this.namespace == PipePrefixFilter.INSTANCE;

        String attrName = CssEscaper.escapeIdentifier(this.attributeName);
        String attrValue = CssEscaper.quoteDouble(this.value);

        return "[" + (!denyUniversal ? namespace.transform(attrName) : attrName) + "*=\"" + attrValue + "\"]";
    }

    @Override
    public final String getSelectorKey() {
        return namespace.transform(attributeName) + "*=" + value;
    }

    @Override
    public final boolean acceptsChild(LocaleInfo child, int depth) {
        // Any namespace that is a SelectorType rejects every child before the attribute is read.
        if (this.namespace instanceof SelectorType) {
            return false;
        }
        // An empty search value never matches, so [a*=""] rejects a child even when it has the
        // attribute.
        if (this.value.length() == 0) {
            return false;
        }
        String attributeValue = child.translate(this.attributeName);
        if (attributeValue == null) {
            return false;
        }
        return StringUtils.contains(attributeValue, this.value, HtmlElement.forName(this.attributeName));
    }
}

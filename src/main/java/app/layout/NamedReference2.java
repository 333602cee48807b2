/*
 * A selector that matches an item by exact name and through a namespace resolver, renders itself
 * as escaped text, and reports the same fixed specificity on every call.
 */
package app.layout;

import app.core.StringUtils;
import app.core.Text2;

public class NamedReference2 extends AbstractChartStyle {
    public StringFilter resolver;
    public String name;
    public static VersionTriple DEFAULT_SPAN = new VersionTriple(0, 0, 1);

    public NamedReference2(StringFilter resolver, String name) {
        StringUtils.hasText(name);
        Text2.equalsNullSafe(Text2.toUpperCaseChars(name), name);
        this.resolver = resolver;
        this.name = name;
    }

    @Override
    public final String toText(boolean explicit) {
        boolean override = explicit && this.resolver == AnyNamespaceSelector.INSTANCE;
        String suffix = CssEscaper.escapeIdentifier(this.name);
        return override ? suffix : this.resolver.transform(suffix);
    }

    @Override
    public final VersionTriple getSpecificity() {
        return DEFAULT_SPAN;
    }

    @Override
    public final String getSelectorKey() {
        return this.name;
    }

    @Override
    public final boolean acceptsChild(LocaleInfo localized, int childPos) {
        return Text2.equalsNullSafe(localized.getName(), this.name) && this.resolver.accepts(localized.getDisplayName());
    }

    /**
     * Pairs this selector with one parsed from the namespace argument in a compound selector.
     */
    public final CompoundSelector createReference(String namespace) {
        ClassSelector baseSelector = HtmlElement.parse(namespace);
        return new CompoundSelector(this, baseSelector);
    }

    public final String getLabel() {
        return this.name;
    }
}

/*
 * Matches any element name, leaving namespace handling to its StringFilter and adding zero
 * specificity.
 */
package app.layout;

/**
 * Selects any element type.
 */
public final class WildcardTypeMatcher extends AbstractChartStyle {
    public WildcardTypeMatcher(StringFilter matcher) {
        this.matcher = matcher;
    }

    public StringFilter matcher;

    @Override
    public final String toText(boolean allElements) {
        // Returns a plain "*" only when allElements is set and the matcher is the any-namespace
        // singleton; otherwise the filter decorates "*".
        if (allElements && matcher == AnyNamespaceSelector.INSTANCE)
            return "*";

        return matcher.transform("*");
    }

    @Override
    public final VersionTriple getSpecificity() {
        return ZERO_SIZE;
    }

    /**
     * The shared zero specificity that getSpecificity returns.
     */
    public static VersionTriple ZERO_SIZE = new VersionTriple(0, 0, 0);

    @Override
    public final boolean acceptsChild(LocaleInfo detail, int phase) {
        return matcher.accepts(detail.getDisplayName());
    }

    @Override
    public final String getSelectorKey() {
        return "any";
    }
}

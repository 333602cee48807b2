/*
 * Matches every string value and reports an empty name, so any input passes this filter.
 */
package app.layout;

public final class AcceptAllFilter extends NamedValue2 {
    public FixedSpacing counter = new FixedSpacing(0);

    @Override
    public final String getName() {
        return "";
    }

    @Override
    public final boolean matchesValue(String value) {
        return true;
    }
}

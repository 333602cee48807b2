package app.layout;

/**
 * Base of the attribute selectors ([name], [name=value], [name^=value], ...). An attribute
 * selector counts like a class selector: specificity (0, 1, 0).
 */
public abstract class VersionedNode extends AbstractChartStyle {
    public static VersionTriple SPECIFICITY = new VersionTriple(0, 1, 0);

    @Override
    public final VersionTriple getSpecificity() {
        return SPECIFICITY;
    }
}

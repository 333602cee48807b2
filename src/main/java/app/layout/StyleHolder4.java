/*
 * Pairs a property list with the BorderSet derived from it; the no-argument form uses the shared
 * empty list and an empty border set.
 */
package app.layout;

/**
 * Indicates an object which bears {@link PropertyList style}.
 */
public final class StyleHolder4 {

    public BorderSet defaultContext;
    public PropertyList styles;

    public StyleHolder4() {
        this.defaultContext = BorderSet.empty();
        this.styles = PropertyList.EMPTY;
    }

    public StyleHolder4(PropertyList pl) {
        this.styles = pl;
        this.defaultContext = BorderSet.fromStyle(pl);
    }

    public BorderSet getDefaultContext() { return this.defaultContext; }
    public PropertyList getStyles() { return this.styles; }
}

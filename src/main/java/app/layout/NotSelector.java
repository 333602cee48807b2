/*
 * Wraps another selector and negates it: its text is the inner text inside :not(), and it accepts
 * a child exactly when the inner selector does not.
 */
package app.layout;

public final class NotSelector extends PageSizeBase
{
    public AbstractChartStyle inner;
    
    public NotSelector(final AbstractChartStyle inner) {
        this.inner = inner;
    }
    
    @Override
    public final String toText(final boolean b) {
        return ":not(" + this.inner.toText(b) + ")";
    }
    
    @Override
    public final VersionTriple getSpecificity() {
        // Specificity is the inner selector's, with nothing added for the negation itself.
        return this.inner.getSpecificity();
    }
    
    @Override
    public final String getSelectorKey() {
        // The key drops the leading colon and always renders the inner selector with
        // toText(false).
        return "not(" + this.inner.toText(false) + ")";
    }
    
    @Override
    public final boolean acceptsChild(final LocaleInfo localeInfo, final int n) {
        return !this.inner.acceptsChild(localeInfo, n);
    }
}

/*
 * Style applier whose element-styling step leaves the sink untouched.
 */
package app.layout;

public final class NoOpRenderer extends StyleApplier {
    @Override
    public final void applyElementStyles(LocaleInfo locale, StyleSink sink) {
    }
}

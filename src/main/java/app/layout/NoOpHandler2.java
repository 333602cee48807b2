package app.layout;

/** A handler whose {@link #applyStyles} is a no-op. */
public final class NoOpHandler2 extends ElementAttributes {
    @Override
    public void applyStyles(SourceNode node, StyleSink ruleSet) {
    }
}

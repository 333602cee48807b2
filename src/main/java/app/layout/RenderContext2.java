/*
 * Pairs a settings DoubleBox with a layout NumericPair; both are created in the constructor, and
 * the public fields can be replaced.
 */
package app.layout;

public final class RenderContext2 {
    public DoubleBox settings;
    public NumericPair layout;

    public RenderContext2() {
        this.settings = new DoubleBox();
        this.layout = new NumericPair();
    }

    public final NumericPair getLayout() {
        return this.layout;
    }

    public final DoubleBox getSettings() {
        return this.settings;
    }
}

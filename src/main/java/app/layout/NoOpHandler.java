/*
 * A RangeHolder whose process step does nothing.
 */
package app.layout;

public final class NoOpHandler extends RangeHolder {
    public NoOpHandler(ContentNode2 context) {
        super(context);
    }

    @Override
    public final void process() {
    }
}

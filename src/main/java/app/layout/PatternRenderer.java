package app.layout;

/**
 * Style selector without changes to the base behaviour.
 *
 */
public final class PatternRenderer extends StyleSelector {

    /**
     * @param context The layout context.
     */
    public PatternRenderer(LayoutContext4 context) {
        super(context);
    }
}

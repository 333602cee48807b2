package app.layout;

/**
 * A forced line break (m:brk) in a row of math: an empty box that takes no room. LineBreaker3
 * starts a new line at each one and drops it.
 */
public final class BreakNode extends MathBox {

    public BreakNode(ContextHolder context, MathNode node) {
        super(context, node);
    }
}

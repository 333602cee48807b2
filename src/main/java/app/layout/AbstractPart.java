/*
 * Base for parts that keep the ChildSelector they were created with and can render themselves as
 * text, with a safe-mode flag, or describe themselves.
 */
package app.layout;

public abstract class AbstractPart {
    public ChildSelector owner;

    public AbstractPart(ChildSelector invoker) {
        owner = invoker;
    }

    public final ChildSelector getOwner() {
        return this.owner;
    }

    public abstract String render(boolean safeMode);

    public abstract String describe();
}

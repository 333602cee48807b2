/*
 * Rule whose device test rejects default locale nodes and otherwise defers to its ChildSelector
 * target with the rule's priority; apply does nothing.
 */
package app.layout;

public final class NodeFilter extends ConditionalRule {
    public NodeFilter(ChildSelector filter, int priority) {
        super(filter, priority);
    }

    @Override
    public final boolean acceptsDevice(LocaleInfo node) {
        return !node.isDefault() && ((ChildSelector) getTarget()).acceptsChild(node, getPriority());
    }

    @Override
    public final void apply() {
    }
}

/*
 * Resolves field values by asking the primary walker's parent layout first and then a HandlerList
 * of registered handlers; apply and lookup use only the handler list.
 */
package app.layout;

public final class ReferenceResolver2 {

    public LayoutWalker2 primary;

    public HandlerList fallback;
    
    public ReferenceResolver2(LayoutWalker2 layoutWalker,
            HandlerList handlerChain) {
        primary = layoutWalker;
        fallback = handlerChain;
    }

    public final void apply(ContentNode2 field) throws Exception {
        fallback.applyAll(field);
    }

    public final AbstractValue resolve(ContentNode2 field) throws Exception {
        // With no parent layout, or when the parent yields null, the first result from the
        // handlers is returned.
        if (primary.getParentLayout() != null) {
            AbstractValue result = primary.getParentLayout()
                    .resolve(field);
            if (result != null) return result;
        }
        return fallback.firstResult(field);
    }

    public final Object lookup(ContentNode2 field) {
        return fallback.firstValue(field);
    }

    public final void register(ContextHandler handler) {
        fallback.add(handler);
    }

    public final void unregister(ContextHandler handler) {
        fallback.remove(handler);
    }
}

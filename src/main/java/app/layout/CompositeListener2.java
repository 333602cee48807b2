package app.layout;

import app.core.ListUtils;
import java.util.ArrayList;

/**
 * Composite implementation of {@link PairVisitor2} that notifies its
 * listeners in the order they were added.
 */
public final class CompositeListener2 implements PairVisitor2 {
    /**
     * Creates a proxy for the first two given listeners, skipping nulls.
     */
    public static PairVisitor2 of(PairVisitor2... listeners) {
        CompositeListener2 list = new CompositeListener2();
        for (int i = 0; i < Math.min(2, listeners.length); i++) {
            PairVisitor2 l = listeners[i];
            if (l != null) {
                list.add(l);
            }
        }
        return list;
    }

    public ArrayList<PairVisitor2> listeners = new ArrayList<PairVisitor2>();

    public CompositeListener2() {
    }

    @Override
    public final void visitPair(Node5 source, Node5 target) {
        for (PairVisitor2 l : listeners) {
            l.visitPair(source, target);
        }
    }

    /**
     * Adds the given listener to the list.
     */
    public final void add(PairVisitor2 listener) {
        ListUtils.addAndGetIndex(listeners, listener);
    }
}

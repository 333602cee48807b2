package app.layout;

import java.util.ArrayList;

/**
 * The results of a group's children in order, as GroupMatcher collects them for combine.
 */
public final class ResultAccumulator extends ArrayList<AbstractValue> {
    public final AbstractValue getArgument(int index) {
        return get(index);
    }

    public final void addItem(AbstractValue value) {
        add(value);
    }
}

package app.core;

import java.util.ArrayList;

/**
 * Base of the typed object lists (ObjectPool, QpList, TreeNodeList, ...): a growable list whose
 * subclasses only fix the element type.
 */
public abstract class ObjectList2<T> extends ArrayList<T> {
    public ObjectList2() {
    }

    public ObjectList2(int capacity) {
        super(capacity);
    }
}

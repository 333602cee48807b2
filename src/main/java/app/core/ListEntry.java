package app.core;

/**
 * One property of an OLE property set section: its id, its variant type and the value read for
 * it.
 */
public class ListEntry {
    public static final int VT_EMPTY = 0;
    public static final int VT_NULL = 1;

    public final int id;
    public final int type;
    public final Object value;

    public ListEntry(int id, int type, Object value) {
        this.id = id;
        this.type = type;
        this.value = value;
    }

    public final int getId() {
        return id;
    }

    public final int getType() {
        return type;
    }

    public final Object getValue() {
        return value;
    }

    /** True when the property holds a value: its type is neither VT_EMPTY nor VT_NULL. */
    public final boolean isMatching() {
        return type != VT_EMPTY && type != VT_NULL && value != null;
    }
}

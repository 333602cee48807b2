package app.core;

/**
 * One property of an OLE property set section: its id, its variant type, its name (from the
 * section's dictionary; null for a property without one) and its value.
 */
public class ListEntry {
    public static final int VT_EMPTY = 0;
    public static final int VT_NULL = 1;

    public final int id;
    public final int type;
    public final Object value;
    public final String name;

    public ListEntry(int id, int type, Object value) {
        this(id, type, null, value);
    }

    public ListEntry(int id, int type, String name, Object value) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.value = value;
    }

    /** A property to write: its type follows from the value. */
    public ListEntry(int id, String name, Object value) {
        this(id, PropertySection.typeOf(value), name, value);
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

    public final String getName() {
        return name;
    }

    /** True when the property holds a value: its type is neither VT_EMPTY nor VT_NULL. */
    public final boolean isMatching() {
        return type != VT_EMPTY && type != VT_NULL && value != null;
    }
}

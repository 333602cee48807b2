package app.core;

/**
 * Type tests on objects of unknown type: the lookups hand back the object itself when it is an
 * instance of the requested type and null otherwise; {@link #cast} and {@link #castTo} insist on
 * the type and fail on any other.
 */
public final class ComponentLocator {
    private ComponentLocator() {
    }

    /** Returns the value as a {@code type}, or null when it is null or of another type. */
    @SuppressWarnings("unchecked")
    public static <T> T find(Object value, Class<T> type) {
        if (value == null) {
            return null;
        }
        if (type.isInstance(value)) {
            return (T) value;
        }
        Class<?> boxed = boxed(type);
        return boxed != type && boxed.isInstance(value) ? (T) value : null;
    }

    public static <T> T tryCast(Object value, Class<T> type) {
        return find(value, type);
    }

    public static <T> T locate(Object value, Class<T> type) {
        return find(value, type);
    }

    public static <T> T castOrNull(Object value, Class<T> type) {
        return find(value, type);
    }

    public static <T> T safeCast(Object value, Class<T> type) {
        return find(value, type);
    }

    public static <T> T findComponent(Object value, Class<T> type) {
        return find(value, type);
    }

    public static <T> T asInstance(Object value, Class<T> type) {
        return find(value, type);
    }

    public static <T> T asType(Object value, Class<T> type) {
        return find(value, type);
    }

    public static <T> T findAncestor(Object value, Class<T> type) {
        return find(value, type);
    }

    public static <T> T findOfType(Object value, Class<T> type) {
        return find(value, type);
    }

    public static <T> T findOfClass(Object value, Class<T> type) {
        return find(value, type);
    }

    public static <T> T resolve(Object value, Class<T> type) {
        return find(value, type);
    }

    public static <T> T supportsFormatting(Object value, Class<T> type) {
        return find(value, type);
    }

    /** Returns the value as a {@code type}; null stays null, a value of another type fails. */
    @SuppressWarnings("unchecked")
    public static <T> T cast(Object value, Class<T> type) {
        if (value == null) {
            return null;
        }
        T result = find(value, type);
        if (result == null) {
            throw new ClassCastException(value.getClass().getName() + " cannot be cast to " + type.getName());
        }
        return result;
    }

    public static <T> T castTo(Object value, Class<T> type) {
        return cast(value, type);
    }

    private static Class<?> boxed(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == char.class) return Character.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Void.class;
    }
}
